/*
 * Settings screen in which the class itself is the single click listener for all seven buttons,
 * dispatching on the view id. Help and about both open SetWebActivity, with flag 2 and flag 1. The
 * safety, suggestion and contact buttons each open their own screen. Clearing the cache first asks
 * for confirmation in a non-cancelable dialog and only then calls DataCleanManager. Logging out is
 * bound separately: it removes the stored token and every User row, then returns RESULT_OK and
 * closes.
 */
package com.britevik.yld.activity.Person;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.util.DataCleanManager;
import com.britevik.yld.R;
import com.britevik.yld.model.User;
import com.britevik.yld.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    Button safeBtn;
    Button helpBtn;
    Button clearBtn;
    Button shareBtn;
    Button suggestBtn;
    Button aboutBtn;
    Button callBtn;


    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.per_setting);
        safeBtn = (Button) findViewById(R.id.btn_safe);
        helpBtn = (Button) findViewById(R.id.btn_help);
        clearBtn = (Button) findViewById(R.id.btn_clear);
        shareBtn = (Button) findViewById(R.id.btn_share);
        suggestBtn = (Button) findViewById(R.id.btn_suggest);
        aboutBtn = (Button) findViewById(R.id.btn_about);
        callBtn = (Button) findViewById(R.id.btn_call);

        safeBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        suggestBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);

        callBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help:
                SetWebActivity_.intent(this).flag(2).start();
                break;
            case R.id.btn_safe:
                SafeActivity_.intent(this).start();
                break;
            case R.id.btn_clear:
                AlertDialog.Builder  dialog = new AlertDialog.Builder(this);
                dialog.setTitle("提示");
                dialog.setMessage("确定要清除缓存?");
                // Because the dialog is not cancelable, it can only be closed with one of its two
                // buttons.
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(SettingActivity.this);
                    }
                });
                // The cancel listener does nothing; the dialog's own dismissal is the whole
                // effect.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;
            case R.id.btn_suggest:
                SuggestActivity_.intent(this).start();
                break;
            case R.id.btn_about:
                SetWebActivity_.intent(this).flag(1).start();
                break;
            // This case has no break of its own, so it continues into default, which only breaks.
            case R.id.btn_call:{
                 ContactActivity_.intent(this).start();
            }
            default:
                break;
        }
    }

    @Click()
    void logoutButton() {
        // The token is removed and all local User rows are deleted before RESULT_OK is set. This
        // way the caller finds no stored session once it is told about the logout.
        PrefsUtil.remove(this, Global.TOKEN);
        DataSupport.deleteAll(User.class);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
