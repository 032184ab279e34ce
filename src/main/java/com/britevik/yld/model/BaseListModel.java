/*
 * Generic response envelope whose payload is a list stored under data. Unlike BaseDataListModel it
 * has no single-object slot, and getData returns null until setData is called.
 */
package com.britevik.yld.model;

import java.util.List;

/**
 * 接口返回：result + message + 数组 data
 */
public class BaseListModel<T> {
    private int result;
    private String message;
    private List<T> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
