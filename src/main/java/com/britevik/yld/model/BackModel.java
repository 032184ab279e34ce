/*
 * Carries the address of one material image through plain accessors.
 */
package com.britevik.yld.model;

/**
 * 素材图片
 */
public class BackModel {
    private String ImgUrl;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }
}
