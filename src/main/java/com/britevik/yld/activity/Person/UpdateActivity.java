/*
 * Nickname editor that loads the first stored User into the text field. On submit it calls
 * update_info with the new name, an empty username, type 1 and an empty extra string. When the
 * result is 1, it writes the name into the local User table, returns RESULT_OK and closes. Any
 * other result shows the server message and keeps the screen open; a Failure only hides the
 * spinner. The success callback reads the uid from the user field that initView set.
 */
package com.britevik.yld.activity.Person;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.User;
import com.britevik.yld.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_update)
public class UpdateActivity extends BaseActivity {

    @ViewById
    Button btnUpdate;
    @ViewById
    LinearLayout layout_nickname;
    @ViewById
    EditText edit_nickname;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * This default empty User keeps user non-null when no row is stored.
     */
    User user = new User();


    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("修改昵称");

        // Takes the first stored User. Without such a row user stays an empty User (uid 0).
        User u = DataSupport.findFirst(User.class);
        if (u != null) {
            user = u;
        }
        layout_nickname.setVisibility(View.VISIBLE);
        edit_nickname.setText(user.getNickName());


    }


    @Click
    void btnUpdate() {

        // length() counts the field's current text, so an empty field shows the nickname prompt
        // instead of sending. Nothing trims the text, so a name made only of spaces is sent.
        if (edit_nickname != null && edit_nickname.length() > 0) {
            // The name is declared final so the anonymous callback can capture it and store it
            // after the reply.
            final String nickname = edit_nickname.getText().toString();
            String username = "";
            showBlackLoading();
            APIManager.getInstance().update_info(this, nickname, username, 1, "", new APIManager.APIManagerInterface.no_object() {
                @Override
                public void Success(Context context, int result, String message, String enmessage) {
                    hideProgressDialog();
                    if (result == 1) {
                        showMiddleToast(message);
                        user.setNickName(nickname);
                        ContentValues values = new ContentValues();
                        values.put("NickName", user.getNickName());
                        // The where clause is built from the uid, e.g. uid 42 gives "uid=42". With
                        // the default User the uid is 0, so only rows whose uid is 0 would be
                        // updated.
                        DataSupport.updateAll(User.class, values, "uid=" + user.getUid());
                        // RESULT_OK lets the caller know that the nickname was changed.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showMiddleToast(message);
                    }

                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    hideProgressDialog();
                }
            });
        } else {
            MyToast.showToast(this, getResources().getString(R.string.nickname_prompt));
        }
    }

    /**
     * The custom toolbar's back arrow closes the screen without setting a result, so the caller
     * receives the default RESULT_CANCELED.
     */
    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
