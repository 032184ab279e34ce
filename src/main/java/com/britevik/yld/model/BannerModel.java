/*
 * Holds the picture address for one home-page carousel slide.
 */
package com.britevik.yld.model;

/**
 * 首页轮播图
 */
public class BannerModel {
    private String Pic;

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }
}
