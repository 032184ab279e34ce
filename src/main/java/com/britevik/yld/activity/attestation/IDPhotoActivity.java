package com.britevik.yld.activity.attestation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.model.BaseModel;
import com.britevik.yld.model.IdentityModel;
import com.britevik.yld.utils.BitmapHelper;
import com.britevik.yld.utils.MyToast;
import com.britevik.yld.utils.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity-photo screen with three slots: 1 is the ID front, 2 the back and 3 the hand-held photo.
 * Each slot counts as done when the server already has its photo or when a local file has been
 * picked for it.
 */
@EActivity(R.layout.activity_idphoto)
public class IDPhotoActivity extends BaseActivity {
    @Extra
    int LoanlogID;

    @ViewById
    Button submitBtn;
    @ViewById
    ImageView fmImage;
    @ViewById
    LinearLayout fm_linear;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageView zpImage;
    @ViewById
    LinearLayout zp_linear;
    @ViewById
    ImageView zmImage;
    @ViewById
    LinearLayout zm_linear;

    @Extra
    int Type;
    private Uri fileCropUri;
    private Uri fileUri;
    private File sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");

    /**
     * 当前拍照是那种类型证照
     * 0，代表未知，1为正面，2为反面，3位手持证照
     */
    int selectIndex;


    /**
     * The three nulls are one placeholder per slot, so later code can set entry selectIndex - 1
     * (0..2). The submit check treats a null entry as a slot that still needs a picture, unless
     * the server already has that slot's photo.
     */
    @AfterViews
    void init() {
        mToolbarTitleTV.setText("身份认证");
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        Log.e("初始化", "初始化");
        selectFiles.add(null);
        selectFiles.add(null);
        selectFiles.add(null);

        getIDPic();
        loadLoanID();
    }

    /**
     * Server paths are relative and get Global.HOST in front. A null path becomes "" and is then
     * skipped, so its flag stays false and submit will need a local file for that slot; a slot
     * whose flag is true needs none.
     */
    void getIDPic() {
        Log.e("获取ID", "获取ID");
        showDialogLoading();
        APIManager.getInstance().getIdentity(this, LoanlogID, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                BaseModel<IdentityModel> idModel = (BaseModel<IdentityModel>) model;
                if (idModel.getResult() == 1) {
                    String ZIDPic;
                    if (idModel.getData().getZIDPic() == null) {
                        ZIDPic = "";
                    } else {
                        ZIDPic = Global.HOST + idModel.getData().getZIDPic();
                    }

                    String FIDPic;
                    if (idModel.getData().getFIDPic() == null) {
                        FIDPic = "";
                    } else {
                        FIDPic = Global.HOST + idModel.getData().getFIDPic();
                    }

                    String ZPIDPic;
                    if (idModel.getData().getIDPic() == null) {
                        ZPIDPic = "";
                    } else {
                        ZPIDPic = Global.HOST + idModel.getData().getIDPic();
                    }


                    if (!"".equals(ZIDPic)) {
                        zmz = true;
                        ImageLoader.getInstance().displayImage(ZIDPic, zmImage, ImageLoadTool.options);
                    }
                    if (!"".equals(FIDPic)) {
                        fmz = true;
                        ImageLoader.getInstance().displayImage(FIDPic, fmImage, ImageLoadTool.options);
                    }
                    if (!"".equals(ZPIDPic)) {
                        zpz = true;
                        ImageLoader.getInstance().displayImage(ZPIDPic, zpImage, ImageLoadTool.options);
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * selectIndex has to be set before the picker opens, because onActivityResult uses it to
     * choose the target view and slot. Request code 2 must match the check there.
     */
    void camera(int index) {
        Log.e("照相机", "照相机");
        // 当前拍照是那种类型证照
        selectIndex = index;
        boolean showCamera = true;
        int maxNum = 1;
        int selectedMode = MultiImageSelectorActivity.MODE_SINGLE;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
        startActivityForResult(intent, 2);

    }

    List<File> selectFiles = Collections.synchronizedList(new ArrayList<File>());
    String zmFile;
    String fmFile;
    String zpFile;
    private boolean zmz;//正面是否照片
    private boolean fmz;//反面是否照片
    private boolean zpz;//手持照片

    /**
     * The slot's server flag is cleared only when a new photo comes back. A picker left without a
     * result keeps that slot's server photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageView imageView = null;
        Log.e("返回", "返回");
        boolean picked = requestCode == 2 && resultCode == RESULT_OK;
        switch (selectIndex) {
            case 1:
                imageView = zmImage;
                if (picked) zmz = false;
                break;
            case 2:
                imageView = fmImage;
                if (picked) fmz = false;
                break;
            case 3:
                imageView = zpImage;
                if (picked) zpz = false;
                break;
        }
        Log.e("flag===", selectIndex + "");
        super.onActivityResult(requestCode, resultCode, data);
        // At most one picture is picked, so only the first returned path is read.
        if (picked) {
            Log.e("data", data.toString());
            final String mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0);
            ImageLoader.getInstance().displayImage("file://" + mSelectPath, imageView, ImageLoadTool.options);
            // Shrinking and saving run off the UI thread. The slot stays null until this finishes,
            // so a submit tapped before then asks for that photo again. The slot is fixed now, as
            // another tap may change selectIndex before the thread ends.
            final int slot = selectIndex - 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapHelper.getSmallBitmap(mSelectPath);
                    File file = BitmapHelper.saveMyBitmap(bitmap, System.currentTimeMillis()+"");
                    selectFiles.set(slot, file);
                }
            }).start();

        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The camera permission is checked first, and storage is asked for only once the camera is
     * granted. On a tap where either is missing, the picker is not opened.
     */
    @Click
    void zm_linear() {
        Log.e("正面", "正面");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.setString(this, "zp", "1");
                camera(1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Click
    void fm_linear() {
        Log.e("反面", "反面");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.setString(this, "zp", "1");
                camera(2);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Click
    void zp_linear() {
        Log.e("照片", "照片");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.setString(this, "zp", "1");
                camera(3);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * When all three photos already came from the server, nothing is uploaded and the screen just
     * closes.
     */
    @Click
    void submitBtn() {

        if (zmz && fmz && zpz) {
            showButtomToast("提交成功");
            finish();
            return;
        }

        // tips is in slot order. i stops at the first null entry whose photo the server lacks, so
        // the message names the first missing photo.
        String[] tips = new String[]{"身份证正面", "身份证背面", "手持身份证"};
        boolean[] onServer = {zmz, fmz, zpz};
        int i = 0;
        boolean result = false;
        for (File file : selectFiles) {
            if (file == null && !onServer[i]) {
                result = true;
                break;
            }
            i++;
        }
        if (result) {
            MyToast.showToast(this, "请选择" + tips[i]);
            return;
        }
        showProgressBar(true, "上传身份证照片...");
        uploadImg(nextFile(0));
    }

    /**
     * The first slot from index from on that holds a picked file, or selectFiles.size() if none
     * does. Slots without one have their photo on the server and are not uploaded again.
     */
    private int nextFile(int from) {
        while (from < selectFiles.size() && selectFiles.get(from) == null) {
            from++;
        }
        return from;
    }

    private int xiangji = 3;
    private final int RESULT_REQUEST_PHOTO = 1025;
    private final int RESULT_REQUEST_PHOTO_CROP = 1026;

    int loanID;

    /**
     * Uploads run one after another over the slots with a picked file. Slot index is sent as kind
     * index + 1, then user info is refreshed, then the next such slot starts. After the last one
     * the screen closes, and a status change is posted only when Type is 1. A failure at any step
     * stops the chain.
     */
    private void uploadImg(final int index) {

        final APIManager manager = new APIManager();
        // loanID stays 0 until loadLoanID has a successful response.
        manager.user_sfzPhoto(this, selectFiles.get(index), index + 1, loanID, Type, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(final Context context, JSONObject response) {

                manager.user_getUserInfo(context, new APIManager.APIManagerInterface.common_object() {
                    @Override
                    public void Success(Context context, Object model) {
                        int next = nextFile(index + 1);
                        if (next < selectFiles.size()) {
                            uploadImg(next);
                        } else {
                            MyToast.showToast(context, "上传成功!!!");
                            showProgressBar(false);
                            if (Type == 1) {
                                EventBus.getDefault().post(new UserEvent.changeStatus());//状态跟着变
                            }
                            finish();
                        }
                    }


                    @Override
                    public void Failure(Context context, JSONObject response) {
                        showProgressBar(false);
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

    /**
     * loanID is updated only when result is 1. Otherwise it keeps its previous value, 0 at first.
     */
    void loadLoanID() {
        showDialogLoading();
        APIManager.getInstance().Member_isNoComplate(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {
                hideProgressDialog();
                try {
                    if(response.getInt("result")==1){
                        loanID = response.getInt("LoanlogID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }
}
