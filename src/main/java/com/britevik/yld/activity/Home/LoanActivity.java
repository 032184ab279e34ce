/*
 * Shows the home loan screen as a fragment: once its views are bound, it loads the user's loan
 * record, a banner carousel and a support QQ value. Pull-to-refresh on either scroll view repeats
 * the loan and banner loads. Each loan response is parsed into shared fields such as loanID,
 * jkStatus, IsPerson and failure. One of the show methods then switches between the apply panel
 * first_relative and the status panel status_Scroll and sets their texts. The click handlers read
 * those same fields later, so a tap acts on the last successful load. Registering with EventBus in
 * onCreate and unregistering in onDestroy lets a UserEvent.changeStatus event trigger a reload.
 */
package com.britevik.yld.activity.Home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseFragment;
import com.britevik.yld.R;
import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.activity.Person.MessageActivity_;
import com.britevik.yld.activity.attestation.IDPhotoActivity_;
import com.britevik.yld.activity.attestation.MyBorrowingActivity_;
import com.britevik.yld.activity.attestation.PersonalDetailsActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.model.BannerModel;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.CashModels;
import com.britevik.yld.utils.PrefsUtil;
import com.britevik.yld.utils.StringUtil;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.index)
public class LoanActivity extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    @ViewById
    TextView first_now;
    @ViewById
    RelativeLayout first_relative;
    @ViewById
    ConvenientBanner bannerViewPager;
    @ViewById
    Button statusBtn;
    @ViewById
    ImageView info;
    @ViewById
    TextView message;
    @ViewById
    RelativeLayout message_rela1;
    @ViewById
    RelativeLayout message_rela2;
    @ViewById
    RelativeLayout message_rela3;
    @ViewById
    RelativeLayout message_rela4;
    @ViewById
    RelativeLayout message_rela5;
    @ViewById
    PullToRefreshScrollView mScrollView;
    @ViewById
    PullToRefreshScrollView scroll_status;
    @ViewById
    RelativeLayout status_Scroll;
    @ViewById
    TextView tv;
    @ViewById
    ImageView shenheing;
    @ViewById
    TextView xiangqing;
    @ViewById
    TextView tishi;
    @ViewById
    Button tell_kefu;


    /**
     * EventBus delivers changeStatus events here only while the registration made in onCreate is
     * active; the reload then picks the panel again from fresh server data.
     */
    public void onEvent(UserEvent.changeStatus change) {
        loadLoanData();
    }

    Boolean isJiekuan = true;
    /**
     * Holds the Status value from the last successful loan response. loadLoanData uses it to
     * choose a view, showJieKuanView uses it to set texts, and message_rela1 uses it to catch
     * status 5.
     */
    int jkStatus = 0;///借款状态
    /**
     * Set from loanID only on the path that shows the status panel, so on every other path it
     * keeps its earlier value, which starts at 0. xiangqing and statusBtn pass it on.
     */
    int jkID = 0;///借款ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting to 0 on each creation lets loadLoanData show the rejection dialog again for a
        // recreated fragment.
        failure = 0;
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initLoanView() {
        // Runs after view injection, so the refresh views touched by the load callbacks already
        // exist when those callbacks fire.
        loadLoanData();
        // Both scroll views share this fragment as their listener, so pulling either one runs the
        // same onRefresh.
        mScrollView.setOnRefreshListener(this);
        scroll_status.setOnRefreshListener(this);
        GaveBanner();
        loadQQ();

    }

    void loadQQ() {
        APIManager.getInstance().get_qq(getActivity(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {

                try {

                    // If the QQ key is missing, the exception is only printed and ZXQQ keeps its
                    // previous value, which is null before any success. message_rela5 then routes
                    // on that value.
                    ZXQQ = response.getString("QQ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    ////轮播
    ArrayList<String> mBannerDatas = new ArrayList<>();
    List<BannerModel> bannerModels = new ArrayList<BannerModel>();

    /**
     * Loads the banner list. On result 1 it rebuilds the image URL list and rebinds the carousel;
     * on any other result the old pages stay.
     */
    private void GaveBanner() {

        APIManager.getInstance().getBannerList(getActivity(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // An unchecked cast: the callback hands over a plain Object that getBannerList is
                // expected to fill as a list of BannerModel.
                BaseDataListModel<BannerModel> mm = (BaseDataListModel<BannerModel>) model;
                if (mm.getResult() == 1) {
                    mBannerDatas.clear();
                    for (BannerModel banner : mm.getDatalist()) {
                        mBannerDatas.add(banner.getPic());
                    }
                    // setData gives mBannerDatas to the carousel, so the URL list must be complete
                    // before this call.
                    setData();
                    bannerModels.clear();
                    bannerModels.addAll(mm.getDatalist());

                }
                // Only mScrollView's refresh indicator is ended here, on success and on failure
                // alike; scroll_status is ended by loadLoanData.
                mScrollView.onRefreshComplete();

            }

            @Override
            public void Failure(Context context, JSONObject response) {
                mScrollView.onRefreshComplete();
            }
        });
    }

    void setData() {

        // Pages advance every 5000 ms.
        bannerViewPager.startTurning(5000);
        // The creator builds a fresh LocalImageHolder for each page, and each URL in mBannerDatas
        // becomes one page.
        bannerViewPager.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolder();
            }
        }, mBannerDatas);


    }


    /**
     * Adapts one banner URL string to one page view for the carousel.
     */
    class LocalImageHolder implements CBPageAdapter.Holder<String> {
        ImageView imageView;

        @Override
        public View createView(Context context) {
            // The holder keeps the single ImageView it creates here, so UpdateUI depends on
            // createView having run first for this holder.
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {

            // Tags the view with its page index under the R.id.image key, so code that holds the
            // view can tell which page it shows.
            imageView.setTag(R.id.image, position);
            ImageLoader.getInstance().displayImage(data, imageView, ImageLoadTool.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    @Click
    void xiangqing() {

        // Opens the borrowing record for jkID. If the status panel was never shown, jkID is still
        // 0.
        MyBorrowingActivity_.intent(getActivity()).loanLog(jkID).start();

    }

    /**
     * 跳转到消息系统
     */
    @Click
    void info() {


        MessageActivity_.intent(getActivity()).start();


    }

    /**
     * 跳转到设置
     */
    @Click
    void setting() {
        SettingActivity_.intent(getActivity()).start();
    }

    int isID;
    private int loanID;
    private String ZSQQ;
    private int day;

    /**
     * 申请贷款借款
     */
    @Click
    void message_rela1() {
        // A null token means no stored login. That case is checked before any loan field is read,
        // because those fields only hold server data after loadLoanData has succeeded with a
        // token.
        String token = PrefsUtil.getString(getActivity(), Global.TOKEN);
        String firstinfo = first_now.getText().toString().trim();
        if (token == null) {
            // Request code 100 is the same code used by the identity photo and signing screens
            // started from this fragment.
            LoginActivity_.intent(this).startForResult(100);
        } else {
            // Status 5 shows only a notice dialog, with no navigation; its submit text just
            // cancels it.
            if (jkStatus == 5) {

                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();

                alertDialog.setCanceledOnTouchOutside(false);

                window.setContentView(R.layout.worr_sqjd5);
                TextView textView = (TextView) window.findViewById(R.id.submit);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

            } else {

                // This compares against the exact label set by showNoJiekuanView9, so the button
                // text itself marks the re-upload state. Changing that label in one place without
                // the other breaks this branch.
                if (firstinfo.equals("重新提交身份证图片")) {

                    IDPhotoActivity_.intent(this).Type(1).LoanlogID(loanID).startForResult(100);


                } else {
                    // isNoinfo starts at 1 and is set from the same IsPerson value as IsPerson. So
                    // before a successful load this tap does nothing, and after one both fields
                    // are 0 together and the personal details screen opens.
                    if (IsPerson == 0) {///没有个人信息
                        if (isNoinfo == 0) {
                            PersonalDetailsActivity_.intent(this).trop(1).start();

                        }
                    } else {////有个人信息

                        // failure is 1 only after showJieKuanView1 has run. Since that method sets
                        // the flag again, each later tap here shows the rejection dialog once
                        // more.
                        if (failure == 1) {//被拒绝
                            showJieKuanView1();

                        } else {

                            NecessaryCerActivity_.intent(this).start();
                        }
                    }

                }
            }
        }
    }

    @Click
    void message_rela3() {
        // Shows the same placeholder toast as message_rela4; no navigation.
        showButtomToast("敬请期待");

    }

    @Click
    void message_rela4() {
        showButtomToast("敬请期待");
    }

    @Click
    void message_rela2() {

        // Opens the cash screen without any of the loan state loaded here.
        CashActivity_.intent(this).start();
    }

    private String ZXQQ;

    @Click
    void message_rela5() {
        // Chooses by StringUtil.isQQ on the value from loadQQ. If it accepts the value, a dialog
        // with a QQ chat button appears; otherwise the value is handed to the web view screen
        // inside a CashModels object.
        if (StringUtil.isQQ(ZXQQ)) {
            setDialog();
        } else {
            CashModels cashModel = new CashModels();
            cashModel.setQQ(ZXQQ);
            CashWebViewActivity_.intent(getActivity()).cashModel(cashModel).start();

        }
    }

    /**
     * Builds the consult dialog from dialog_view2. Taps outside do not close it, so only the
     * cancel button dismisses it.
     */
    void setDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_view2);
        alertDialog.setCanceledOnTouchOutside(false);
        Button cancel = (Button) window.findViewById(R.id.cancelBN);
        Button qqBn = (Button) window.findViewById(R.id.qqBN);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Logs the current ZXQQ, with the empty-string concatenation turning null into the text
        // null.
        Log.e("咨询客服", "" + ZXQQ);
        qqBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uin parameter carries ZXQQ. Without an app that handles the mqqwpa scheme,
                // nothing opens.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ZXQQ;//uin是发送过去的qq号码
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms both one-shot dialogs: after each resume, the status 9 dialog and the
        // rejected-with-no-loan dialog can each appear once more.
        isshow = false;
        isFirstshow = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Guards the status 9 dialog so repeated reloads within one resume show it only once.
     */
    private boolean isshow = false;
    private int IsPerson = 0;///个人信息
    private int isNoinfo = 1;
    private int fail = 0;
    /**
     * Rejection flag. It is set to 1 by showJieKuanView1 and cleared by onCreate or by a response
     * with no loan. While it is 1, loadLoanData skips the rejection dialog for status 8.
     */
    private int failure;///被拒标记

    /**
     * Without a token, it only ends both refresh indicators. Otherwise it shows the loading
     * dialog, fetches the member's loan state, copies it into fields and picks one show method by
     * loanID and Status.
     */
    public void loadLoanData() {

        String token = PrefsUtil.getString(getActivity(), Global.TOKEN);
        if (token == null) {
            mScrollView.onRefreshComplete();
            scroll_status.onRefreshComplete();
        } else {
            showDialogLoading();

            APIManager.getInstance().Member_isNoComplate(getActivity(), new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response) {

                    // The loading dialog and both refresh indicators are closed before parsing, so
                    // a JSON error below cannot leave them spinning.
                    hideProgressDialog();
                    mScrollView.onRefreshComplete();
                    scroll_status.onRefreshComplete();
                    try {
                        int result = response.getInt("result");
                        // Any other result changes neither fields nor views; only the indicators
                        // above were closed.
                        if (result == 1) {


                            // Keys are read one after another, so a missing key throws at that
                            // read. Fields read before it are already updated, the rest keep stale
                            // values, and no view is switched.
                            loanID = response.getInt("LoanlogID");
                            isID = response.getInt("IsPerson");
                            day = response.getInt("LimitDay");
                            jkStatus = response.getInt("Status");
                            IsPerson = response.getInt("IsPerson");
                            // The flag is stored in IsPerson and isNoinfo alike, so after this
                            // line the two always match.
                            isNoinfo = response.getInt("IsPerson");
                            ZSQQ = response.getString("QQ");
                            // Saves loanID under the have key, and the no-loan branch below writes
                            // 0 there again.
                            PrefsUtil.setInt(getActivity(), "have", loanID);
                            System.out.println("输出结果");

                            // A loanID of 0 means no loan record. In that case the apply panel is
                            // shown and the rejection flag is cleared, so status 8 here uses
                            // showJieKuanView11, which is limited to once per resume, rather than
                            // the day-count dialog.
                            if (loanID == 0) {//没有借款

                                showNoJiekuanView();

                                first_now.setText("我要借款");
                                PrefsUtil.setInt(getActivity(), "have", 0);
                                failure = 0;
                                // For example, loanID 0 with Status 8 sets the label to the borrow
                                // text and then shows the rejected-please-reapply dialog, provided
                                // isFirstshow is still true.
                                if (jkStatus == 8) {///被拒（暂时无法借款）
                                    showJieKuanView11();

                                }


                            } else {///有借款记录

                                if (jkStatus == 8) {///被拒（暂时无法借款）

                                    first_now.setText("借款失败");
                                    // Without this check, every refresh with status 8 would pop
                                    // the day-count dialog again; showJieKuanView1 sets failure to
                                    // 1, which ends the repeats.
                                    if (failure != 1) {

                                        showJieKuanView1();
                                    }

                                } else if (jkStatus == 9) {//重新上传
                                    // Status 9 relabels the apply button so that message_rela1
                                    // sends the user to re-upload the ID photos.
                                    showNoJiekuanView9();

                                } else if (jkStatus == 5) {///还款中
                                    showHJiekuanView5();

                                } else {

                                    //显示具体借款状态
                                    if (loanID > 0) {
                                        // Only a positive loanID reaches the status panel; a
                                        // negative one falls through with no view change.
                                        jkID = loanID;
                                        showJieKuanView();
                                    }

                                }


                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    // A failed request changes no fields, so the screen keeps showing the previous
                    // state.
                    hideProgressDialog();
                    mScrollView.onRefreshComplete();
                    scroll_status.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Shows the apply panel and leaves the label untouched, so the caller sets the text.
     */
    void showNoJiekuanView() {
        first_relative.setVisibility(View.VISIBLE);
        status_Scroll.setVisibility(View.GONE);
    }

    void showHJiekuanView5() {
        first_relative.setVisibility(View.VISIBLE);
        status_Scroll.setVisibility(View.GONE);
        // This label is not checked by message_rela1; status 5 is caught there through jkStatus.
        first_now.setText("我要还款");
    }

    void showNoJiekuanView9() {
        // Shows the status 9 notice dialog at most once per resume, then marks it shown.
        if (isshow == false) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();

            window.setContentView(R.layout.worr_sqjd2);
            alertDialog.setCanceledOnTouchOutside(false);
            TextView textView = (TextView) window.findViewById(R.id.submit);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            isshow = true;
        }

        first_relative.setVisibility(View.VISIBLE);
        status_Scroll.setVisibility(View.GONE);
        // This exact string is what message_rela1 compares against to route to IDPhotoActivity_.
        first_now.setText("重新提交身份证图片");
    }

    /**
     * Switches to the status panel and fills it for statuses 0 to 4 in separate ifs. Any other
     * status matches no branch, so only the panel switch happens and the earlier texts stay.
     */
    void showJieKuanView() {
        first_relative.setVisibility(View.GONE);
        status_Scroll.setVisibility(View.VISIBLE);
        // Status 1 hides statusBtn and shows tell_kefu instead. It does not change ClickeIndex or
        // the shenheing image, so those keep their last values.
        if (jkStatus == 1) {///联系客服
            message.setText("初审通过，请联系客服，进行复审确认！");
            statusBtn.setText("点击联系客服");

            tv.setText("复审中");
            statusBtn.setBackground(getResources().getDrawable(R.drawable.round_corner_btn));
            statusBtn.setVisibility(View.GONE);
            tishi.setVisibility(View.GONE);
            tell_kefu.setVisibility(View.VISIBLE);


        }
        if (jkStatus == 2) {///进行身份证认证
            message.setText("恭喜您，审核通过! 请进行身份证认证");
            statusBtn.setText("身份认证");
            statusBtn.setBackground(getResources().getDrawable(R.drawable.round_corner_btn));
            // ClickeIndex 1 makes statusBtn open the ID photo screen for loanID.
            ClickeIndex = 1;
            statusBtn.setVisibility(View.VISIBLE);
            tell_kefu.setVisibility(View.GONE);
        }
        if (jkStatus == 3) {///签约
            message.setText("恭喜您，身份证认证通过! 可以签约放款了");
            statusBtn.setText("签约");
            statusBtn.setBackground(getResources().getDrawable(R.drawable.round_corner_btn));
            // ClickeIndex 3 makes statusBtn open signing with jkID.
            ClickeIndex = 3;
            statusBtn.setVisibility(View.VISIBLE);
            tishi.setVisibility(View.GONE);
            tell_kefu.setVisibility(View.GONE);

        }
        if (jkStatus == 4) {///审核完成
            shenheing.setImageResource(R.mipmap.shen_wan);
            tv.setText("审核完成");
            message.setText("恭喜您，审核通过! 请联系您的专属客服");
            statusBtn.setVisibility(View.GONE);
            tishi.setVisibility(View.GONE);
            tell_kefu.setVisibility(View.VISIBLE);
        }

        // ClickeIndex 0 makes statusBtn do nothing, matching its wait label.
        if (jkStatus == 0) {///审核中
            shenheing.setImageResource(R.mipmap.icon_shen);
            tv.setText("审核中");
            message.setText("正在进行审核 感谢您的支持!");
            statusBtn.setText("请耐心等待");
            statusBtn.setVisibility(View.VISIBLE);
            ClickeIndex = 0;
            statusBtn.setBackgroundResource(R.drawable.coupon_bg1);
            tishi.setVisibility(View.VISIBLE);
            tell_kefu.setVisibility(View.GONE);
        }


    }


    /**
     * 审核咨询客服
     */
    @Click
    void tell_kefu() {

        // Same routing as message_rela5, but it uses ZSQQ from the loan response and the
        // dialog_view1 layout instead of ZXQQ and dialog_view2.
        if (StringUtil.isQQ(ZSQQ)) {

            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_view1);
            alertDialog.setCanceledOnTouchOutside(false);
            Button cancel = (Button) window.findViewById(R.id.cancelBN);
            Button qqBn = (Button) window.findViewById(R.id.qqBN);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            qqBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ZSQQ;//uin是发送过去的qq号码
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            CashModels cashModel = new CashModels();
            cashModel.setQQ(ZSQQ);
            // When StringUtil.isQQ does not accept ZSQQ, including null before any load, the value
            // is passed to the web view screen instead.
            CashWebViewActivity_.intent(getActivity()).cashModel(cashModel).start();


        }

    }


    /**
     * 贷款被拒弹框
     */
    void showJieKuanView1() {
        // Set before the dialog so loadLoanData's failure check suppresses repeats. message_rela1
        // still calls this directly on each tap.
        failure = 1;
        first_relative.setVisibility(View.VISIBLE);
        status_Scroll.setVisibility(View.GONE);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.worr_sqjd);
        TextView tishiinfo = (TextView) window.findViewById(R.id.days);
        // day comes from LimitDay; for example, 7 yields the text asking to apply again after 7
        // days.
        tishiinfo.setText("您申请的借款审核未通过，请" + day + "天后");
        TextView textView = (TextView) window.findViewById(R.id.submit);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Rejection view used when there is no loan record. The panel always switches, but the dialog
     * only appears while isFirstshow is true, which onResume sets.
     */
    void showJieKuanView11() {
        first_relative.setVisibility(View.VISIBLE);
        status_Scroll.setVisibility(View.GONE);
        if (isFirstshow) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            Window window = alertDialog.getWindow();
            alertDialog.setCanceledOnTouchOutside(false);
            window.setContentView(R.layout.worr_sqjd);
            TextView tishiinfo = (TextView) window.findViewById(R.id.days);
            tishiinfo.setText("您申请的借款审核未通过，请重新申请");
            TextView textView = (TextView) window.findViewById(R.id.submit);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            isFirstshow = false;
        }
    }

    /**
     * Set only by showJieKuanView, for statuses 0, 2 and 3; it tells statusBtn which screen to
     * open.
     */
    private int ClickeIndex = 0;

    @Click
    void statusBtn() {

        // Any value other than 1 or 3, such as 0, makes the tap do nothing.
        if (ClickeIndex == 1) {///进行身份证认证
            IDPhotoActivity_.intent(this).Type(1).LoanlogID(loanID).startForResult(100);
        }
        else if (ClickeIndex == 3) {///签约
            SingedActivity_.intent(this).LoanID(jkID).startForResult(100);

        }
    }


    private boolean isFirstshow = true;

    /**
     * Reloads loan data and banners together, so each load ends its own indicators: loadLoanData
     * ends both, and GaveBanner ends mScrollView.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadLoanData();
        GaveBanner();

    }
}
