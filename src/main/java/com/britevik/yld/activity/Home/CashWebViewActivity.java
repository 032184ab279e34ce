/*
 * Opens an entry's getQQ value as a page in a web view that has JavaScript, file access and DOM
 * storage enabled and caching turned off. CustomWebViewClient lets http and https addresses load
 * inside the view. It hands mqqwpa links to another app, and for every other scheme it blocks the
 * load and reloads the current page.
 */
package com.britevik.yld.activity.Home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.model.CashModels;

import java.net.URISyntaxException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview_cash)
public class CashWebViewActivity extends BaseActivity {

    /**
     * Filled from the starting intent before initView runs; CashActivity supplies it from the
     * tapped grid entry.
     */
    @Extra
    CashModels cashModel;

    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
    WebView webview_cash;
    public static final String path = "/sdcard/text/";
    public static final String fileName = "text.html";


    @AfterViews
    void initView() {

        mToolbarTitleTV.setText("客服");

        final WebSettings settings = webview_cash.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持Javascript
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network rather than the cache.
        webview_cash.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview_cash.setWebViewClient(new CustomWebViewClient());
        Log.e("1", "QQQQQQQQQQQQQQQQQQ" + "==========" + cashModel.getQQ());
        webview_cash.loadUrl(cashModel.getQQ());
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    public static class CustomWebViewClient extends WebViewClient {
        Context mContext;

        public CustomWebViewClient(Context context) {
            this.mContext = context;
        }

        public CustomWebViewClient() {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("----111----");

            System.out.println("----222----");
        }

        /**
         * Returning false lets the web view load the URL itself; true blocks it. For an https
         * address the result is false and the page loads. For an mqqwpa address an intent is
         * started and the current page reloads, so the view stays put. A tel: address, for
         * example, starts nothing, but the page still reloads and true is returned.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean result = true;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                result = false;
            } else {
                if (url.startsWith("mqqwpa:")) {
                    Intent intent = null;
                    try {
                        // Given an address that does not use the intent: scheme, parseUri yields a
                        // VIEW intent with the address as its data.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves the system to choose the
                        // target from the action, data and browsable category alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs for every address that is not http or https, whether or not an intent was
                // started.
                view.reload();
            }
            return result;
        }
    }
}
