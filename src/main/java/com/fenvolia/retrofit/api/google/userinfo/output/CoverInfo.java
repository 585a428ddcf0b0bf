/*
 * Gson model of the top and left cover image offsets, with getters and setters.
 */
package com.fenvolia.retrofit.api.google.userinfo.output;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverInfo {

    /**
     * Boxed Integer fields stay null when the JSON lacks the key. Expose lets Gson include them
     * when Gson is set to honour that annotation.
     */
    @Expose
    @SerializedName("topImageOffset")
    private Integer topImageOffset;
    @Expose
    @SerializedName("leftImageOffset")
    private Integer leftImageOffset;

    public Integer getTopImageOffset() {
        return topImageOffset;
    }

    public void setTopImageOffset(Integer topImageOffset) {
        this.topImageOffset = topImageOffset;
    }

    public Integer getLeftImageOffset() {
        return leftImageOffset;
    }

    public void setLeftImageOffset(Integer leftImageOffset) {
        this.leftImageOffset = leftImageOffset;
    }

}
