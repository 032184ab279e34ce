/*
 * Settings screen that shows the installed version name and current cache size. Logout is enabled
 * only while a token is stored. Clearing the cache asks for confirmation, then recomputes the size
 * label. The version row asks the server for the latest version. If it is newer, a dialog offers
 * an update that either downloads the APK on a worker thread and launches the installer, or opens
 * the address in another app. Logout removes the token and all stored User rows, then returns
 * RESULT_OK to the caller.
 */
package com.britevik.yld.activity.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.util.DataCleanManager;
import com.britevik.yld.R;
import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.activity.Person.SecurityCodeActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.User;
import com.britevik.yld.model.VersionModel;
import com.britevik.yld.utils.BanbenVersion;
import com.britevik.yld.utils.MyToast;
import com.britevik.yld.utils.PrefsUtil;
import com.britevik.yld.utils.VersionUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.setting)
public class SettingActivity extends BaseActivity {


    @ViewById
    TextView banben;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    Button exit_btn;
    @ViewById
    RelativeLayout tell_Rela;
    @ViewById
    RelativeLayout clear_Rela;
    @ViewById
    RelativeLayout upDataPwd_Rela;
    @ViewById
    RelativeLayout tell_banben;
    @ViewById
    TextView size_text;

    /**
     * Holds the last cache-size text from GiveCaching.
     */
    private String clearInfo;
    private boolean needUpdate = false;
    /**
     * Set on each successful version check and read later by the update dialog's button listeners.
     */
    private VersionModel versionModel;
    /**
     * Created while the activity is constructed on the main thread. The download thread posts its
     * failure message here.
     */
    private Handler handler = new Handler();

    @AfterViews
    void init(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("设置");
        // A null token means logged out. The logout button's look and enabled state are set from
        // it only here, when the views are first bound.
        String token = PrefsUtil.getString(this, Global.TOKEN);
        GiveCaching();
        if(token != null){
            exit_btn.setBackground(getResources().getDrawable(R.drawable.round_corner_btn));
            exit_btn.setEnabled(true);

        }else{
            exit_btn.setBackground(getResources().getDrawable(R.drawable.round_cornerbtn_gray));
            exit_btn.setEnabled(false);
        }
        // getVerName returns an empty string if the package lookup fails, so the label may be
        // blank.
        banben.setText(getVerName(this));
    }

    @Click
    void upDataPwd_Rela(){
        String token = PrefsUtil.getString(this, Global.TOKEN);
        // Without a token the user is sent to login, with request code 1000, instead of to the
        // password screen.
        if (token == null){
            LoginActivity_.intent(this).startForResult(1000);

        }else{
        SecurityCodeActivity_.intent(this).start();
        }
    }

    @Click
    void tell_Rela(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show() has to run before setContentView on the window, so the custom layout replaces the
        // dialog's created content. submit is then found in that window.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.worr_sqjd6);
        TextView submit = (TextView)window.findViewById(R.id.submit);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    @Click
    void clear_Rela(){
        android.app.AlertDialog.Builder dialog;
        dialog = new android.app.AlertDialog.Builder(SettingActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("确定要清除缓存?");
        // Not cancelable: the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // A failed clear is only logged. The size is still recomputed, so the
                        // label shows whatever cache remains.
                        try {
                            DataCleanManager
                                    .clearAllCache(SettingActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GiveCaching();
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                    }
                });
        dialog.show();
    }

    @Click
    void exit_btn(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Back and outside taps are ignored, so only the two custom buttons can close this dialog.
        alertDialog.setCancelable(false);
        window.setContentView(R.layout.dialog_exit);
        Button cancelBN = (Button)window.findViewById(R.id.cancelBN);
        Button qqBN = (Button)window.findViewById(R.id.qqBN);
        cancelBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        qqBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: token and LitePal User rows are removed before the result is set.
                // The caller receiving RESULT_OK therefore already sees a logged-out state.
                PrefsUtil.remove(SettingActivity.this, Global.TOKEN);
                DataSupport.deleteAll(User.class);
                alertDialog.dismiss();
                setResult(RESULT_OK);
                finish();

            }
        });
    }


    @Click
    void mToolbarLeftIB(){
        finish();
    }

    /**
     * On any exception the size label keeps its previous text.
     */
    private void GiveCaching() {
        try {
            clearInfo = DataCleanManager.getTotalCacheSize(this);
            size_text.setText(clearInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void tell_banben(){
        detectionVersion();
    }

    /**
     * Asynchronous: nothing is shown unless the server result is 1 and the installed version
     * compares lower. There is no "up to date" message, and failures are ignored.
     */
    public void detectionVersion(){
        APIManager.getInstance().get_version(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                BaseDataListModel<VersionModel> mm=(BaseDataListModel)object;
                if(mm.getResult()==1){
                    versionModel=mm.getModel();
                    String currentVer = getVerName(context);
                    // Arguments are current first, then server, and only a return of -1 is treated
                    // as an older installed version.
                    if (BanbenVersion.compareVersion(currentVer, versionModel.getVerSionNO()) == -1) {
                        // Buttons get null listeners here and are replaced after show(). getButton
                        // returns the buttons only once the dialog is shown, and custom view
                        // listeners stop the default auto-dismiss, so a forced update can keep the
                        // dialog open.
                        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(SettingActivity.this)
                                .setTitle("版本更新")
                                .setMessage("发现新版本，是否更新？\n" + VersionUtils.delHTMLTag(versionModel.getContent()))
                                .setPositiveButton("更新", null)
                                .setNegativeButton("暂不更新", null)
                                .create();
                        dialog.show();

                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // isUpdate 0 marks an optional update. Any other value makes the
                                // negative button only show a toast and leaves the dialog up.
                                if (versionModel.getIsUpdate() == 0) {
                                    dialog.dismiss();
                                } else {
                                    MyToast.showToast(SettingActivity.this, "此版本为必须更新");
                                }
                            }
                        });
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For a forced update the dialog stays open while the download or
                                // the external app runs.
                                if (versionModel.getIsUpdate() == 0)
                                    dialog.dismiss();
                                if (versionModel.getAddr() != null) {
                                    // A relative address is prefixed with the host URL, for
                                    // example "/app/x.apk" becomes Global.getHostUrl() +
                                    // "/app/x.apk". The model is updated in place, so later taps
                                    // reuse the full address.
                                    if (!versionModel.getAddr().startsWith("http")) {
                                        versionModel.setAddr(Global.getHostUrl() + versionModel.getAddr());
                                    }

                                    // Matches an "apk" ending in any case. Those files are
                                    // downloaded in-app; any other address is handed to whichever
                                    // app handles ACTION_VIEW for that URI.
                                    if (versionModel.getAddr().toUpperCase().endsWith("APK")) {
                                        downLoadApk(versionModel.getAddr());
                                    } else {
                                        Uri u = Uri.parse(versionModel.getAddr());
                                        Intent localIntent = new Intent(Intent.ACTION_VIEW, u);
                                        startActivity(localIntent);
                                    }
                                }

                            }
                        });

                    }

                }
            }

            @Override
            public void Failure(Context context, JSONObject object) {

            }
        });
    }

    /**
     * The progress dialog is created and shown on the calling thread, then passed to
     * VersionUtils.getFileFromServer on a new worker thread. After the download the worker waits
     * 3000 ms, starts the installer, then dismisses the dialog. Any exception dismisses the
     * dialog, sends a message to the handler and prints the stack trace.
     */
    protected void downLoadApk(final String downloadUrl){
        final ProgressDialog pd;
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = VersionUtils.getFileFromServer(downloadUrl, pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = 294;
                    handler.sendMessage(msg);
                    e.printStackTrace();

                }
            }
        }.start();
    }

    //安装apk
    protected void installApk(File file) {
        // NEW_TASK opens the package installer in its own task. The APK is passed as a file URI
        // with the Android package-archive MIME type.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Reads versionName for this app's own package. On NameNotFoundException it logs and returns
     * an empty string. It is static so it can take any Context, such as the API callback's.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().
                    getPackageInfo(getPackName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    /**
     * Returns the context's package name, or an empty string if that call throws.
     */
    public static String getPackName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageName();
        } catch (Exception e) {
        }
        return verName;
    }
}
