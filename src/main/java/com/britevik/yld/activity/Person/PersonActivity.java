/*
 * Personal centre screen. After the views are bound, it registers with EventBus, makes sure the
 * LitePal database exists, wires six buttons to one click handler, then calls loadView. loadView
 * branches on the stored token: with no token it shows the default avatar and a prompt. With a
 * token it first shows the cached local User, then fetches the user from the server, inserts or
 * updates it in LitePal, and refreshes the name and avatar. Login and forget events, and returning
 * from the login, settings or user info screens, all run loadView again. While logged out, every
 * button sends the user to login.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.activity.user.UserInfoActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.model.User;
import com.britevik.yld.utils.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * 个人中心
 */
@EActivity(R.layout.activity_person)
public class PersonActivity extends BaseActivity implements View.OnClickListener {
    @ViewById
    ImageView back, img_avatar;
    @ViewById
    TextView txt_nickname;

    Button mydesign, myorder, shopcart, receiveAddr, mymessage, setting;

    Context context;

    @AfterViews
    void initView() {
        // Both onEvent handlers depend on this registration; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        //创建表
        Connector.getDatabase();
        //加载个人中心按钮
        mydesign = (Button) findViewById(R.id.btn_mydesign);
        myorder = (Button) findViewById(R.id.btn_myorder);
        shopcart = (Button) findViewById(R.id.btn_shopcart);
        receiveAddr = (Button) findViewById(R.id.btn_receiveAddr);
        mymessage = (Button) findViewById(R.id.btn_mymessage);
        setting = (Button) findViewById(R.id.btn_setting);
        //设置监听
        mydesign.setOnClickListener(this);
        myorder.setOnClickListener(this);
        shopcart.setOnClickListener(this);
        receiveAddr.setOnClickListener(this);
        mymessage.setOnClickListener(this);
        setting.setOnClickListener(this);

        loadView();
    }

    void loadView() {
        String token = PrefsUtil.getString(this, Global.TOKEN);
        // Only a null token counts as logged out.
        if (token == null) {
            // 未登录时显示默认头像及提示
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.avatar);
            img_avatar.setImageBitmap(bit);
            txt_nickname.setText(R.string.per_nologin_text);
        } else {
            // The local row is shown first so a cached name and avatar appear at once; loadData
            // then overwrites them when the server answers.
            loadLocal();
            loadData();
        }
    }


    @Click
    void back() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to onEvent methods by their parameter type; both handlers simply rebuild
     * the view, for example after a login or a password reset elsewhere.
     */
    public void onEvent(UserEvent.loginDestoryEvent event) {
        loadView();
    }

    public void onEvent(UserEvent.forgetDestoryEvent event) {
        loadView();
    }

    /**
     * Tapping the avatar opens login when logged out, otherwise the user info screen.
     */
    @Click(R.id.layout_avatar)
    void clickLogin(View v) {
        String token = PrefsUtil.getString(this, Global.TOKEN);
        if (token == null) {
            // The request codes 1000 and 3000 match the @OnActivityResult handlers below, which
            // reload the view.
            LoginActivity_.intent(this).startForResult(1000);
        } else {
            UserInfoActivity_.intent(this).startForResult(3000);
        }
    }


    void loadData() {
        APIManager.getInstance().user_getUserInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                User user = (User) model;
                if (user != null) {
                    // Looks up an existing row by uid to decide between insert and update.
                    List<User> users = DataSupport.where("uid = ?", String.valueOf(user.getUid())).find(User.class);
                    if (users.isEmpty()) {
                        // The user_id preference is written only on this insert path, so it is set
                        // when a uid's row is first created and left alone on later updates;
                        // ReceiptAddress reads it.
                        user.save();
                        //添加个人信息时记录用户的id
                        PrefsUtil.setString(context, "user_id", String.valueOf(user.getUid()));
                        Log.e("1", "添加--------->> user" + user.printUserInfo());
                    } else {
                        // Updates every stored row whose uid matches, rather than saving a second
                        // copy.
                        user.updateAll("uid = ?", String.valueOf(user.getUid()));
                        Log.e("1", "修改-------->> user" + user.printUserInfo());
                    }
                    txt_nickname.setText(user.getNickName());
                    // Same loader options as loadLocal, so the cached and fresh avatars display
                    // alike.
                    ImageLoader.getInstance().displayImage(user.getHead(), img_avatar, ImageLoadTool.options);
                }
            }

            // On failure the locally cached name and avatar stay as shown.
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    void loadLocal() {
        // Takes whichever User row comes first, with no uid filter.
        User localUser = DataSupport.findFirst(User.class);
        if (localUser != null) {
            txt_nickname.setText(localUser.getNickName());
            ImageLoader.getInstance().displayImage(localUser.getHead(), img_avatar, ImageLoadTool.options);
            Log.e("1", "数据库-------->> user" + localUser.printUserInfo());
        }
    }


    /**
     * These handlers take no result code, so they run whatever the started screen returns,
     * including a cancel.
     */
    @OnActivityResult(1000)
    void LoginActivityResult() {
        loadView();
    }

    @OnActivityResult(2000)
    void SettingActivityResult() {
        loadView();
    }


    @OnActivityResult(3000)
    void UserInfoActivityResult() {
        loadView();
    }


    /**
     * 个人中心按钮监听
     */
    @Override
    public void onClick(View v) {
        // Every button is gated on the token, so a logged-out user reaches login first and comes
        // back through the 1000 handler.
        String token = PrefsUtil.getString(this, Global.TOKEN);
        if (token == null) {
            LoginActivity_.intent(this).startForResult(1000);
        } else {
            switch (v.getId()) {
                case R.id.btn_mydesign: {
                    //我的设计界面
                    MyDesignActivity_.intent(this).start();
                    break;
                }
                case R.id.btn_myorder: {
                    //我的订单界面
                    OrderActivity_.intent(this).start();
                    break;
                }
                case R.id.btn_shopcart: {
                    //购物车界面
                    CartActivity_.intent(this).start();
                    break;
                }
                case R.id.btn_receiveAddr: {
                    //收货地址界面
                    ReceiptAddress_.intent(this).isChoose(false).start();
                    break;
                }
                case R.id.btn_mymessage: {
                    //我的消息界面
                    MessageActivity_.intent(this).start();
                    break;
                }
                case R.id.btn_setting: {
                    //设置界面
                    SettingActivity_.intent(this).startForResult(2000);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
