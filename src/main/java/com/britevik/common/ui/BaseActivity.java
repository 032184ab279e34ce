/*
 * Base screen class that owns two lazily created progress dialogs (a normal one and a dark one),
 * toast helpers and default paging fields for subclasses. Both dialogs are reused across calls,
 * and hideProgressDialog dismisses whichever is showing, so any show method can be paired with it.
 */
package com.britevik.common.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.Toast;

import com.britevik.common.umeng.UmengActivity;
import com.britevik.yld.R;

/**
 * 所有界面的基类：加载框、提示、分页参数
 */
public class BaseActivity extends UmengActivity {

    /** 分页：页码从 1 开始 */
    protected int pageIndex = 1;
    /**
     * Default page size, which subclasses may change; the message list sets 20.
     */
    protected int pageSize = 10;

    private ProgressDialog mProgressDialog;
    private ProgressDialog mBlackDialog;

    public void showDialogLoading() {
        showDialogLoading(getString(R.string.common_loading));
    }

    public void showDialogLoading(String title) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is updated on every call, so the reused dialog always shows the latest
        // title.
        mProgressDialog.setMessage(title);
        mProgressDialog.show();
    }

    /** 深色的加载框（提交数据时用） */
    public void showBlackLoading() {
        if (mBlackDialog == null) {
            mBlackDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            mBlackDialog.setCanceledOnTouchOutside(false);
            // The message is set only at creation, so the dark dialog always shows the loading
            // text.
            mBlackDialog.setMessage(getString(R.string.common_loading));
        }
        mBlackDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mBlackDialog != null && mBlackDialog.isShowing()) {
            mBlackDialog.dismiss();
        }
    }

    public void showProgressBar(boolean show) {
        // The message only matters when show is true; false simply dismisses both dialogs.
        showProgressBar(show, getString(R.string.common_loading));
    }

    public void showProgressBar(boolean show, String message) {
        if (show) {
            showDialogLoading(message);
        } else {
            hideProgressDialog();
        }
    }

    public void showMiddleToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showMiddleToast(int resId) {
        showMiddleToast(getString(resId));
    }

    public void showButtomToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog from outliving its window.
        hideProgressDialog();
        super.onDestroy();
    }
}
