/*
 * Collects the required verification for a loan application. Three rows open other screens. Eight
 * contact rows each start RelationshipActivity for a result, and onActivityResult stores the
 * returned text into values and the matching text view. KEYS, TIPS, values and the view array in
 * onActivityResult share one order, where index = flag - 1. mApplyBN checks all eight in that
 * order, sends them as one JSON object through loan_apply, and on success posts changeStatus and
 * closes.
 */
package com.britevik.yld.activity.Home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.activity.attestation.BorrowingTreasureActivity_;
import com.britevik.yld.activity.attestation.IDPhotoActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 必要认证: 个人资料、身份证照片、借贷宝认证，以及亲属/朋友的八项联系信息，填完后申请借款。
 * 第 n 项 (1..8) 由 RelationshipActivity 以 flags n、请求码 n 填写。
 */
@EActivity(R.layout.activity_necessary_cer)
public class NecessaryCerActivity extends BaseActivity {

    /** 八项对应的 JSON 键，按 flag 1..8 的顺序 */
    private static final String[] KEYS = {"Name1", "Mobile1", "Relation1", "Name2", "Mobile2", "QQ", "Weixin", "Relation2"};
    /**
     * TIPS[i] names the field for KEYS[i] in the toast shown when that field is empty.
     */
    private static final String[] TIPS = {"亲属姓名", "亲属手机号码", "与亲属关系", "朋友/同事姓名", "朋友/同事手机号码", "QQ号码", "微信号", "与朋友/同事关系"};

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mName1TV;
    @ViewById
    TextView mMobile1TV;
    @ViewById
    TextView mRelation1TV;
    @ViewById
    TextView mName2TV;
    @ViewById
    TextView mMobile2TV;
    @ViewById
    TextView mQQTV;
    @ViewById
    TextView mWeixinTV;
    @ViewById
    TextView mRelation2TV;

    /**
     * Held only in this field; index 0 is flag 1 (Name1) and index 7 is flag 8 (Relation2).
     */
    private String[] values = new String[8];
    /**
     * Stays 0 until Member_isNoComplate answers with result 1, so opening the ID photo screen
     * before that passes 0.
     */
    private int loanlogID;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("必要认证");
        loadLoanID();
    }

    /**
     * 身份证照片需要当前借款的 LoanlogID，没有借款时为 0。
     */
    void loadLoanID() {
        APIManager.getInstance().Member_isNoComplate(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {
                try {
                    // Any other result leaves loanlogID as it was.
                    if (response.getInt("result") == 1) {
                        loanlogID = response.getInt("LoanlogID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request also leaves loanlogID unchanged.
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    @Click
    void mPersonDataRL() {
        PersonDataActivity_.intent(this).start();
    }

    @Click
    void mIDPhotoRL() {
        // Type(0) and the current loanlogID are passed on as extras.
        IDPhotoActivity_.intent(this).Type(0).LoanlogID(loanlogID).start();
    }

    @Click
    void mTreasureRL() {
        BorrowingTreasureActivity_.intent(this).start();
    }

    @Click
    void mName1RL() {
        // The flag and the request code are the same number, 1 here, so either one identifies the
        // item on return.
        RelationshipActivity_.intent(this).flags(1).startForResult(1);
    }

    @Click
    void mMobile1RL() {
        RelationshipActivity_.intent(this).flags(2).startForResult(2);
    }

    @Click
    void mRelation1RL() {
        RelationshipActivity_.intent(this).flags(3).startForResult(3);
    }

    @Click
    void mName2RL() {
        RelationshipActivity_.intent(this).flags(4).startForResult(4);
    }

    @Click
    void mMobile2RL() {
        RelationshipActivity_.intent(this).flags(5).startForResult(5);
    }

    @Click
    void mQQRL() {
        RelationshipActivity_.intent(this).flags(6).startForResult(6);
    }

    @Click
    void mWeixinRL() {
        RelationshipActivity_.intent(this).flags(7).startForResult(7);
    }

    @Click
    void mRelation2RL() {
        RelationshipActivity_.intent(this).flags(8).startForResult(8);
    }

    /**
     * RelationshipActivity 返回 "name" 和 "flag"，flag 决定填到哪一项。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode >= 1 && requestCode <= 8) {
            // The returned flag decides the slot; if it is absent, requestCode is used, so each
            // item still lands in its own place.
            int flag = data.getIntExtra("flag", requestCode);
            String name = data.getStringExtra("name");
            values[flag - 1] = name;
            // The array order must match KEYS so that values[flag - 1] and the text shown belong
            // to the same field.
            TextView[] views = {mName1TV, mMobile1TV, mRelation1TV, mName2TV, mMobile2TV, mQQTV, mWeixinTV, mRelation2TV};
            views[flag - 1].setText(name);
        }
    }

    @Click
    void mApplyBN() {
        // LinkedHashMap keeps the JSON keys in KEYS order.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            // The first empty item stops the request: with only Name1 filled, the toast reads
            // "请填写" + TIPS[1].
            if (TextUtils.isEmpty(values[i])) {
                showMiddleToast("请填写" + TIPS[i]);
                return;
            }
            map.put(KEYS[i], values[i]);
        }
        showDialogLoading();
        APIManager.getInstance().loan_apply(this, JSON.toJSONString(map), new APIManager.APIManagerInterface.no_object() {
            @Override
            public void Success(Context context, int result, String message, String messageEn) {
                hideProgressDialog();
                if (result == 1) {
                    // Posting changeStatus lets other screens reload their state; a result other
                    // than 1 only shows the server message and keeps the screen open.
                    EventBus.getDefault().post(new UserEvent.changeStatus());
                    showButtomToast(message);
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
