/*
 * Carries a category id and display name. The selection flag starts false and changes only through
 * setIsCheck.
 */
package com.britevik.yld.model;

/**
 * 素材分类；IsCheck 只在本地标记当前选中的分类。
 */
public class BackClassModel {
    private int ID;
    private String Name;
    private boolean IsCheck;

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

    public boolean isCheck() {
        return IsCheck;
    }

    public void setIsCheck(boolean IsCheck) {
        this.IsCheck = IsCheck;
    }
}
