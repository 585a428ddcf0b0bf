/*
 * Builds one readable message from an optional server error: each listed sub-error gives its
 * message plus location, and these are joined by blank lines, with fallbacks when the error or its
 * list is missing.
 */
package com.fenvolia.retrofit.direct

class ErrorTaskerServer(val error: Error?) {
    val errorMessage:String get() = error?.let {
        // An empty errors array yields an empty string, not the top-level message, because
        // joinToString returns non-null and the elvis is skipped.
        it.errors?.map { it.fullErrorMessage }?.joinToString("\n\n") ?: it.message
    } ?: "Unknown Error"

    data class ErrorFromList(
        val domain: String?,
        val reason: String?,
        val message: String?,
        val locationType: String?,
        val location: String?
    ) {
        val fullErrorMessage
            get():String {
                val builder =
                    StringBuilder().also {
                        it.append(message ?: "Unknown error")
                        if(locationType!=null&&location!=null)
                            it.append(" in $locationType $location")
                    }

                return builder.toString()
            }
    }

    data class Error(val errors: Array<ErrorFromList>?, val code: Int, val message: String?)
}
