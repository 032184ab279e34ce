/*
 * One entry of the user's message list: ID, title, body text and the time added, with no parsing
 * or formatting.
 */
package com.britevik.yld.model;

/**
 * 我的消息
 */
public class MessageModel {
    private int ID;
    private String Title;
    /**
     * Content is kept exactly as received; nothing here strips markup or trims it.
     */
    private String Content;
    private String AddTime;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }
}
