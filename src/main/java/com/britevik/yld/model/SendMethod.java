/*
 * Serializable shipping option with an ID, a display name and a float Freight. OrderDetail carries
 * its own SendType text and Freight value rather than a reference to this class.
 */
package com.britevik.yld.model;

import java.io.Serializable;

/**
 * 邮寄方式
 */
public class SendMethod implements Serializable {
    private int ID;
    private String Name;
    private float Freight;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public float getFreight() {
        return Freight;
    }

    public void setFreight(float Freight) {
        this.Freight = Freight;
    }
}
