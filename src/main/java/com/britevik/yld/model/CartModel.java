/*
 * Carries one shopping-cart line and lets it cross Android component boundaries. writeToParcel and
 * the Parcel constructor handle the same eight fields in the same order: two ints, four strings, a
 * float and an int. A field added to one must be added to the other at the same position. CREATOR
 * rebuilds single items and arrays from a Parcel.
 */
package com.britevik.yld.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车里的一件商品。ComID 为商品（款式）id，ComSize 为可选尺寸（逗号分隔），Size 为已选尺寸。
 * Parcelable：选中的商品以 parcelable 列表传给结算页。
 */
public class CartModel implements Parcelable {
    private int ID;
    private int ComID;
    private String Name;
    private String Pic;
    private String Size;
    private String ComSize;
    private float Price;
    private int Num;

    public CartModel() {
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them; one mismatch would shift
     * every value read after it.
     */
    protected CartModel(Parcel in) {
        ID = in.readInt();
        ComID = in.readInt();
        Name = in.readString();
        Pic = in.readString();
        Size = in.readString();
        ComSize = in.readString();
        Price = in.readFloat();
        Num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(ComID);
        dest.writeString(Name);
        dest.writeString(Pic);
        dest.writeString(Size);
        dest.writeString(ComSize);
        dest.writeFloat(Price);
        dest.writeInt(Num);
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are written into the parcel.
        return 0;
    }

    /**
     * Parcel finds this field by reflection, so it must stay public, static and final and keep the
     * name CREATOR.
     */
    public static final Creator<CartModel> CREATOR = new Creator<CartModel>() {
        @Override
        public CartModel createFromParcel(Parcel in) {
            return new CartModel(in);
        }

        @Override
        public CartModel[] newArray(int size) {
            return new CartModel[size];
        }
    };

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

    public String getComSize() {
        return ComSize;
    }

    public void setComSize(String ComSize) {
        this.ComSize = ComSize;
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
