/*
 * Fragment counterpart of the base activity, with one lazily created loading dialog and a toast
 * helper. The dialog is built on getActivity(), so show calls need the fragment to be attached.
 */
package com.britevik.common.ui;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.britevik.yld.R;

/**
 * 所有 Fragment 的基类：加载框、提示、页码
 */
public class BaseFragment extends Fragment {

    /** 分页：页码从 1 开始 */
    protected int pageIndex = 1;
    protected int pageSize = 10;

    private ProgressDialog mProgressDialog;

    public void showDialogLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(getString(R.string.common_loading));
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showButtomToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here means the dialog never stays on screen after the fragment's views are
        // gone.
        hideProgressDialog();
        super.onDestroyView();
    }
}
