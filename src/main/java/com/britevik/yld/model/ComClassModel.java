/*
 * Tree node for a style category with an ID and a display name. Fenl is a list of the same type,
 * so categories nest to any depth, and it stays null when unset.
 */
package com.britevik.yld.model;

import java.util.List;

/**
 * 款式分类；Fenl 为子分类
 */
public class ComClassModel {
    private int ID;
    private String Name;
    private List<ComClassModel> Fenl;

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

    public List<ComClassModel> getFenl() {
        return Fenl;
    }

    public void setFenl(List<ComClassModel> Fenl) {
        this.Fenl = Fenl;
    }
}
