/*
 * Shows the account security screen, reading its values from the first User row in LitePal: the
 * phone number formatted by Global.fmtPhone, the email, and the weixin field. It registers with
 * EventBus in initView and unregisters in onDestroy. On a settingDestoryEvent it re-reads the row
 * and refreshes the three fields. The four layouts are wired to this activity as the click
 * listener.
 */
package com.britevik.yld.activity.Person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.model.User;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;

/**
 * 安全页面
 */
@EActivity(R.layout.activity_safe)
public class SafeActivity extends BaseActivity implements View.OnClickListener {
    @ViewById
    RelativeLayout layout_email, layout_phone, layout_weixin, layout_password;
    @ViewById
    TextView tv_phone, tv_email, tv_weixin;
    /**
     * Holds the local User row read in initView and re-read on each settings event.
     */
    User user;

    @AfterViews
    void initView() {
        // Assumes at least one User row exists, since its fields are read right after without a
        // check.
        user = DataSupport.findFirst(User.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.set_accountSafe);
        tv_phone.setText(Global.fmtPhone(user.getMobile()));
        tv_email.setText(user.getEmail());
        tv_weixin.setText(user.getWeiXin());

        layout_phone.setOnClickListener(this);
        layout_email.setOnClickListener(this);
        layout_weixin.setOnClickListener(this);
        layout_password.setOnClickListener(this);

        // Registration comes after the fields are filled, so a settings event only refreshes
        // values that are already on screen.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-queries the database instead of reusing the held row, so changes saved by the settings
     * screens are picked up.
     */
    public void onEvent(UserEvent.settingDestoryEvent event) {
        user = DataSupport.findFirst(User.class);
        tv_phone.setText(Global.fmtPhone(user.getMobile()));
        tv_email.setText(user.getEmail());
        tv_weixin.setText(user.getWeiXin());
    }


    @Override
    public void onClick(View v) {

    }


}
