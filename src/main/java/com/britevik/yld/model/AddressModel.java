/*
 * Holds one delivery address as it passes between server JSON, the address form and a local
 * LitePal table. fastjson reads and writes the fields through the accessors, LitePal persists the
 * fields, and checkAddrStr decides whether the form may be submitted.
 */
package com.britevik.yld.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.litepal.crud.DataSupport;

/**
 * 收货地址：编辑表单提交的地址（addReceiptAddress / getAddrByID），也作为 LitePal 表在本地保存用户
 * AID 的默认地址。ProID、CityID、DisID 为省、市、区的 id；Isdefult 在 JSON 中叫 "IsDefault"。
 * AddrID 是服务器的地址 ID（JSON 中叫 "ID"），与 LitePal 的行 id 无关。
 */
public class AddressModel extends DataSupport {
    private int AddrID;
    private int AID;
    private String Name;
    private String Mobile;
    private String Address;
    private String Zip;
    private int ProID;
    private int CityID;
    private int DisID;
    private int Isdefult;

    /**
     * The getter and the setter both carry the annotation, so the key is "ID" both when
     * serializing and when parsing.
     */
    @JSONField(name = "ID")
    public int getID() {
        return AddrID;
    }

    @JSONField(name = "ID")
    public void setID(int ID) {
        this.AddrID = ID;
    }

    public int getAID() {
        return AID;
    }

    public void setAID(int AID) {
        this.AID = AID;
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

    public int getProID() {
        return ProID;
    }

    public void setProID(int ProID) {
        this.ProID = ProID;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int CityID) {
        this.CityID = CityID;
    }

    public int getDisID() {
        return DisID;
    }

    public void setDisID(int DisID) {
        this.DisID = DisID;
    }

    @JSONField(name = "IsDefault")
    public int getIsdefult() {
        return Isdefult;
    }

    @JSONField(name = "IsDefault")
    public void setIsdefult(int Isdefult) {
        this.Isdefult = Isdefult;
    }

    /**
     * 按表单顺序检查必填项：姓名、手机号、所在地区、详细地址。
     *
     * @return 第一个未填项的提示，全部已填时为 null
     */
    public String checkAddrStr() {
        if (isEmpty(Name)) {
            return "请输入收货人姓名";
        }
        if (isEmpty(Mobile)) {
            return "请输入手机号码";
        }
        // A region counts as chosen only when province, city and district are all non-zero. An
        // unset int field defaults to 0.
        if (ProID == 0 || CityID == 0 || DisID == 0) {
            return "请选择所在地区";
        }
        if (isEmpty(Address)) {
            return "请输入详细地址";
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        // trim() makes whitespace-only input count as empty, so "  " fails the check just as null
        // does.
        return s == null || s.trim().length() == 0;
    }
}
