/*
 * Logs in with phone and password. btn_login trims both fields, stops at the first empty one with
 * a centered toast, and then calls user_login. On result 1 the token is stored under Global.TOKEN,
 * two UserEvent messages are posted so other screens react, and the activity finishes with
 * RESULT_OK; any other result shows the server's message.
 */
package com.britevik.yld.activity.Login;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 登录。成功后保存token，通知其他界面刷新，并以RESULT_OK返回
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    EditText edit_phone;
    @ViewById
    EditText edit_password;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("登录");
    }

    @Click
    void btn_login() {
        String phone = edit_phone.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        // The password is checked only after the phone, so an empty phone is reported first.
        if (phone.isEmpty()) {
            showMiddleToast("请输入手机号");
            return;
        }
        if (password.isEmpty()) {
            showMiddleToast("请输入密码");
            return;
        }
        showDialogLoading();
        APIManager.getInstance().user_login(this, phone, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {
                hideProgressDialog();
                if (response.optInt("result") == 1) {
                    // The token is saved before the events are posted, so listeners handling them
                    // can already read it.
                    PrefsUtil.setString(LoginActivity.this, Global.TOKEN, response.optString("token"));
                    EventBus.getDefault().post(new UserEvent.loginDestoryEvent());
                    EventBus.getDefault().post(new UserEvent.changeStatus());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMiddleToast(response.optString("message"));
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // A network failure only closes the dialog, leaving the screen open for another
                // try.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
