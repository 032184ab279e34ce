/*
 * Shows the avatar and nickname of the first locally stored User and lets the user change either
 * one. Nickname edits open UpdateActivity_ with request code 100, and the view reloads from the
 * local store when it returns. Avatar changes start in a chooser dialog and pass a runtime
 * permission check. The camera or gallery then reports back under RESULT_REQUEST_PHOTO, which
 * leads to a 640 by 640 crop under RESULT_REQUEST_PHOTO_CROP. Finally the crop is uploaded, the
 * user info is fetched again, and the stored head URL is updated.
 */
package com.britevik.yld.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.photopick.CameraPhotoUtil;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.util.FileUtil;
import com.britevik.yld.R;
import com.britevik.yld.activity.Person.UpdateActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.User;
import com.britevik.yld.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_userinf)
public class UserInfoActivity extends BaseActivity {

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    ImageView img_avatar;
    @ViewById
    TextView tv_nickname;
    /**
     * 图片
     **/
    private final int RESULT_REQUEST_PHOTO = 1025;
    /**
     * Request code for the crop step; it differs from RESULT_REQUEST_PHOTO so that
     * onActivityResult can tell the two stages apart.
     */
    private final int RESULT_REQUEST_PHOTO_CROP = 1026;
    /**
     * The permission request codes also serve as the chooser choice passed to getWritePermission;
     * this one leads to the gallery picker and guards READ_EXTERNAL_STORAGE.
     */
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 0x1;
    /**
     * Leads to camera capture and guards the CAMERA permission.
     */
    public static final int REQUEST_CODE_CAREMA = 0x2;
    /**
     * fileUri is the image to crop: camera() sets it to the capture target, and a gallery pick
     * replaces it with the picked URI. fileCropUri is where the crop writes, and it is read back
     * for the upload.
     */
    private Uri fileUri, fileCropUri;
    User userObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Click
    void mToolbarLeftIB() {
        this.finish();
    }

    /**
     * Runs after view injection, so the injected views are usable here; with no stored User, the
     * avatar and nickname keep their layout defaults.
     */
    @AfterViews
    final void initAccountSetting() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("个人信息");
        User userObj = DataSupport.findFirst(User.class);
        if (userObj != null) {
            ImageLoader.getInstance().displayImage(userObj.getHead(), img_avatar, ImageLoadTool.options);
            tv_nickname.setText(userObj.getNickName());
        }
    }

    /**
     * AndroidAnnotations calls this for request code 100 whatever the result code, so the view
     * reloads from the local store even when the edit was cancelled.
     */
    @OnActivityResult(100)
    void UpdateActivityResult() {
        User userObj = DataSupport.findFirst(User.class);
        if (userObj != null) {
            ImageLoader.getInstance().displayImage(userObj.getHead(), img_avatar, ImageLoadTool.options);
            tv_nickname.setText(userObj.getNickName());
        }
    }

    @Click
    void userInfoName() {
        // Request code 100 must match the @OnActivityResult(100) handler above, or the view will
        // not refresh after editing.
        UpdateActivity_.intent(this).startForResult(100);
    }

    @Click
    void userInfoIcon() {
        showDialog();
    }

    /**
     * The item index picks the path: 0 goes to the camera, 1 goes to the gallery, and any other
     * index only dismisses the dialog.
     */
    void showDialog() {
        Dialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_head).setItems(
                R.array.camera_gallery,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            getWritePermission(REQUEST_CODE_CAREMA);
                        } else if (which == 1) {
                            getWritePermission(REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Below Android 6.0, or when the permission is already granted, the chosen action runs at
     * once. Otherwise the permission is requested and onRequestPermissionsResult runs the action
     * later. Exceptions are logged and the action is dropped, and any other request code does
     * nothing.
     */
    void getWritePermission(int requestcode) {
        if (requestcode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int writeStoragePermission = ContextCompat.checkSelfPermission(UserInfoActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserInfoActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    } else {
                        photo();
                    }
                } else {
                    // 6.0以下
                    photo();
                }
            } catch (Exception e) {
                Global.errorLog(e);
            }
        } else if (requestcode == REQUEST_CODE_CAREMA) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int openCameraPermission = ContextCompat.checkSelfPermission(UserInfoActivity.this,
                            Manifest.permission.CAMERA);
                    if (openCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserInfoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_CAREMA);
                    } else {
                        camera();
                    }
                } else {
                    // 6.0以下
                    camera();
                }
            } catch (Exception e) {
                Global.errorLog(e);
            }
        }

    }

    /**
     * A fresh output URI is kept in fileUri because the capture result can come back without a
     * data URI; onActivityResult then falls back to this target.
     */
    void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = CameraPhotoUtil.getOutputMediaFileUri();
        // 将文件地址传给Intent
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, RESULT_REQUEST_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first grant result is checked, since each request asks for a single permission;
        // a denial does nothing.
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photo();
                }
                break;
            }
            case REQUEST_CODE_CAREMA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    camera();
                }
                break;
            }
        }
    }

    /**
     * Uses the same request code as camera(); onActivityResult tells them apart only by whether
     * the result Intent carries a URI.
     */
    void photo() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_REQUEST_PHOTO);
    }

    /**
     * Uploads the cropped file and, on success, fetches the user info again to get the new head
     * URL instead of reading the upload response. Every success and failure branch hides the
     * loading overlay that showBlackLoading opened.
     */
    private void updateHead(String filePath) {

        final APIManager manager = new APIManager();
        showBlackLoading();
        manager.user_uploadHead(this, new File(filePath), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(final Context context, JSONObject response) {
                manager.user_getUserInfo(context, new APIManager.APIManagerInterface.common_object() {
                    @Override
                    public void Success(final Context context, Object model) {
                        User user = (User) model;
                        MyToast.showToast(context, "头像修改成功!");
                        ImageLoader.getInstance().displayImage(user.getHead(), img_avatar, ImageLoadTool.options);
                        ContentValues values = new ContentValues();
                        values.put("head", user.getHead());
                        // Writes the new head into every local User row with a matching uid, so
                        // initAccountSetting and the request-100 reload show the new avatar.
                        DataSupport.updateAll(User.class, values, "uid=" + user.getUid());
                        hideProgressDialog();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {
                        hideProgressDialog();
                    }

                });
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // Gallery results carry the picked URI in data; when data or its URI is null,
                // fileUri keeps the capture target set in camera().
                if (data != null && data.getData() != null) {
                    fileUri = data.getData();
                }
                // A new crop target is made for each pick, and the crop-result branch below reads
                // the cropped file back from it.
                fileCropUri = CameraPhotoUtil.getOutputMediaFileUri();
                Global.cropImageUri(UserInfoActivity.this, fileUri, fileCropUri, 640, 640,
                        RESULT_REQUEST_PHOTO_CROP);
            }
        } else if (requestCode == RESULT_REQUEST_PHOTO_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Turns the crop URI into a file path for the upload; if that throws, the
                    // error is logged and no upload happens.
                    final String path = FileUtil.getPath(UserInfoActivity.this, fileCropUri);
                    updateHead(path);
                } catch (Exception e) {
                    Global.errorLog(e);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on back, so an opener waiting on a result is notified.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    void getData() {

    }

    void setDataToView() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
