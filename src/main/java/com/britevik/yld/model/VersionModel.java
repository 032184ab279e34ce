/*
 * Holds version update data as received. VerSionNO is a string, so versions must be compared with
 * BanbenVersion.compareVersion, not string order, where "1.10" sorts before "1.9".
 */
package com.britevik.yld.model;

/**
 * 版本信息；Addr 为更新文件地址（可为相对路径）
 */
public class VersionModel {
    private String VerSionNO;
    private String Content;
    private int IsUpdate;
    /**
     * A relative Addr must be joined to a host first, because VersionUtils.getFileFromServer opens
     * its argument as a full URL.
     */
    private String Addr;

    public String getVerSionNO() {
        return VerSionNO;
    }

    public void setVerSionNO(String VerSionNO) {
        this.VerSionNO = VerSionNO;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int IsUpdate) {
        this.IsUpdate = IsUpdate;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String Addr) {
        this.Addr = Addr;
    }
}
