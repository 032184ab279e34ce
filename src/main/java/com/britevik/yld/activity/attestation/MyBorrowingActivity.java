/*
 * Shows one loan record: init fetches it by the loanLog extra, fills the text views from the
 * returned CashModel and picks a status label and button visibility from its status code. The
 * record's own ID is kept in id, which cancel sends to the server, while detail and show_hetong
 * open other screens keyed by loanLog instead. A cancel that the server answers posts events on
 * the EventBus and then closes this screen.
 */
package com.britevik.yld.activity.attestation;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.activity.Home.DetailActivity_;
import com.britevik.yld.activity.Person.SetWebActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.model.CashModel;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description:借款详情
 */
@EActivity(R.layout.activity_myborrowing)
public class MyBorrowingActivity extends BaseActivity {
    /**
     * Loan log key passed in by the caller; it drives the fetch and both follow-up screens.
     */
    @Extra
    int loanLog;
    @ViewById
    TextView time_tv;
    @ViewById
    TextView num_tv;
    @ViewById
    TextView money_tv;
    @ViewById
    TextView deadline_tv;
    @ViewById
    TextView old_day_tv;
    @ViewById
    TextView new_day_tv;
    @ViewById
    TextView shenqingFee_tv;
    @ViewById
    Button detail;
    @ViewById
    Button cancel;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    Button show_hetong;

    /**
     * ID of the loaded record, read only by cancel. It stays 0 until the fetch succeeds, so a
     * cancel tapped before then sends 0.
     */
    private int id;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("借款详情");
        // The loading dialog is hidden in both the success and the failure callback.
        showDialogLoading();
        APIManager.getInstance().Member_LoanLog(this, String.valueOf(loanLog), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                CashModel cashModel = (CashModel) model;
                id = cashModel.getID();
                time_tv.setText(cashModel.getAddTime());
                num_tv.setText(cashModel.getLoanNO());
                // Values are shown as the server returns them, with only the 元 and 天 suffixes
                // added here. For example, a term of 30 is shown as "30天".
                money_tv.setText(cashModel.getLoanId() + "元");
                deadline_tv.setText(cashModel.getTermId() + "天");
                old_day_tv.setText(cashModel.getPalyTime());
                new_day_tv.setText(cashModel.getRepayTime());
                // Only status 0 makes the cancel button visible. Statuses 1 to 6, 8 and 9 hide it,
                // and 7 leaves it as it was. The contract button is hidden for every listed
                // status. A status outside 0 to 9 changes neither the label nor either button.
                switch (cashModel.getStatus()) {
                    case 0:
                        shenqingFee_tv.setText("待审核");
                        cancel.setVisibility(View.VISIBLE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 1:
                        shenqingFee_tv.setText("正在复审中");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 2:
                        shenqingFee_tv.setText("身份认证中");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 3:
                        shenqingFee_tv.setText("待签约");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 4:
                        shenqingFee_tv.setText("正在放款中");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 5:
                        shenqingFee_tv.setText("待还款");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 6:
                        shenqingFee_tv.setText("已完成");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 7:
                        shenqingFee_tv.setText("已取消");
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 8:
                        shenqingFee_tv.setText("审核失败");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                    case 9:
                        shenqingFee_tv.setText("身份证照片审核失败");
                        cancel.setVisibility(View.GONE);
                        show_hetong.setVisibility(View.GONE);
                        break;
                }

            }

            // On failure the fields keep their layout values and id stays 0.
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

    /**
     * The server's message is shown on every answer, a refusal's too, and changeStatus is posted
     * only when result is 1. CashOrderEvent and finish() happen on every successful response. On
     * failure nothing happens and the screen stays open.
     */
    @Click
    void cancel() {
        APIManager.getInstance().cancelLoan(this, id, new APIManager.APIManagerInterface.common_wordBack() {
            @Override
            public void Success(Context context, int result, String message) {
                showButtomToast(message);
                if (result == 1) {
                    EventBus.getDefault().post(new UserEvent.changeStatus());
                }
                EventBus.getDefault().post(new UserEvent.CashOrderEvent());
                finish();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    @Click
    void detail() {
        // Opens the detail screen with the same loanLog key, not with the loaded id.
        DetailActivity_.intent(this).loanLog(loanLog).start();
    }

    @Click
    void show_hetong() {
        // init hides this button for every listed status, so it can only be tapped when the status
        // is outside 0 to 9 or the fetch has not set it.
        SetWebActivity_.intent(this).flag(11).loanLogID(loanLog).start();
    }
}
