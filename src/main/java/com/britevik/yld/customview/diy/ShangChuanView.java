package com.britevik.yld.customview.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.britevik.yld.R;

/**
 * An upload panel inflated from diy_shangchuan whose visibility is toggled by show(Context);
 * tapping its backdrop wrapper calls that toggle, which hides a visible panel.
 */
public class ShangChuanView extends FrameLayout {
    private RelativeLayout back_wrapper;

    public ShangChuanView(Context context) {
        this(context, null);
    }

    public ShangChuanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {


        inflate(context, R.layout.diy_shangchuan, this);

        back_wrapper = (RelativeLayout) findViewById(R.id.back_wrapper);
        back_wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context);
            }
        });
    }

    public void show(Context context) {
        // Shows the panel when it is hidden or gone and hides it when visible; the context
        // argument does not affect the result.
        show(context, getVisibility() != View.VISIBLE);

    }

    public void show(Context context, boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
