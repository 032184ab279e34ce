/*
 * Shows one loan record. AndroidAnnotations injects the loanLog extra and the views; init then
 * shows the loading dialog, asks Member_LoanLog for that id and fills the text views from the
 * returned CashModel. A failed request only closes the dialog, leaving the fields as the layout
 * defines them.
 */
package com.britevik.yld.activity.Home;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.CashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 借款记录详情。
 */
@EActivity(R.layout.activity_detail)
public class DetailActivity extends BaseActivity {

    /** 借款状态 0..9 的文字 */
    private static final String[] STATUS = {"待审核", "正在复审中", "身份认证中", "待签约", "正在放款中",
            "待还款", "已完成", "已取消", "审核失败", "身份证照片审核失败"};

    /**
     * Record id, passed to Member_LoanLog as a string.
     */
    @Extra
    int loanLog;

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView num_tv;
    @ViewById
    TextView money_tv;
    @ViewById
    TextView term_tv;
    @ViewById
    TextView add_time_tv;
    @ViewById
    TextView pay_time_tv;
    @ViewById
    TextView repay_time_tv;
    @ViewById
    TextView status_tv;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("借款记录");
        showDialogLoading();
        APIManager.getInstance().Member_LoanLog(this, String.valueOf(loanLog), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                CashModel cashModel = (CashModel) model;
                num_tv.setText(cashModel.getLoanNO());
                // money_tv shows getLoanId() with 元 appended, and term_tv shows getTermId() with 天
                // appended.
                money_tv.setText(cashModel.getLoanId() + "元");
                term_tv.setText(cashModel.getTermId() + "天");
                add_time_tv.setText(cashModel.getAddTime());
                pay_time_tv.setText(cashModel.getPalyTime());
                repay_time_tv.setText(cashModel.getRepayTime());
                // Status codes outside 0..9 leave status_tv untouched; code 5, for example, shows
                // STATUS[5].
                if (cashModel.getStatus() >= 0 && cashModel.getStatus() < STATUS.length) {
                    status_tv.setText(STATUS[cashModel.getStatus()]);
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
        // Back arrow simply closes the screen.
        finish();
    }
}
