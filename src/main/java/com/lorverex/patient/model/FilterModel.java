package com.lorverex.patient.model;

/**
 * 筛选项: a city, hospital or department name with its id.
 */
public class FilterModel {
    /**
     * Set but never read here. FilterAdapter shows only the name.
     */
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
