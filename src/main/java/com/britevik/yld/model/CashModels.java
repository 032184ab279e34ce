/*
 * Serializable holder for one cash-out channel. Being Serializable is what lets it be put in an
 * Intent as an extra.
 */
package com.britevik.yld.model;

import java.io.Serializable;

/**
 * 兑现渠道，作为 @Extra 传给 CashWebViewActivity；QQ 是 QQ 号或网页地址
 */
public class CashModels implements Serializable {
    private String Name;
    private String EName;
    private String Pic;
    /**
     * No format is enforced here; StringUtil.isQQ can tell a QQ number from other text.
     */
    private String QQ;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getEName() {
        return EName;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }
}
