package com.lorverex.patient.model;

/**
 * 物流: one tracking step (time and the reply's context text).
 */
public class ExpressModel {
    private String time;
    /**
     * Holds the reply's context text, not a key named body.
     */
    private String body;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
