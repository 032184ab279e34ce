/*
 * Shows the user's cart as a list, lets them change quantities and tick items, then opens checkout
 * with the ticked ones. loadData fetches the first page into mData through APIManager. The
 * adapter's four click callbacks raise or lower a quantity on the server, toggle an item in
 * selectList, or open PicActivity_. selectList holds the ticked items and is the only input to
 * calculatePrice, which refreshes totalPrice and the price label after every change. btn_calculate
 * passes the selection and total to CalculateActivity_ with request code 1000, and the matching
 * result handler clears the selection and reloads.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.CartAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.CartModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_cart)
public class CartActivity extends BaseActivity {

    @ViewById
    View blankLayout;
    @ViewById
    ListView mylist;
    @ViewById
    TextView tv_price;
    @ViewById
    CheckBox btn_choose;
    @ViewById
    GridView gv_size;

    CartAdapter myadapter;
    /**
     * Sum of price times quantity over selectList, rounded to one decimal by calculatePrice and
     * passed to checkout.
     */
    float totalPrice;
    /**
     * Items the user has ticked, kept in step with the row checkboxes and with btn_choose, and
     * used for both the total and checkout.
     */
    List<CartModel> selectList=new ArrayList<>();
    List<CartModel> mData = new ArrayList<>();

    /**
     * 初始化页面
     */
    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.my_cart);
        // pageIndex and pageSize are inherited from BaseActivity; only page 1 is requested here,
        // so loadData replaces mData rather than appending to it.
        pageIndex=1;
        pageSize=10;
        // The four callbacks are passed in this order: increase quantity, decrease quantity,
        // toggle selection, open PicActivity_.
        myadapter = new CartAdapter(this, mData, R.layout.item_cart_list, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(final Context context, int position, View view) {
                final CartModel cart = mData.get(position);
                int num = cart.getNum();
                num++;
                final int count=num;
                // The new count is sent first and applied to the local model only when the server
                // answers with result 1, so the row never shows a quantity the server refused.
                APIManager.getInstance().updateNum(context, cart.getID(), count, new APIManager.APIManagerInterface.no_object() {
                    @Override
                    public void Success(Context context, int result, String resultMessage, String resultMsgEn) {
                        if(result==1){
                            cart.setNum(count);
                            calculatePrice();
                            myadapter.notifyDataSetChanged();
                        }
                        else{
                            showMiddleToast(resultMessage);
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {

                    }
                });
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(final Context context, int position, View view) {
                final CartModel cart = mData.get(position);
                int num = cart.getNum();
                num--;
                // Lets the quantity drop to 0 but not below: from 1 it becomes 0 and is sent,
                // while from 0 it would be -1 and nothing is sent.
                if (num != -1) {
                    final int count=num;
                    APIManager.getInstance().updateNum(context, cart.getID(), count, new APIManager.APIManagerInterface.no_object() {
                        @Override
                        public void Success(Context context, int result, String resultMessage, String resultMsgEn) {
                            if(result==1){
                                cart.setNum(count);
                                calculatePrice();
                                myadapter.notifyDataSetChanged();
                            }
                            else{
                                showMiddleToast(resultMessage);
                            }
                        }

                        @Override
                        public void Failure(Context context, JSONObject response) {

                        }
                    });
                }
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View view) {
                final CartModel model= mData.get(position);
                CheckBox cb= (CheckBox) view;
                if(cb.isChecked()){
                    selectList.add(model);
                    // Ticking the last unticked row also ticks btn_choose, for example with 3 rows
                    // of which 2 are already selected.
                    if(selectList.size()==mData.size()){
                        btn_choose.setChecked(true);
                    }
                }
                else{
                    // remove relies on CartModel equality to find the entry added earlier.
                    selectList.remove(model);
                    if(selectList.size()<mData.size()){
                        btn_choose.setChecked(false);
                    }
                }
                calculatePrice();
            }
        }, new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View view) {
                PicActivity_.intent(context).start();
            }
        });
        mylist.setAdapter(myadapter);
        loadData();
    }

    @Click
    void btn_choose(View view){
        CheckBox cb= (CheckBox) view;
        if(cb.isChecked()){
            // The adapter's isChecked flag makes every row draw as ticked, or unticked, on the
            // next notifyDataSetChanged.
            myadapter.isChecked = true;
            selectList.clear();
            selectList.addAll(mData);
        }
        else{
            myadapter.isChecked = false;
            selectList.clear();
        }
        myadapter.notifyDataSetChanged();
        calculatePrice();
    }

    /**
     * Runs when CalculateActivity_, started with request code 1000, returns; the selection and the
     * select-all box are reset before the cart is reloaded.
     */
    @OnActivityResult(1000)
    void CalculateActivityResult(Intent data){
        selectList.clear();
        myadapter.isChecked = false;
        btn_choose.setChecked(false);
        loadData();
    }

    @Click
    void btn_calculate(){
        if(selectList.size()>0&&selectList!=null) {
            // The selected items go under the key "cart" together with totalPrice, and the request
            // code must match the one in CalculateActivityResult.
            CalculateActivity_.intent(this)
                    .totalPrice(totalPrice)
                    .parcelableArrayListExtra("cart", (ArrayList) selectList)
                    .startForResult(1000);
        }
        else{
            showMiddleToast(R.string.cart_choose_prompt);
        }
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    void loadData() {
        showDialogLoading();
        APIManager.getInstance().getCartList(this, pageIndex, pageSize, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                BaseDataListModel<CartModel> mm = (BaseDataListModel<CartModel>) model;
                // Only result 1 counts as success; any other result leaves mData as it was, but
                // the blank view below is still updated.
                if (mm.getResult() == 1) {
                    if (pageIndex == 1) {
                        mData.clear();
                    }

                    mData.addAll(mm.getDatalist());

                    // Rows without a chosen size get the first comma-separated entry of
                    // getComSize, so "S,M,L" gives "S".
                    for(CartModel cc:mData){
                        if(cc.getSize().equals("")){
                            cc.setSize(cc.getComSize().split(",")[0]);
                        }
                    }

                    calculatePrice();
                    myadapter.notifyDataSetChanged();
                }
                // Passes the item count, whether the request succeeded, and the retry listener to
                // BlankViewDisplay, which controls blankLayout.
                BlankViewDisplay.setBlank(mData.size(), CartActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                BlankViewDisplay.setBlank(mData.size(), CartActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    void calculatePrice(){
        // The total is recomputed from scratch each time, so no stale value survives a change in
        // selection or quantity.
        totalPrice=0;
        for (CartModel cart:selectList){
            totalPrice+=cart.getPrice()*cart.getNum();
        }
        // Formats with one decimal and a US dot separator so Float.parseFloat can read the string
        // back; a float product such as 19.9 × 3 that lands a hair off 59.7 is stored as 59.7.
        DecimalFormat df=new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String result=df.format(totalPrice);
        totalPrice=Float.parseFloat(result);
        tv_price.setText("￥"+totalPrice);
    }

}
