/*
 * Shows a grid of cash-out entries fetched through APIManager.cash_member and lets the user act on
 * one. Every entry carries a value read with getQQ. When StringUtil.isQQ accepts that value,
 * tapping the entry opens a dialog whose button starts a chat for it. Otherwise the entry is
 * passed to CashWebViewActivity, which loads the same value as a URL. The activity and its adapter
 * share the modelses list, and the click handler stores the chosen value in qq for the dialog to
 * read later.
 */
package com.britevik.yld.activity.Home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.customview.NoScrollGridView;
import com.britevik.yld.model.BaseListModel;
import com.britevik.yld.model.CashModels;
import com.britevik.yld.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.fragment_cash)
public class CashActivity extends BaseActivity {

    @ViewById
    NoScrollGridView mGridView;
    @ViewById
    ImageView mImg;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    private CashAdapter adapter;

    /**
     * CashAdapter holds this same list object, so loadView's clear and addAll reach the grid once
     * notifyDataSetChanged runs. Replace its contents only, never the list itself.
     */
    private List<CashModels> modelses = new ArrayList<CashModels>();
    /**
     * Set on every item click before setDialog runs; the dialog's chat button reads it at the
     * moment it is clicked.
     */
    private String qq;
    private String img;




    /**
     * Runs after the annotated views are bound. It starts the request, attaches the adapter to the
     * shared list and installs the item click handler.
     */
    @AfterViews
    void init() {
        mToolbarTitleTV.setText("兑现");
        loadView();
        adapter = new CashAdapter(this, modelses);
        mGridView.setAdapter(adapter);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                qq = modelses.get(position).getQQ();
                Log.e("qq---", qq);
                // The entry's value chooses the path: a value accepted by isQQ opens the chat
                // dialog, and any other value goes to the web view as a page address.
                if (StringUtil.isQQ(qq )) {
                    setDialog();
                } else {
                    CashWebViewActivity_.intent(CashActivity.this).cashModel(modelses.get(position)).start();
                }
            }
        });
    }



    /**
     * Builds the chat dialog for the value last stored in qq. The dialog is shown before
     * setContentView so the custom layout replaces the content the dialog installs when shown. Its
     * buttons are then found through the window, not the activity.
     */
    void setDialog(){
        final AlertDialog alertDialog =new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_view);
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
                // Opens a QQ chat through the mqqwpa scheme. When no installed app handles it,
                // nothing opens and the dialog stays.
                String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;//uin为QQ号码
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a loading indicator and asks cash_member for the entries, and both callbacks hide the
     * indicator again. On result 1 the list is cleared when pageIndex is 1, so page 1 replaces the
     * grid and later pages append. For example, 4 old entries plus a page-1 reply of 5 give 5, and
     * a following page-2 reply of 3 gives 8. Any other result code, and a failure, leave the list
     * unchanged.
     */
    public void loadView() {
        showDialogLoading();
        APIManager.getInstance().cash_member(CashActivity.this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object data) {
                hideProgressDialog();
                // This cast relies on cash_member delivering a BaseListModel of CashModels to this
                // callback.
                BaseListModel<CashModels> cashModel = (BaseListModel<CashModels>) data;
                if (cashModel.getResult() == 1) {
                    if (pageIndex == 1) {
                        modelses.clear();
                    }
                    modelses.addAll(cashModel.getData());
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void Failure(Context context, JSONObject errMessage) {
                hideProgressDialog();

            }
        });
    }

    /**
     * Bound by method name to the toolbar's left button; it closes this screen.
     */
    @Click
    void mToolbarLeftIB() {
        finish();
    }



    /**
     * Adapter for the grid that reads rows straight from the shared list it was given.
     */
    class CashAdapter extends BaseAdapter {
        private Context context;
        private List<CashModels> cashModelses;

        public CashAdapter(Context context, List<CashModels> cashModelses) {
            this.context = context;
            this.cashModelses = cashModelses;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return cashModelses == null ? 0 : cashModelses.size();
        }

        @Override
        public Object getItem(int position) {
            return cashModelses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a row is inflated and its three views looked up only when
         * no recycled row is given. The holder is kept in the row's tag. Image, eName and name are
         * set on every call because a recycled row still shows the previous entry's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null ;
            if (convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.cash_img1);
                holder.textView = (TextView) convertView.findViewById(R.id.name);
                holder.ename = (TextView)convertView.findViewById(R.id.eName);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            // Loads the entry's picture asynchronously into the row's image with the shared
            // ImageLoadTool options.
            ImageLoader.getInstance().displayImage(cashModelses.get(position).getPic(), holder.imageView, ImageLoadTool.options);
            holder.ename.setText(cashModelses.get(position).getEName());
            holder.textView.setText(cashModelses.get(position).getName());

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
            TextView ename;
        }
    }
}
