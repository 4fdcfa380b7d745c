/*
 * One news item: an id, a creation time already formatted as text, an image URL, a link and a
 * title. MyInformationAdapter shows the image, the title and createTime.
 */
package com.lorverex.patient.model;

/**
 * 资讯: one news item with its formatted time and link.
 */
public class NewsModel {
    private int id;
    /**
     * Already a display string, which the list shows without parsing.
     */
    private String createTime;
    private String image;
    private String link;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
