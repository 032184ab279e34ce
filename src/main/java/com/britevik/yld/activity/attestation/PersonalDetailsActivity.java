package com.britevik.yld.activity.attestation;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.model.PersonDataModel;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 填写/修改个人资料。trop 为 1 表示从借款流程进入，保存后通知首页刷新借款状态。
 */
@EActivity(R.layout.activity_personal_details)
public class PersonalDetailsActivity extends BaseActivity {

    @Extra
    int trop;

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    EditText mName;
    @ViewById
    EditText mJob;
    @ViewById
    EditText mIncome;
    @ViewById
    EditText mPhone;
    @ViewById
    EditText mRecord;
    @ViewById
    EditText mSex;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("个人资料");
        loadData();
    }

    void loadData() {
        APIManager.getInstance().member_getPerData(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                PersonDataModel model = (PersonDataModel) object;
                mName.setText(model.getName());
                mJob.setText(model.getPosName());
                mIncome.setText(model.getIncName());
                mPhone.setText(model.getMobile());
                mRecord.setText(model.getEduName());
                mSex.setText(model.getSex());
            }

            @Override
            public void Failure(Context context, JSONObject object) {

            }
        });
    }

    @Click
    void mSaveBN() {
        String name = mName.getText().toString().trim();
        String posName = mJob.getText().toString().trim();
        String incName = mIncome.getText().toString().trim();
        String mobile = mPhone.getText().toString().trim();
        String eduName = mRecord.getText().toString().trim();
        String sex = mSex.getText().toString().trim();
        String[] fields = {name, posName, incName, mobile, eduName, sex};
        String[] tips = {"姓名", "职业", "收入", "手机号码", "学历", "性别"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isEmpty()) {
                showMiddleToast("请输入" + tips[i]);
                return;
            }
        }
        showDialogLoading();
        APIManager.getInstance().member_savePerData(this, name, posName, incName, mobile, eduName, sex, new APIManager.APIManagerInterface.no_object() {
            @Override
            public void Success(Context context, int result, String message, String messageEn) {
                hideProgressDialog();
                if (result == 1) {
                    setResult(RESULT_OK);
                    if (trop == 1) {
                        EventBus.getDefault().post(new UserEvent.changeStatus());
                    }
                    finish();
                } else {
                    showButtomToast(message);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
