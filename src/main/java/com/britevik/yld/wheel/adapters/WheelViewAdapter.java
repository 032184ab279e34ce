/*
 * WheelView asks for the count and for the text at an index from 0 to count-1.
 */
package com.britevik.yld.wheel.adapters;

/**
 * 滚轮的数据
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
