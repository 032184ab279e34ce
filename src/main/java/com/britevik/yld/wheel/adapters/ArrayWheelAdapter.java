/*
 * Adapts a fixed array to WheelViewAdapter. The array is kept by reference, so changes to its
 * elements show at the wheel's next redraw.
 */
package com.britevik.yld.wheel.adapters;

import android.content.Context;

/**
 * 数组数据的滚轮适配器，每项显示 toString()
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // A null element throws NullPointerException here, while the wheel is drawing.
        return items[index].toString();
    }
}
