/*
 * Serializable address row, so a whole address can be put into an Intent or Bundle. It holds
 * recipient name, mobile, address text, zip and a default flag.
 */
package com.britevik.yld.model;

import java.io.Serializable;

/**
 * 收货地址（列表行）；IsDefault 为 1 时是默认地址
 */
public class ReceiptAddrModel implements Serializable {
    private int ID;
    private String Name;
    private String Mobile;
    private String Address;
    /**
     * Zip is text, so leading zeros are kept.
     */
    private String Zip;
    /**
     * IsDefault is an int, not a boolean; only 1 marks the default, and the unset value 0 reads as
     * not default.
     */
    private int IsDefault;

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

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String Zip) {
        this.Zip = Zip;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int IsDefault) {
        this.IsDefault = IsDefault;
    }
}
