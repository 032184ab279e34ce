/*
 * Holds one DIY style item as its ID plus an ordered list of ProDetail pictures; Pro stays null
 * until set.
 */
package com.britevik.yld.model;

import java.util.List;

/**
 * DIY 款式商品；Pro 为它的图片列表
 */
public class CommodityModel {
    private int ID;
    private List<ProDetail> Pro;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public List<ProDetail> getPro() {
        return Pro;
    }

    public void setPro(List<ProDetail> Pro) {
        this.Pro = Pro;
    }
}
