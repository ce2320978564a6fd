/*
 * Mutable record of an int id, an int ramClean, a long cacheClean and an updatedDate string, each
 * set through its own setter.
 */
package com.evmero.redgreen.model;

public class CacheList {
    /**
     * ramClean is held as an int while cacheClean is a long, so their setters take different
     * widths.
     */
    private int id,ramClean;
    private long cacheClean;
    private String updatedDate;

    public long getCacheClean() {
        return cacheClean;
    }

    public int getRamClean() {
        return ramClean;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setCacheClean(long cacheClean) {
        this.cacheClean = cacheClean;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRamClean(int ramClean) {
        this.ramClean = ramClean;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
