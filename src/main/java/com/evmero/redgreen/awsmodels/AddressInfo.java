/*
 * Holds one location as six values that are set independently, with a getter and setter for each
 * and no checks between them, and can go through Java serialization.
 */
package com.evmero.redgreen.awsmodels;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    private String state;
    private String city;
    /**
     * lat and lon are boxed Double, so they read null until set, and unboxing an unset one into a
     * double throws NullPointerException.
     */
    private Double lat;
    private Double lon;
    private String zipCode;
    private String country;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
