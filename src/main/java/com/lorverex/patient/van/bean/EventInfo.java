package com.lorverex.patient.van.bean;

/**
 * An EventBus message: data1 names the receiving screen, data2 what it should do.
 */
public class EventInfo {

    private String data1;
    private String data2;

    /**
     * There are no setters; build a new event to change either value.
     */
    public EventInfo(String data1, String data2) {
        this.data1 = data1;
        this.data2 = data2;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }
}
