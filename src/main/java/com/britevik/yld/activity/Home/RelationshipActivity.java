/*
 * Single-field input screen reused for eight contact fields. The `flags` extra chooses the hint,
 * left icon and keyboard type when the views are ready. The same value is echoed back as "flag"
 * next to the trimmed text under "name", so the caller can tell which field was edited. Any flags
 * value outside 1 to 8 leaves the field unconfigured, and the button then does nothing.
 */
package com.britevik.yld.activity.Home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.utils.DeviceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_relationship)
public class RelationshipActivity extends BaseActivity {

    /**
     * Injected from the launching intent before init runs, and 0 when the caller sets no extra.
     * Only 1 to 8 are handled, and each branch in init and mUpdateBN is an independent if, so at
     * most one of them matches.
     */
    @Extra
    int flags;

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    Button mUpdateBN;
    @ViewById
    EditText mEdit;

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("社交认证");
        DeviceUtil.showSoftInput(this);
        // Flags 1, 3, 4 and 8 only change the hint and use the user icon, keeping the layout's
        // default input type.
        if (flags == 1) {
            mEdit.setHint("请输入姓名！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_user);
            // Puts the icon at the left edge of the field at its intrinsic size, despite the
            // variable name.
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
        }
        if (flags == 2) {
            mEdit.setHint("请输入手机号码！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_phone);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            // Flags 2 and 5 use the phone icon and a digits-only keyboard.
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (flags == 3) {
            mEdit.setHint("与本人关系(父母/配偶/兄弟姐妹)！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_user);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
        }
        if (flags == 4) {
            mEdit.setHint("请输入姓名！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_user);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
        }
        if (flags == 5) {
            mEdit.setHint("请输入手机号码！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_phone);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (flags == 6) {
            mEdit.setHint("请输入QQ号码！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_user);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            // Flag 6 also restricts input to digits while using the user icon.
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (flags == 7) {
            mEdit.setHint("请输入微信号！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_user);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            // Combines the plain text class with the email-address variation, which gives a
            // keyboard suited to IDs with letters and symbols.
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (flags == 8) {
            mEdit.setHint("与本人关系(朋友或同事)！");
            Drawable top = getResources().getDrawable(R.mipmap.icon_user);
            mEdit.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
        }
    }


    /**
     * Each branch differs only in the flag it returns. Nothing is validated, so an empty field
     * returns an empty "name". For example, with flags 6 and input " 12345 ", the caller gets name
     * "12345" and flag 6 with RESULT_OK.
     */
    @Click
    void mUpdateBN() {
        Intent intent = new Intent();
        if (flags == 1) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 1);
            // setResult must come before finish so the result reaches the caller's
            // onActivityResult.
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 2) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 2);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 3) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 3);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 4) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 4);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 5) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 5);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 6) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 6);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 7) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 7);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (flags == 8) {
            String name = mEdit.getText().toString().trim();
            intent.putExtra("name", name);
            intent.putExtra("flag", 8);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Click
    void mToolbarLeftIB() {
        // Leaves without setResult, so the caller sees RESULT_CANCELED and no extras.
        finish();
    }

}
