/*
 * Generic response envelope carrying a status code, a message and one payload object of type T.
 * The payload stays null until setData is called.
 */
package com.britevik.yld.model;

/**
 * 接口返回：result + message + 单个对象 data
 */
public class BaseModel<T> {
    private int result;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
