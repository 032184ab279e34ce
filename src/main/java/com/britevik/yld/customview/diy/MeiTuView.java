/*
 * A toggleable editing panel inflated from diy_meitu. Tapping the backdrop or the cancel button
 * flips visibility through show(). The material radio button, routed through onClick, toggles the
 * nested SuCaiView. The confirm button only calls Global.amotView and leaves the panel open.
 */
package com.britevik.yld.customview.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.britevik.common.Global;
import com.britevik.yld.R;

public class MeiTuView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout back_wrapper;
    private Button bottom_dui;
    private Button bottom_cuo;

    private RadioButton material;

    /**
     * Child panel that the material button shows or hides; it is found in the inflated layout, not
     * created here.
     */
    private SuCaiView view_suCai;

    public MeiTuView(Context context) {
        this(context, null);
    }

    public MeiTuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        inflate(context, R.layout.diy_meitu, this);

        material = (RadioButton) findViewById(R.id.material);
        material.setOnClickListener(this);

        back_wrapper = (RelativeLayout) findViewById(R.id.back_wrapper);
        back_wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wrapper can only be tapped while the panel is visible, so this toggle hides
                // it.
                show();
            }
        });
        bottom_dui = (Button) findViewById(R.id.bottom_dui);
        bottom_dui.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the cancel button, this does not call show(), so the panel stays visible.
                Global.amotView(view);
            }
        });
        bottom_cuo = (Button) findViewById(R.id.bottom_cuo);
        bottom_cuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls Global.amotView before toggling, as the confirm button does, and then
                // hides the panel.
                Global.amotView(view);
                show();
            }
        });

        view_suCai = (SuCaiView) findViewById(R.id.view_suCai);
    }

    public void show() {
        show(getVisibility() != View.VISIBLE);

    }

    public void show(boolean show) {

        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only R.id.material is handled here; every other button has its own listener set in init.
        switch (view.getId()){
            case R.id.material:

                view_suCai.show();
                break;
        }
    }
}
