/*
 * Turns sign-in arguments into Google Sign-In options. The signInOptions getter starts from
 * default sign-in with email, then adds an ID token, a server auth code, scopes and an account
 * name only when the matching argument is set.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

class ArgsSignIn @JvmOverloads constructor(
    val name: String? = null,
    val clientId: String? = null,
    val requestServerAuthCode: Boolean = false,
    val extraScopes: Array<String> = arrayOf("https://www.googleapis.com/auth/userinfo.email"),
    val account: String? = null,
    var handleErrors: Boolean = false
) {
    val signInOptions: GoogleSignInOptions
        get() {
            val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            // A null or empty clientId skips both the ID token and the server auth code, so
            // requestServerAuthCode alone has no effect.
            clientId?.takeIf { it.isNotEmpty() }?.let {
                signInOptionsBuilder.requestIdToken(it)
                if (requestServerAuthCode) {
                    signInOptionsBuilder.requestServerAuthCode(it, true)
                }
            }
            if (extraScopes.isNotEmpty()) {
                val firstScope = extraScopes.first()
                val otherScopes = extraScopes.drop(1)
                // requestScopes takes one Scope plus varargs, so ["a","b"] becomes Scope("a")
                // followed by Scope("b"). An empty array adds no scope.
                signInOptionsBuilder.requestScopes(Scope(firstScope), *(otherScopes.map { Scope(it) }.toTypedArray()))
            }
            account?.takeIf { it.isNotEmpty() }?.let {
                signInOptionsBuilder.setAccountName(it)
            }
            return signInOptionsBuilder.build()
        }
}
