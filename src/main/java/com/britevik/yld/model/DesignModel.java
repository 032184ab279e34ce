/*
 * Row for one saved design: ID, name, picture string and the time added, all kept as plain values
 * with no parsing.
 */
package com.britevik.yld.model;

/**
 * 我的设计
 */
public class DesignModel {
    private int ID;
    private String Name;
    private String Pic;
    /**
     * AddTime stays a string, so sorting by it follows text order, not time order.
     */
    private String AddTime;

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

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }
}
