/*
 * One class serves both the order list and the order-detail screen, so which fields are filled
 * depends on the response it was built from. Any field never set stays null or zero; a list row
 * must not be read as a full order with recipient, shipping and items. Item rows sit in the nested
 * OrderDetailListModel and are reached through getOrderDetail. Status and State are independent
 * fields, and nothing here keeps them consistent.
 */
package com.britevik.yld.model;

import java.util.List;

/**
 * 订单：订单列表的一行（OrderNO、Status、State、Price），以及订单详情（收货人、邮寄方式、运费、商品行 OrderDetail）。
 */
public class OrderDetail {
    private String OrderNO;
    private int Status;
    /**
     * State is free text separate from the numeric Status; no mapping between the two exists in
     * this class.
     */
    private String State;
    /**
     * Price and Freight are floats, so sums of them can carry rounding error; this class does not
     * decide whether Price already includes Freight.
     */
    private float Price;
    private String Name;
    private String Mobile;
    private String Address;
    private String Zip;
    /**
     * SendType is the shipping method's text, not a SendMethod reference or ID.
     */
    private String SendType;
    private float Freight;
    /**
     * Null on objects where it was never set, so loops over getOrderDetail need a null check. The
     * field shares its name with the enclosing class but holds nested OrderDetailListModel rows.
     */
    private List<OrderDetailListModel> OrderDetail;

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String OrderNO) {
        this.OrderNO = OrderNO;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float Price) {
        this.Price = Price;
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

    public String getSendType() {
        return SendType;
    }

    public void setSendType(String SendType) {
        this.SendType = SendType;
    }

    public float getFreight() {
        return Freight;
    }

    public void setFreight(float Freight) {
        this.Freight = Freight;
    }

    public List<OrderDetailListModel> getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(List<OrderDetailListModel> OrderDetail) {
        this.OrderDetail = OrderDetail;
    }

    /**
     * 订单里的一件商品，属性同购物车行。
     */
    public static class OrderDetailListModel {
        private int ID;
        /**
         * ComID is a separate int from ID; the two are set independently.
         */
        private int ComID;
        private String Name;
        private String Pic;
        private String Size;
        /**
         * No line total is stored; anything needing one derives it from Price and Num, and neither
         * value is range-checked.
         */
        private float Price;
        private int Num;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getComID() {
            return ComID;
        }

        public void setComID(int ComID) {
            this.ComID = ComID;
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

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
        }

        public float getPrice() {
            return Price;
        }

        public void setPrice(float Price) {
            this.Price = Price;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }
    }
}
