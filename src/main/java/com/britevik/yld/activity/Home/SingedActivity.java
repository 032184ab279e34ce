/*
 * Shows the loan contract in a WebView and signs it. The page URL is built from Global.HOST and
 * the LoanID extra, and mSignBN calls loan_sign with the same id. On result 1 it posts
 * changeStatus and returns RESULT_OK to the caller; other results show the server message.
 */
package com.britevik.yld.activity.Home;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 签约: 显示借款合同，点击签约后借款进入放款状态。
 */
@EActivity(R.layout.activity_singed)
public class SingedActivity extends BaseActivity {

    @Extra
    int LoanID;

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    WebView mWebView;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("签约");
        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        // With LoanID 12, for example, this loads HOST + "/web/contract?loanLogID=12".
        mWebView.loadUrl(Global.HOST + "/web/contract?loanLogID=" + LoanID);
    }

    @Click
    void mSignBN() {
        showDialogLoading();
        APIManager.getInstance().loan_sign(this, LoanID, new APIManager.APIManagerInterface.no_object() {
            @Override
            public void Success(Context context, int result, String message, String messageEn) {
                hideProgressDialog();
                if (result == 1) {
                    EventBus.getDefault().post(new UserEvent.changeStatus());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showButtomToast(message);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // A network failure only closes the dialog, so the button can be pressed again.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
