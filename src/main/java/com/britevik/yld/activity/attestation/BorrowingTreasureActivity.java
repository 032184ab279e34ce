/*
 * Lets the user pick front and back pictures for a two-sided identity check, shows any pictures
 * the server already holds, and uploads new ones one after another. On start it asks the server
 * for the saved pictures and the loan record id. A tap on either side checks camera and storage
 * permissions and opens a single-image picker. The picker result fills that side's preview and,
 * after a background shrink-and-save, its slot in selectFiles. Submit checks the slots, then
 * uploads slot 0 and slot 1 in turn, refreshing user info after each, before closing.
 */
package com.britevik.yld.activity.attestation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.utils.BitmapHelper;
import com.britevik.yld.utils.MyToast;
import com.britevik.yld.utils.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidAnnotations generates a subclass that binds the ViewById fields and Click methods by view
 * id and runs init once the layout is inflated.
 */
@EActivity(R.layout.activity_borrowing_treasure)
public class BorrowingTreasureActivity extends BaseActivity {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    Button submitBtn;
    @ViewById
    RelativeLayout zm_linear;
    @ViewById
    RelativeLayout fm_linear;
    @ViewById
    ImageView zmImage;
    @ViewById
    ImageView fmImage;
    @ViewById
    ImageView zm_linears;
    @ViewById
    ImageView fm_linears;
    String zpFile, zmFile, fmFile;
    /**
     * Holds two slots: index 0 for the front picture and index 1 for the back. init puts a null in
     * each, so set(slot, ...) and get(index) stay in range. The list is synchronized because
     * picker worker threads write the slots while submit reads them on the UI thread.
     */
    List<File> selectFiles = Collections.synchronizedList(new ArrayList<File>());

    private final int RESULT_REQUEST_PHOTO = 0x401;
    private final int RESULT_REQUEST_PHOTO_CROP = 0x402;
    private Uri fileUri, fileCropUri;
    private Boolean isNull = false;
    private int IsAge = 0;
    /**
     * Set on the UI thread as soon as the picker returns a picture for that side, before its file
     * slot is filled, so either can be true while its slot is still null.
     */
    private boolean isfirst = false, issecond = false;
    @ViewById
    TextView show1, show2;
    @ViewById
    CheckBox btn_agree;
/**
 * Stays 0 until the loan-record request succeeds with result 1.
 */
int loanID;
    /**
     * Both server requests start here and each shows a loading dialog. The two null slots must
     * exist before any picker result calls set on them.
     */
    @AfterViews
    void init() {
        mToolbarTitleTV.setText("借贷宝认证");
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        getIDPic();
        selectFiles.add(null);
        selectFiles.add(null);
        loadLoanID();
    }

    /**
     * Fetches the saved pictures and, for each side whose URL is not the text "null", loads it
     * into the preview and hides that side's placeholder. A result other than 1 changes nothing.
     */
    void getIDPic() {
        showDialogLoading();
        APIManager.getInstance().getjiedaibaoIdentity(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {
                try {
                    // A JSON null reads back from getString as the text "null", which is why the
                    // checks below compare against that string.
                    if (response.getInt("result") == 1) {
                        String ZIDPic;
                        if (response.getString("Pic1") == null) {
                            ZIDPic = "";
                        } else {
                            ZIDPic = response.getString("Pic1");
                        }
                        String pic2;

                        if (response.getString("Pic2") == null) {
                            pic2 = "";
                        } else {
                            pic2 = response.getString("Pic2");
                        }
                        if (ZIDPic.equals("null") || pic2.equals("null")) {
                            isNull = true;
                        }

                        // Only a side with a saved picture swaps its placeholder for the preview.
                        // selectFiles is not touched, so a saved picture alone does not fill an
                        // upload slot.
                        if (!ZIDPic.equals("null")) {
                            ImageLoader.getInstance().displayImage(ZIDPic, zmImage, ImageLoadTool.options);
                            zm_linears.setVisibility(View.GONE);
                            zmImage.setVisibility(View.VISIBLE);
                        }
                        if (!pic2.equals("null")) {
                            ImageLoader.getInstance().displayImage(pic2, fmImage, ImageLoadTool.options);
                            fm_linears.setVisibility(View.GONE);
                            fmImage.setVisibility(View.VISIBLE);
                        }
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

    /**
     * Stores the id from the LoanlogID field. On failure or a result other than 1, loanID keeps
     * its previous value.
     */
    void loadLoanID() {
        showDialogLoading();
        APIManager.getInstance().Member_isNoComplate(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {
                hideProgressDialog();
                try {
                    if (response.getInt("result") == 1) {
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

    /**
     * Records the side (1 front, 2 back) in selectIndex, then opens the picker for one gallery
     * picture with its in-picker camera button hidden.
     */
    void camera(int i) {
        Log.e("照相机", "照相机");
        selectIndex = i;
        boolean showCamera = false;
        int maxNum = 1;
        int selectedMode = MultiImageSelectorActivity.MODE_SINGLE;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
// 最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);

        startActivityForResult(intent, 2);
    }

    /**
     * Side chosen by the last camera call. onActivityResult reads it because the picker result
     * carries no side of its own.
     */
    int selectIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageView imageView = null;
        Log.e("返回", "返回");
        // Any value other than 1 or 2 leaves imageView null.
        switch (selectIndex) {
            case 1:
                imageView = zmImage;
                break;
            case 2:
                imageView = fmImage;
                break;
        }
        Log.e("flag===", selectIndex + "");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2, the picker started by camera, is handled. A cancelled pick leaves
        // that side's flags, preview and slot as they were.
        if (requestCode == 2) {

            // 获取返回的图片列表
            if (resultCode == RESULT_OK) {
                if (selectIndex == 1) {
                    isfirst = true;
                    zmImage.setVisibility(View.VISIBLE);
                    show1.setVisibility(View.GONE);
                    zm_linears.setVisibility(View.GONE);
                } else if (selectIndex == 2) {
                    issecond = true;
                    fmImage.setVisibility(View.VISIBLE);
                    show2.setVisibility(View.GONE);
                    fm_linears.setVisibility(View.GONE);
                }
                // EXTRA_RESULT holds the chosen paths; in single mode the first entry is the one
                // picture, shown at once from the local file.
                final String mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0);
                ImageLoader.getInstance().displayImage("file://" + mSelectPath, imageView, ImageLoadTool.options);
                // Shrinking and saving the bitmap runs off the UI thread. The slot is filled only
                // when this thread finishes, so it stays null until then. The slot is fixed now, as
                // another tap may change selectIndex before the thread ends.
                final int slot = selectIndex - 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapHelper.getSmallBitmap(mSelectPath);
                        File file = BitmapHelper.saveMyBitmap(bitmap, System.currentTimeMillis() + "");
                        selectFiles.set(slot, file);
                    }
                }).start();
            }
        }
    }

    /**
     * Front tap: the picker opens only when camera and external-storage write permissions are both
     * already granted. Otherwise this tap only asks for the first missing one, camera with request
     * code 1, then storage with code 7.
     */
    @Click
    void zm_linear() {
        Log.e("正面", "正面");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Log.e("正面", "1");
            Log.i("TEST", "Granted");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.setString(BorrowingTreasureActivity.this, "zp", "1");
                camera(1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }

        } else {
            Log.e("正面", "2");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * 反面
     */
    @Click
    void fm_linear() {
        // Same permission order and picker call as zm_linear, but for side 2, whose picture goes
        // to fmImage and slot 1.
        Log.e("反面", "反面");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.setString(BorrowingTreasureActivity.this, "zp", "1");
                camera(2);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }


    /**
     * Closes without setting a result, unlike onBackPressed.
     */
    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * The back key reports RESULT_OK to the caller even when nothing was uploaded.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Click
    void submitBtn() {
        String[] ss = {"Pic1", "Pic2"};
        Boolean flog = false;
        int i = 0;
        // Stops at the first null slot and sets flog; with slots [file, null], flog becomes true
        // after one step.
        for (File file : selectFiles) {
            if (file == null) {
                flog = true;
                break;
            }
            i++;
        }
        // With the box checked, IsAge is 1 and the upload starts with no slot check. Unchecked,
        // IsAge is 0 and any empty slot blocks it.
        if (btn_agree.isChecked()){
            IsAge=1;
        }else {
            IsAge=0;
            // Example: front picked but back not, so isfirst is true and issecond false, and the
            // second-picture message shows. If both flags are true but a slot is still null
            // because its shrink thread has not finished, the method returns with no message.
            if (flog) {
                if (!isfirst) {
                    MyToast.showToast(BorrowingTreasureActivity.this, "请选择第一张截图");
                    return;
                } else if (!issecond) {
                    MyToast.showToast(BorrowingTreasureActivity.this, "请选择第二张截图");
                }
                return;
            }
        }
        // Starts at slot 0; uploadImg walks the remaining slots itself.
        uploadImg(0);
    }

    /**
     * Uploads the file at index with part number index+1 and IsAge. On success it refreshes user
     * info and then recurses for the next index, so the uploads run strictly in order. Any failure
     * hides the dialog and ends the chain, leaving later slots unsent.
     */
    private void uploadImg(final int index) {
        Log.e("选择23", "" + IsAge);
        final APIManager manager=new APIManager();
        showBlackLoading();
        manager.user_jdbPhoto(this, selectFiles.get(index),index+1, IsAge, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(final Context context, JSONObject response) {
                manager.user_getUserInfo(context, new APIManager.APIManagerInterface.common_object() {
                    @Override
                    public void Success(Context context, Object model) {
                        // size()-1 is 1 with the two slots from init, so index 0 leads to
                        // uploadImg(1) and index 1 shows the success message and finishes.
                        if (index != selectFiles.size() - 1) {
                            uploadImg(index + 1);
                        } else {
                            MyToast.showToast(context, "上传成功!!!");
                            hideProgressDialog();
                            finish();
                        }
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
}
