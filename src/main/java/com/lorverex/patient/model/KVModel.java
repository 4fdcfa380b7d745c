package com.lorverex.patient.model;

/**
 * 键值: a drug category (id, name, icon) or a cart/order group header (store id and title). body
 * is the key of the group's children in the adapters' maps.
 */
public class KVModel {
    /**
     * id and icon are used only for a drug category; a group header fills id with the store id and
     * body with the title.
     */
    private int id;
    private String body;
    private String icon;
    private boolean checked;

    /**
     * 切换选中状态
     */
    public void updateChecked() {
        // Flips the state rather than setting it, so two calls in a row leave the row as it was.
        checked = !checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
