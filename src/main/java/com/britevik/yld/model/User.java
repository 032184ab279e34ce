/*
 * Logged-in user profile that also serves as a LitePal table. Extending DataSupport gives it save,
 * find and delete. uid is the server's id and is separate from the row id LitePal assigns, so the
 * two can differ once rows have been deleted and saved again.
 */
package com.britevik.yld.model;

import org.litepal.crud.DataSupport;

/**
 * 登录用户，服务器 user_getUserInfo 的 data，同时作为 LitePal 表保存在本地（列名即字段名：uid、NickName ...）。
 */
public class User extends DataSupport {
    /**
     * Lookups of the stored user must match on uid, not on the row id, for the reason above.
     */
    private int uid;
    private String NickName;
    private String Head;
    private String Mobile;
    private String Email;
    private String WeiXin;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String Head) {
        this.Head = Head;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getWeiXin() {
        return WeiXin;
    }

    public void setWeiXin(String WeiXin) {
        this.WeiXin = WeiXin;
    }

    /**
     * 日志用的用户信息文字
     */
    public String printUserInfo() {
        // Unset strings appear as the word null, because string concatenation converts null that
        // way; no field is masked.
        return "uid=" + uid + ", NickName=" + NickName + ", Head=" + Head + ", Mobile=" + Mobile
                + ", Email=" + Email + ", WeiXin=" + WeiXin;
    }
}
