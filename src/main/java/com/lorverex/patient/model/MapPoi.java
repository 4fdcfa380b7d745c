/*
 * A place with a string id, a display name and coordinates.
 */
package com.lorverex.patient.model;

/**
 * 地图上的一个地点 of the picker list.
 */
public class MapPoi {
    private String id;
    private String name;
    /**
     * Both coordinates default to 0.0 until set. That is a real position, so it cannot signal "no
     * location".
     */
    private double latitude;
    private double longitude;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
