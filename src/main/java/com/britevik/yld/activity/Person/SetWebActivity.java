package com.britevik.yld.activity.Person;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页：flag 1 关于我们，2 帮助中心，11 借款合同（loanLogID）
 */
@EActivity(R.layout.activity_set_web)
public class SetWebActivity extends BaseActivity {

    @Extra
    int flag;
    @Extra
    int loanLogID;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    WebView webview;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        webview.setWebViewClient(new WebViewClient());
        if (flag == 1) {
            mToolbarTitleTV.setText("关于我们");
            webview.loadUrl(Global.HOST + "/web/about");
        } else if (flag == 2) {
            mToolbarTitleTV.setText("帮助中心");
            webview.loadUrl(Global.HOST + "/web/help");
        } else if (flag == 11) {
            mToolbarTitleTV.setText("借款合同");
            webview.loadUrl(Global.HOST + "/web/contract?loanLogID=" + loanLogID);
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
