/*
 * Checkout screen that lists the cart items passed in and shows a receiver address, a delivery
 * method, a coupon and the amount to pay. The address starts as the first locally stored address
 * for the user ID saved in preferences. Three pickers, started for result with request codes 1000,
 * 2000 and 3000, replace the address, the delivery method and the coupon. The freight and youhui
 * fields they set feed calculatePrice. btn_calculate needs both an address and a delivery method;
 * it turns the cart into a JSON string and sends the order, and on success returns RESULT_OK and
 * finishes.
 */
package com.britevik.yld.activity.Person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.CalculateAdapter;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.AddressModel;
import com.britevik.yld.model.CartModel;
import com.britevik.yld.model.CouponModel;
import com.britevik.yld.model.ReceiptAddrModel;
import com.britevik.yld.model.SendMethod;
import com.britevik.yld.utils.MyToast;
import com.britevik.yld.utils.PrefsUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_calculate)
public class CalculateActivity extends BaseActivity {

    @ViewById
    LinearLayout layout_address, layout_noaddress;

    @ViewById
    TextView tv_name, tv_phone, tv_address, tv_coupon, tv_send_method,
            tv_price, tv_youhui, tv_send_pay, tv_pay, tv_totalPrice;

    @ViewById
    ListView calculate_list;
    @Extra
    ArrayList<? extends Parcelable> cart;

    @Extra
    float totalPrice;

    /**
     * Set only from the address picker's result; the order itself uses the address field.
     */
    ReceiptAddrModel addr;
    CouponModel coupon; // 优惠券model
    SendMethod send; //邮寄方式model

    List<CartModel> cartList = new ArrayList<CartModel>();
    CalculateAdapter myadapter;

    /**
     * Both start at 0, so the first calculation shows the goods total with the free-freight label.
     */
    private float freight=0.00f; //邮费
    private float youhui=0.00f;

    AddressModel address = null; // 收货地址model

    @AfterViews
    void initView() {
        // Copies the items into the typed list that the adapter and the order request use.
        for (Parcelable c:cart){
            cartList.add((CartModel)c);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.cart_calculate);

        myadapter = new CalculateAdapter
                (CalculateActivity.this, cartList,
                        R.layout.item_order_detail_list);
        calculate_list.setAdapter(myadapter);
        myadapter.notifyDataSetChanged();

        // 显示地址
        String user_id = PrefsUtil.getString(this, "user_id");
        // Local query for rows whose AID matches the stored user ID; only the first row is used.
        List<AddressModel> addr_list = DataSupport.where("AID = ?", user_id).find(AddressModel.class);
        if (addr_list.size() > 0){
            address = addr_list.get(0);
        }
        if (address == null) {
            no_address();
        }else{
            tv_name.setText(getResources().getString(R.string.Receiver)+": "+address.getName());
            tv_phone.setText(address.getMobile());
            tv_address.setText(address.getAddress()+" "+address.getZip());
            have_address();
        }

        calculatePrice();
    }

    /**
     * Request codes 1000, 2000 and 3000 must match the startForResult calls below. A picker left
     * with back returns no data and leaves the checkout as it was.
     */
    @OnActivityResult(1000)
    void ReceiptAddressResult(Intent data) {
        if (data == null) return;
        have_address();
        // Only the ID, name, mobile, address and zip are copied into the new AddressModel; the
        // order request sends only the ID.
        addr = (ReceiptAddrModel) data.getSerializableExtra("address");

        address = new AddressModel();
        address.setID(addr.getID());
        address.setName(addr.getName());
        address.setMobile(addr.getMobile());
        address.setAddress(addr.getAddress());
        address.setZip(addr.getZip());

        tv_name.setText(getResources().getString(R.string.Receiver)+": "+addr.getName());
        tv_phone.setText(addr.getMobile());
        tv_address.setText(addr.getAddress()+" "+addr.getZip());
    }

    @OnActivityResult(2000)
    void SendActivityResult(Intent data) {
        if (data == null) return;
        send = (SendMethod)data.getSerializableExtra("send");
        tv_send_method.setText(send.getName());
        tv_send_pay.setText(getResources().getString(R.string.fuhao)+send.getFreight());
        // The new freight replaces the old value before the totals are worked out again.
        freight = send.getFreight();
        calculatePrice();
    }

    @OnActivityResult(3000)
    void CouponActivityResult(Intent data) {
        if (data == null) return;
        coupon = (CouponModel)data.getSerializableExtra("coupon");
        tv_coupon.setText(coupon.getMoney()+" "+getResources().getString(R.string.yuan_coupon));
        tv_youhui.setText(getResources().getString(R.string.youhui_empty)+coupon.getMoney());
        // The new coupon amount replaces any earlier one rather than adding to it.
        youhui = coupon.getMoney();
        calculatePrice();
    }

    @Click
    void layout_address() { ReceiptAddress_.intent(this).isChoose(true).startForResult(1000); }

    @Click
    void layout_noaddress() {ReceiptAddress_.intent(this).isChoose(true).startForResult(1000); }

    @Click
    void layout_send_method() {
        SendActivity_.intent(this).startForResult(2000);
    }

    @Click
    void layout_coupon() {
        // The goods total goes to the coupon picker as its money value.
        CouponActivity_.intent(this).money(totalPrice).startForResult(3000);
    }

    @Click
    void btn_calculate() {

        if (address == null) {
            showMiddleToast(R.string.receive_address_prompt);
        }else if(send == null){
            showMiddleToast(R.string.send_method_prompt);
        }else{
            // cmdIDs --> [{"ID":..,"num":数量,"Size":尺寸,"CustomID":..},...]
            List<Map> list = new ArrayList<Map>();
            Map map;
            // One map for each cart line; note that CustomID comes from getComID.
            for (CartModel c : cartList){
                map = new HashMap();
                map.put("ID",c.getID());
                map.put("num",c.getNum());
                map.put("Size",c.getSize());
                map.put("CustomID",c.getComID());
                list.add(map);
            }
            // Serializes the list of maps to a JSON array string for the request.
            String cmdIDs = JSON.toJSONString(list);

            showBlackLoading();
            // The coupon ID is 0 when no coupon was chosen. The other literal arguments are passed
            // as they stand.
            APIManager.getInstance().generate_order(this, coupon == null ? 0 : coupon.getID(), 0,
                    send.getID(), "留言", address.getID(), cmdIDs, new APIManager.APIManagerInterface.no_object() {
                        @Override
                        public void Success(Context context, int result, String message, String enmessage) {
                            hideProgressDialog();
                            // On any result other than 1, the dialog is hidden but no message is
                            // shown, and the screen stays open.
                            if (result == 1){
                                MyToast.showToast(context, message);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void Failure(Context context, JSONObject response) {
                            hideProgressDialog();
                        }
                    });
        }

    }

    void have_address() {
        layout_address.setVisibility(View.VISIBLE);
        layout_noaddress.setVisibility(View.GONE);
    }

    void no_address() {
        layout_address.setVisibility(View.GONE);
        layout_noaddress.setVisibility(View.VISIBLE);
    }

    void calculatePrice(){
        // The free-freight label appears only when freight is exactly 0.
        if (freight == 0){
            tv_price.setText(getResources().getString(R.string.fuhao)+totalPrice+"("+getResources().getString(R.string.free_freight)+")");
        } else {
            tv_price.setText(getResources().getString(R.string.fuhao) + totalPrice + "("+getResources().getString(R.string.freight)+":" + freight+")");
        }
        // Example: totalPrice 100, freight 10 and youhui 20 give 90.0, shown in both the pay and
        // total views.
        tv_pay.setText(getResources().getString(R.string.haixu_pay)+(totalPrice + freight - youhui));
        tv_totalPrice.setText(getResources().getString(R.string.fuhao)+(totalPrice + freight - youhui));
    }


}
