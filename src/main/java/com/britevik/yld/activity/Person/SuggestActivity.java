/*
 * Feedback form that checks the phone, QQ, email and content fields in that order. It shows a
 * toast for the first check that fails and calls person_addFeedback only when all four pass. A
 * Success reply passes the server message to showDialogLoading and closes the screen. A Failure
 * only hides the progress dialog and keeps the form open.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.britevik.common.Global;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
    Button submitButton;
    @ViewById
    LoginEditText edit_phone;
    @ViewById
    LoginEditText edit_qq;
    @ViewById
    LoginEditText edit_email;
    @ViewById
    LoginEditText edit_content;

    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("意见反馈");

        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, even those whose checks are never reached.
        String phone = edit_phone.getText().toString();
        String qq = edit_qq.getText().toString();
        String email = edit_email.getText().toString();
        String content = edit_content.getText().toString();
        // Phone and QQ are checked only for being non-empty; their format is not checked.
        if (phone.isEmpty()) {
            showMiddleToast("请输入手机号");
        } else {
            if (qq.isEmpty()) {
                showMiddleToast("请输入qq号");
            } else {
                // Email is the only field with a format check. Empty input and input rejected by
                // Global.isEmail both get the same prompt. Content is checked only after the email
                // passes.
                if (!(email.isEmpty()) && Global.isEmail(email)) {
                    if (content.isEmpty()) {
                        showMiddleToast("请输入反馈内容");
                    } else {
                        showDialogLoading();
                        APIManager.getInstance().person_addFeedback(this, phone, qq, email, content, new APIManager.APIManagerInterface.no_object() {
                            @Override
                            public void Success(Context context, int result, String message, String enmessage) {
                                hideProgressDialog();
                                showDialogLoading(message);
                                finish();
                            }

                            @Override
                            public void Failure(Context context, JSONObject response) {
                                // On failure the entered text stays in the fields, so the user can
                                // submit again.
                                hideProgressDialog();
                            }
                        });
                    }
                } else {
                    showMiddleToast("请输入正确的邮箱地址");
                }

            }
        }
    }
}
