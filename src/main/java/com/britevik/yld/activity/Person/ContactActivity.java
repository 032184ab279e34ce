/*
 * Shows contact details: on start it asks the server once through person_contact and writes the
 * two returned strings into the cooperation and QQ labels.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 联系我们
 */
@EActivity(R.layout.activity_contact)
public class ContactActivity extends BaseActivity {

    @ViewById
    TextView tv_QQ;
    @ViewById
    TextView tv_cooperation;

    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("联系我们");

        showDialogLoading();
        // Here the no_object callback's two string slots carry the email and the QQ number rather
        // than messages, and the result code is ignored.
        APIManager.getInstance().person_contact(this, new APIManager.APIManagerInterface.no_object() {
            @Override
            public void Success(Context context, int result, String Email, String QQ) {
                hideProgressDialog();
                tv_cooperation.setText(Email);
                tv_QQ.setText(QQ);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // On failure the labels keep their layout text, and only the loading dialog is
                // closed.
                hideProgressDialog();
            }
        });
    }
}
