/*
 * Displays a grid of entries, each with a picture and two text labels, and opens a dialog offering
 * a QQ chat when any of the first six entries is tapped. Once the views are bound, init sets the
 * title, starts two independent requests and attaches the grid adapter. get_qq stores the QQ
 * number and loads a header picture into mImg, while cash_member fills the list the adapter reads.
 * The qq field links the two parts: the get_qq response writes it and the dialog's confirm button
 * reads it.
 */
package com.britevik.yld.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseFragment;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.customview.NoScrollGridView;
import com.britevik.yld.model.BaseListModel;
import com.britevik.yld.model.CashModels;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_cash)
public class CashFragment extends BaseFragment {


    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    NoScrollGridView mGridView;
    private CashAdapter adapter;
    private String qq;
    /**
     * Shared with CashAdapter, which keeps this same reference. loadView changes the list in place
     * and then notifies the adapter.
     */
    private List<CashModels> modelses = new ArrayList<>();
    private String[] titles = {"花呗兑现", "白条兑现", "信用卡兑现", "任性付", "唯品花", "分期乐"};
    private String[] title = {"FLOWER CHANTING", "WHITE BARS", "CREDIT CARD", "WAYWARD PAY", "ONLY PRODUCT FLOWERS", "STAGE MUSIC"};
    private String img;
    @ViewById
    ImageView mImg;
    private int imgs[] = {
            R.mipmap.icon_duixian1,
            R.mipmap.icon_duixian2,
            R.mipmap.icon_duixian3,
            R.mipmap.icon_duixian4,
            R.mipmap.icon_duixian5,
            R.mipmap.icon_duixian6
    };
    @AfterViews
    void init() {
        mToolbarTitleTV.setText("兑现");
        loadQQ();
        adapter = new CashAdapter(getActivity(),modelses);
        mGridView.setAdapter(adapter);
        loadView();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All six positions behave the same way, logging qq and opening the dialog. A
                // position past 5 does nothing.
                if (position == 0) {
                    Log.e("QQ", String.valueOf(qq));
                    setDialog();
                }else if (position == 1){
                    Log.e("QQ", String.valueOf(qq));
                    setDialog();

                }else if (position == 2){
                    Log.e("QQ", String.valueOf(qq));
                    setDialog();
                }else if (position == 3){
                    Log.e("QQ", String.valueOf(qq));
                    setDialog();
                }else if (position == 4){
                    Log.e("QQ", String.valueOf(qq));
                    setDialog();
                }else if (position == 5){
                    Log.e("QQ", String.valueOf(qq));
                    setDialog();
                }
            }
        });

    }

    /**
     * The content view is set on the window after show() because AlertDialog installs its own
     * layout when first shown and would replace an earlier one. The buttons are then looked up in
     * that window.
     */
    void setDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_view);
        Button btnDis = (Button) window.findViewById(R.id.cancelBN);


        Button btnConfirm = (Button) window.findViewById(R.id.qqBN);
        btnDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and changes no state.
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a QQ chat with the service account
                String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
                // Reads qq when the button is tapped, not when the dialog opens. If no installed
                // app handles the mqqwpa scheme, nothing opens and the dialog stays.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads data.QQ first and then data.CashPic. If CashPic is missing, the JSONException is
     * caught after qq has already been set, so the chat link works but no picture is shown. If QQ
     * is missing, neither value is set, and a failure leaves qq as it was.
     */
    void loadQQ(){
        APIManager.getInstance().get_qq(getActivity(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response) {
                try {
                    qq = response.getJSONObject("data").getString("QQ");
                    img = response.getJSONObject("data").getString("CashPic");
                    ImageLoader.getInstance().displayImage(img,mImg, ImageLoadTool.options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    public void loadView(){
        // Both callbacks hide the loading indicator, so it also disappears on a result other than
        // 1.
        showDialogLoading();
        APIManager.getInstance().cash_member(getActivity(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                  BaseListModel<CashModels> listModel = (BaseListModel<CashModels>) model;
                if (listModel.getResult() == 1) {
                    // A pageIndex of 1 replaces the list and any other value appends to it. For
                    // example, a second six-item response at pageIndex 1 still leaves six cells,
                    // while at any other value it would leave twelve.
                    if (pageIndex == 1) {
                        modelses.clear();
                    }
                    modelses.addAll(listModel.getData());
                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }
   /**
    * Renders each CashModels as one cell from the item layout: the pic URL goes into the image,
    * and the name and eName go into the two text views.
    */
   class CashAdapter extends BaseAdapter{
        private Context context;
        private List<CashModels> cashModelses;
        public CashAdapter(Context context,List<CashModels> cashModelses) {
            this.context = context;
            this.cashModelses = cashModelses;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells instead of failing.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated and its three views are looked up once, then stored as the
            // tag. A recycled cell reuses that holder and skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
                holder =new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.cash_img1);
                holder.textView = (TextView) convertView.findViewById(R.id.name);
                holder.ename = (TextView) convertView.findViewById(R.id.eName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // All three views are set on every call, so a recycled cell never keeps the previous
            // row's image source or text.
            ImageLoader.getInstance().displayImage(cashModelses.get(position).getPic(),holder.imageView, ImageLoadTool.options);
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
