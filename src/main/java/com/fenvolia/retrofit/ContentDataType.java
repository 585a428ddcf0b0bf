/*
 * Maps each body encoding to its MIME type. AuthorizationOAuth2Explicit uses it to pick how token
 * requests are encoded, and form is its default.
 */
package com.fenvolia.retrofit;

/**
 * How a request body is encoded, with the MIME type sent for it.
 */
public enum ContentDataType {
    form("application/x-www-form-urlencoded"),
    json("application/json");

    private final String dataType;

    ContentDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }
}
