/*
 * Plain location value holding a city, a country and a coordinate pair. Each setter returns the
 * same instance so calls can be chained, e.g. new LocationObject().setCity(c).setLatitude(lat).
 */
package com.eltator.location;

import java.io.Serializable;

/**
 * 位置信息实体类
 */
public class LocationObject implements Serializable {

    public String city;
    public String country;
    /**
     * Latitude and longitude stay 0.0 until set, so an unset coordinate cannot be told apart from
     * a real point at 0.0.
     */
    public double latitude;
    public double longitude;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LocationObject setCity(final String city) {
        this.city = city;
        return this;
    }

    public LocationObject setCountry(final String country) {
        this.country = country;
        return this;
    }

    public LocationObject setLatitude(final double latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationObject setLongitude(final double longitude) {
        this.longitude = longitude;
        return this;
    }
}
