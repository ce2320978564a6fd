package com.evmero.redgreen.model;

/**
 * One cleaning record. updatedDate is kept as text, so any ordering by it is string order.
 */
public class CacheList {
    private int id,cacheClean,ramClean;
    private String updatedDate;

    public int getCacheClean() {
        return cacheClean;
    }

    public int getRamClean() {
        return ramClean;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setCacheClean(int cacheClean) {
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
