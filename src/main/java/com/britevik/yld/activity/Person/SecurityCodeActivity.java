/*
 * Changes the password in two steps. btn_getCode asks sendCode for an SMS code for the entered
 * phone, then btn_submit sends the phone, code and new password to updatePassword. The phone is
 * prefilled from the first stored User record. Each request shows the loading dialog until its
 * callback closes it.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 修改密码：先获取短信验证码，再提交验证码和新密码
 */
@EActivity(R.layout.activity_security_code)
public class SecurityCodeActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    EditText edit_phone;
    @ViewById
    EditText edit_code;
    @ViewById
    EditText edit_password;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("修改密码");
        // findFirst returns null when no User is stored, leaving the phone field empty for manual
        // entry.
        User user = DataSupport.findFirst(User.class);
        if (user != null) {
            edit_phone.setText(user.getMobile());
        }
    }

    @Click
    void btn_getCode() {
        String phone = edit_phone.getText().toString().trim();
        if (phone.isEmpty()) {
            showMiddleToast("请输入手机号");
            return;
        }
        showDialogLoading();
        APIManager.getInstance().sendCode(this, phone, new APIManager.APIManagerInterface.no_object() {
            @Override
            public void Success(Context context, int result, String message, String messageEn) {
                hideProgressDialog();
                // The server message is shown whatever the result, so the user sees both success
                // and refusal.
                showMiddleToast(message);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void btn_submit() {
        String phone = edit_phone.getText().toString().trim();
        String code = edit_code.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        // Checks run phone, then code, then password, and only the first empty one is reported.
        if (phone.isEmpty()) {
            showMiddleToast("请输入手机号");
            return;
        }
        if (code.isEmpty()) {
            showMiddleToast("请输入验证码");
            return;
        }
        if (password.isEmpty()) {
            showMiddleToast("请输入新密码");
            return;
        }
        showDialogLoading();
        APIManager.getInstance().updatePassword(this, phone, code, password, new APIManager.APIManagerInterface.no_object() {
            @Override
            public void Success(Context context, int result, String message, String messageEn) {
                hideProgressDialog();
                showMiddleToast(message);
                // Only result 1 closes the screen; otherwise the message is shown and the entries
                // stay for another try.
                if (result == 1) {
                    finish();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // A network failure only closes the dialog.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
