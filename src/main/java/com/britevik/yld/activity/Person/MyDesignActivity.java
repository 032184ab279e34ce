/*
 * Shows the user's saved designs in a list and lets them delete one. createView sets up the
 * toolbar and a DesignAdapter with three row callbacks, then loadData requests the first page of
 * up to 20 designs. The first and third callbacks only show a waiting toast. The second asks for
 * confirmation, deletes the design on the server by ID, and then drops it from mData. Loading,
 * deleting and the retry handler all use the loading dialog from BaseActivity.
 */
package com.britevik.yld.activity.Person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.DesignAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.DesignModel;
import com.britevik.yld.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 我的设计
 */
@EActivity(R.layout.activity_my_design)
public class MyDesignActivity extends BaseActivity {

    @ViewById
    ListView mylist;
    @ViewById
    View blankLayout;

    DesignAdapter myadapter;
    List<DesignModel> mData = new ArrayList<>();

    @AfterViews
    void initView() {
        createView();
    }

    void createView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.per_mydesign);
        // pageIndex and pageSize are inherited from BaseActivity; only page 1 is requested, so
        // each load replaces the list.
        pageIndex = 1;
        pageSize = 20;
        // The three callbacks follow in order: first toast, delete with confirmation, second
        // toast.
        myadapter = new DesignAdapter(getApplicationContext(), mData, R.layout.item_mydesign_list, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View view) {

                showMiddleToast("程序猿正在日夜兼程，请耐心等待...");
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(final Context context, final int position, View view) {
                // The dialog is built on the activity, not on the application context the adapter
                // was given, because an AlertDialog needs an activity window.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDesignActivity.this);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.confirm_delete);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // position is captured when the row is tapped and read only after the user
                        // confirms, so the list must not change in between.
                        showDialogLoading();
                        final DesignModel model= mData.get(position);
                        APIManager.getInstance().deleteDesign(context, model.getID(), new APIManager.APIManagerInterface.no_object() {
                            @Override
                            public void Success(Context context, int result, String resultMessage, String resultMsgEn) {
                                hideProgressDialog();
                                // On success the row at the captured position is removed locally
                                // instead of reloading; on any other result the list is left as it
                                // is.
                                if(result==1){
                                    MyToast.showToast(context,resultMessage);
                                    mData.remove(position);
                                    myadapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void Failure(Context context, JSONObject response) {
                                hideProgressDialog();
                            }
                        });
                    }
                });
                // The negative button needs no action because the dialog dismisses itself.
                builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View view) {
                showMiddleToast("程序猿正在日夜兼程，请耐心等待...");

            }
        });
        mylist.setAdapter(myadapter);

        loadData();
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    void loadData() {
        showDialogLoading();
        APIManager.getInstance().getDesign(this, pageIndex, pageSize, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // On page 1 the list is cleared before the result is checked, so a result other
                // than 1 leaves an empty list and the blank view.
                if (pageIndex == 1) {
                    mData.clear();
                }
                BaseDataListModel<DesignModel> mm = (BaseDataListModel<DesignModel>) model;
                if (mm.getResult() == 1) {
                    mData.addAll(mm.getDatalist());
                }
                // The adapter is notified even when the result is not 1, so the cleared list is
                // redrawn.
                myadapter.notifyDataSetChanged();
                BlankViewDisplay.setBlank(mData.size(), MyDesignActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // On failure mData keeps its contents, and BlankViewDisplay gets the count, a
                // false flag and the retry listener that reloads.
                BlankViewDisplay.setBlank(mData.size(), MyDesignActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

}
