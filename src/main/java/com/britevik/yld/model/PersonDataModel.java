/*
 * Profile holder with six string fields. Every value is kept as text, with no validation, and is
 * null until set.
 */
package com.britevik.yld.model;

/**
 * 个人资料
 */
public class PersonDataModel {
    private String Name;
    private String PosName;
    private String IncName;
    /**
     * Mobile is a string, so leading zeros or a plus sign survive, and nothing checks its length
     * or digits.
     */
    private String Mobile;
    private String EduName;
    /**
     * Sex is text, not a code, so no translation to a display value happens here.
     */
    private String Sex;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPosName() {
        return PosName;
    }

    public void setPosName(String PosName) {
        this.PosName = PosName;
    }

    public String getIncName() {
        return IncName;
    }

    public void setIncName(String IncName) {
        this.IncName = IncName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getEduName() {
        return EduName;
    }

    public void setEduName(String EduName) {
        this.EduName = EduName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }
}
