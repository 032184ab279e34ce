/*
 * Holds three identity-card photo paths as strings. An unset path is null, so each one must be
 * checked before a URL is built from it or a picture is shown.
 */
package com.britevik.yld.model;

/**
 * 身份证照片的服务器路径（相对路径，未上传为 null）
 */
public class IdentityModel {
    private String ZIDPic;
    private String FIDPic;
    private String IDPic;

    public String getZIDPic() {
        return ZIDPic;
    }

    public void setZIDPic(String ZIDPic) {
        this.ZIDPic = ZIDPic;
    }

    public String getFIDPic() {
        return FIDPic;
    }

    public void setFIDPic(String FIDPic) {
        this.FIDPic = FIDPic;
    }

    public String getIDPic() {
        return IDPic;
    }

    public void setIDPic(String IDPic) {
        this.IDPic = IDPic;
    }
}
