/*
 * Generic response envelope with a status code, a message, and a list payload, a single-object
 * payload, or both. The order list reads datalist only when result is 1, and any payload that is
 * not set stays null.
 */
package com.britevik.yld.model;

import java.util.List;

/**
 * 接口返回：result + message + 数组 datalist 和/或 单个对象 model
 */
public class BaseDataListModel<T> {
    private int result;
    private String message;
    private List<T> datalist;
    private T model;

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

    public List<T> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<T> datalist) {
        this.datalist = datalist;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }
}
