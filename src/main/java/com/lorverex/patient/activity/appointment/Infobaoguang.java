/*
 * Plain holder for one list row, with a getter and setter per field and no checks, so it keeps
 * exactly what its filler sets, including null strings and zero counts.
 */
package com.lorverex.patient.activity.appointment;

/**
 * 帖子、曝光台、罕见病和常见问题列表的一行：id、首图、标题、内容、时间、评论数和点赞数
 */
public class Infobaoguang {
    /**
     * Identifier of the row's item; it stays 0 until a setter runs, as does every int field here.
     */
    private int fsId;
    private String string;// 首图地址，没有图片时为""
    private String title;
    private String content;
    /**
     * Stored as a long, so values beyond the int range fit.
     */
    private long createTime;
    private int commentNum;
    private int praiseNum;

    public int getFsId() {
        return fsId;
    }

    public void setFsId(int fsId) {
        this.fsId = fsId;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
