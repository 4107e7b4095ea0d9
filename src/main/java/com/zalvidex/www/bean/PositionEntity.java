/*
 * Immutable value object: the constructor fixes all four values and the getters only read them
 * back, so an instance never changes once built.
 */
package com.zalvidex.www.bean;

/**
 * A place found by a search: its coordinate, address and city.
 */
public class PositionEntity {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String city;

    /**
     * Nothing here checks ranges or nulls, so address and city may be null.
     */
    public PositionEntity(double latitude, double longitude, String address, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }

    public double getLatitue() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
