/*
 * Subclasses AppCompatEditText without changing its behaviour; the two constructors let it be
 * created in code or inflated from layout XML.
 */
package com.britevik.common;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 表单里的输入框（布局中使用）
 */
public class LoginEditText extends AppCompatEditText {

    public LoginEditText(Context context) {
        super(context);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
