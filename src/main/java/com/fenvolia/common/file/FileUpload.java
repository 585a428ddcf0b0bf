/*
 * Abstract base for uploads made with one of four HTTP methods.
 */
package com.fenvolia.common.file;

public abstract class FileUpload<TInput> {
    protected enum HttpMethod {
        GET,
        POST,
        DELETE,
        PUT

    }
}
