package com.pelronix.forsav2.pojo;

/**
 * Placeholder (MAP helper) of the form field tag: holds the last coordinates of a location field.
 * Read and written both as Java getters/setters and as the Kotlin properties mLat / mLong.
 */
public class FormTag {
    private Double mLat;
    private Double mLong;

    public Double getMLat() {
        return mLat;
    }

    public void setMLat(Double aLat) {
        mLat = aLat;
    }

    public Double getMLong() {
        return mLong;
    }

    public void setMLong(Double aLong) {
        mLong = aLong;
    }
}
