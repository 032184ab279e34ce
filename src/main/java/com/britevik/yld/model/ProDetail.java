/*
 * Wraps a single Picture string; CommodityModel keeps a list of these, one per image.
 */
package com.britevik.yld.model;

/**
 * 款式商品的一张图片
 */
public class ProDetail {
    private String Picture;

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }
}
