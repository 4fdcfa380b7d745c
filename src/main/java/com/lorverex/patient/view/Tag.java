/*
 * A serializable bean holding a tag's id, title and checked flag and three drawable resource ids,
 * read and written through plain getters and setters.
 */
package com.lorverex.patient.view;

import java.io.Serializable;

public class Tag implements Serializable {
	/**
	 * A fixed version id lets serialized Tags still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private int id;
    private boolean isChecked;
    private int leftDrawableResId;
    private int backgroundResId;
    private int rightDrawableResId;
    private String title;

    /**
     * Leaves every resource id at 0, the checked flag false and the title null.
     */
    public Tag() {
    }

    /**
     * Sets only the id and title; the checked flag stays false and the three resource ids stay 0.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * Only stores the flag; nothing in this class changes the drawables when it is toggled.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
