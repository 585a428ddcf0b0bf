/*
 * The three consent answers; Gson uses the lowercase names, while preferences store name().
 */
package com.fenvolia.common.ads;

import com.google.gson.annotations.SerializedName;

public enum ConsentStatus {
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("non_personalized")
    NON_PERSONALIZED,
    @SerializedName("personalized")
    PERSONALIZED
}
