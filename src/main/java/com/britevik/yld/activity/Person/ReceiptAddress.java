/*
 * Manages the user's receipt addresses. getData fetches the list from the server into mData, which
 * backs a ReceiptAddrAdapter. The adapter gets three row callbacks: set-default, edit and delete.
 * Setting a default on the server also mirrors that address into a local AddressModel row keyed by
 * the stored user_id. The add button and the edit callback open the address editor for result, and
 * any return triggers a refetch. When started with isChoose true, tapping a row returns that
 * address to the caller and closes the screen.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.ReceiptAddrAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.AddressModel;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.ReceiptAddrModel;
import com.britevik.yld.utils.MyToast;
import com.britevik.yld.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 收货地址管理
 */
@EActivity(R.layout.activity_receipt_address)
public class ReceiptAddress extends BaseActivity {

    @ViewById
    ListView receipt_list;
    /**
     * Shared by the adapter and all three row callbacks, whose positions index into it; it changes
     * only in getData, followed by notifyDataSetChanged.
     */
    List<ReceiptAddrModel> mData = new ArrayList<>();
    ReceiptAddrAdapter myadapter;
    @ViewById
    Button btn_isDefault, btn_add;
    /**
     * Passed by the caller; true turns row taps into a selection that is returned as the result.
     */
    @Extra
    boolean isChoose;
    /**
     * Shown or hidden by BlankViewDisplay, depending on how many addresses are loaded.
     */
    @ViewById
    View blankLayout;

    /**
     * The retry action on the blank view simply runs getData again.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };

    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //显示标题
        getSupportActionBar().setTitle(R.string.per_receiveAddr);
        // The three callbacks, in order: set this row as default, open it for editing, delete it.
        myadapter = new ReceiptAddrAdapter(getApplicationContext(), mData, R.layout.receiept_list, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View vv) {
                // The dialog is hidden in both the success and failure callbacks.
                showDialogLoading();
                final ReceiptAddrModel model = mData.get(position);
                APIManager.getInstance().setDefaultAddr(ReceiptAddress.this, model.getID(), new APIManager.APIManagerInterface.checkPhonePsd_back() {

                    @Override
                    public void Success(Context context, int result) {
                        hideProgressDialog();
                        if (result == 1) {
                            // Expects the user_id preference to hold an integer string; the insert
                            // branch runs Integer.parseInt on it.
                            String user_id = PrefsUtil.getString(context, "user_id");
                            // The local default address is keyed by AID, which holds the user id.
                            List<AddressModel> addr_list = DataSupport.where("AID = ?",user_id).find(AddressModel.class);
                            // The found row for this AID is overwritten, otherwise a new one is
                            // saved. So this path never adds a second row for the same AID.
                            if (addr_list.size() > 0) {
                                AddressModel addr = addr_list.get(0);
                                addr.setID(model.getID());
                                addr.setName(model.getName());
                                addr.setMobile(model.getMobile());
                                addr.setAddress(model.getAddress());
                                addr.setZip(model.getZip());
                                addr.save();
                            } else {
                                AddressModel addr = new AddressModel();
                                addr.setAID(Integer.parseInt(user_id));
                                addr.setID(model.getID());
                                addr.setName(model.getName());
                                addr.setMobile(model.getMobile());
                                addr.setAddress(model.getAddress());
                                addr.setZip(model.getZip());
                                addr.save();
                            }
                            // Refetches so the list reflects the new default from the server.
                            getData();
                        } else {
                            // For any other result the list is left as it was.
                            MyToast.showToast(getApplicationContext(), "设置默认地址失败!");
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {
                        hideProgressDialog();
                    }
                });
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View vv) {
                final ReceiptAddrModel model = mData.get(position);
                // Opens the editor in edit mode for this row's ID; request code 1000 makes the
                // return refetch the list.
                AddReceiptAddrActivity_.intent(ReceiptAddress.this).isEdit(true).ID(model.getID()).startForResult(1000);
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View vv) {
                showDialogLoading();
                final ReceiptAddrModel model = mData.get(position);
                APIManager.getInstance().deleteAddr(getApplicationContext(), model.getID(), new APIManager.APIManagerInterface.no_object() {

                    @Override
                    public void Success(Context context, int result, String message, String enmessage) {
                        hideProgressDialog();
                        // On result 1 the server's message is shown and the list is refetched;
                        // other results only close the dialog.
                        if (result == 1) {
                            MyToast.showToast(context, message);
                            getData();
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {
                        hideProgressDialog();
                    }

                });
            }
        });

        // The adapter is attached before the first fetch, so notifyDataSetChanged in getData
        // updates the visible list.
        receipt_list.setAdapter(myadapter);
        getData();
        receipt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In manage mode a row tap does nothing; the row buttons still work.
                if (isChoose) {
                    ReceiptAddrModel address = mData.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the chosen address from the "address" key as a Serializable
                    // ReceiptAddrModel.
                    bundle.putSerializable("address", address);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * On result 1 the list is replaced by the server's list, so an empty one shows the blank view.
     */
    public void getData() {

        //从服务器获取数据
        showDialogLoading();
        APIManager.getInstance().getReceiptAddress(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                BaseDataListModel<ReceiptAddrModel> addr = (BaseDataListModel<ReceiptAddrModel>) model;
                if (addr.getResult() == 1) {
                    // A null datalist leaves mData empty. A result other than 1 keeps the old
                    // list, but the blank view is still updated from its size.
                    mData.clear();
                    if (addr.getDatalist() != null) {
                        mData.addAll(addr.getDatalist());
                    }
                    myadapter.notifyDataSetChanged();

                }
                BlankViewDisplay.setBlank(mData.size(), ReceiptAddress.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // On failure the current size is passed with false instead of true.
                BlankViewDisplay.setBlank(mData.size(), ReceiptAddress.this, false, blankLayout, onClickRetry);
            }
        });
    }

    /**
     * 设置默认地址
     */
    @Click
    void btn_isDefault(View v) {
        showDialogLoading();
        APIManager.getInstance().setDefaultAddr(this, 1, new APIManager.APIManagerInterface.checkPhonePsd_back() {

            @Override
            public void Success(Context context, int result) {

            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    /**
     * 新增保存地址
     */
    @Click
    void btn_add() {
        // Add mode passes ID 0; returning runs the same 1000 handler that refetches.
        AddReceiptAddrActivity_.intent(this).isEdit(false).ID(0).startForResult(1000);
    }

    /**
     * Takes no result code, so the list is refetched even when the editor is cancelled.
     */
    @OnActivityResult(1000)
    void AddReceiptAddrActivityResult() {
        getData();
    }

}
