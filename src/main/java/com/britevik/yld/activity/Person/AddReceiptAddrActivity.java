/*
 * Form screen that adds a new receipt address or edits an existing one, with a three-level
 * province, city and area picker. After the views are bound it hides the picker and requests the
 * region tree asynchronously. On success it stores the tree, and in edit mode it then loads the
 * saved address by ID and turns its three region IDs back into names. The three wheels are
 * chained: turning the province wheel rebuilds the city and area lists, and turning the city wheel
 * rebuilds the area list. Confirming the picker writes the chosen IDs into ProID, CityID and
 * DisID, which addAddress later reads to build, validate and submit the model.
 */
package com.britevik.yld.activity.Person;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.AddressModel;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.ProvinceModel;
import com.britevik.yld.utils.MyToast;
import com.britevik.yld.wheel.OnWheelChangedListener;
import com.britevik.yld.wheel.WheelView;
import com.britevik.yld.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_add_receipt_addr)
public class AddReceiptAddrActivity extends BaseActivity implements OnWheelChangedListener, View.OnFocusChangeListener {

    @ViewById
    LoginEditText edit_name,edit_phone,edit_postcode,edit_addr;
    @ViewById
    TextView edit_province;
    @ViewById
    WheelView wheel_province,wheel_city,wheel_area;
    @ViewById
    Button addButton;
    @ViewById
    LinearLayout wheel_province_city_area;

    /**
     * Decides the button label, whether setAddrInfo runs, and whether addAddress sends ID and the
     * loaded default flag.
     */
    @Extra
    Boolean isEdit;
    /**
     * Read only in edit mode, by setAddrInfo and addAddress.
     */
    @Extra
    int ID; //收货地址id ，修改收货地址时，传递的参数

    /**
     * Set only when the region request returns result 1 with a non-empty list; until then it stays
     * null, which click_privince and btn_confirm check.
     */
    private List<ProvinceModel> privinceArr; // 省市区数据
    /**
     * These stay 0 until the picker is confirmed or an edited address loads, and addAddress sends
     * whatever values they hold.
     */
    private int ProID = 0, CityID = 0, DisID = 0; //省id 市id 区id
    /**
     * addressModel is rebuilt on every submit; address holds the copy loaded in edit mode and
     * supplies its default flag.
     */
    private AddressModel addressModel,address; //收货地址model

    @AfterViews
    void initView(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.per_add_receiveAddr);

        //隐藏 省市区选择器layout
        wheel_province_city_area.setVisibility(View.GONE);

        // The request is asynchronous, so the listeners are registered before the region data
        // exists; opening the picker early shows only the empty layout.
        getProvince();
        setListen();
    }



    /**
     * 为控件设置监听事件
     */
    private void setListen(){
        // This activity receives every wheel change and field focus change; onChanged tells the
        // wheels apart by reference.
        wheel_province.addChangingListener(this);
        wheel_city.addChangingListener(this);
        wheel_area.addChangingListener(this);
        edit_name.setOnFocusChangeListener(this);
        edit_phone.setOnFocusChangeListener(this);
        edit_addr.setOnFocusChangeListener(this);
        edit_postcode.setOnFocusChangeListener(this);
        // Tapping the region text opens the picker, the same as tapping layout_province.
        edit_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_privince();
            }
        });
    }

    /**
     * 获取省-市-区数据
     */
    void getProvince(){
        String version = "0.5";
        APIManager.getInstance().getProvinceCityArea(this, 0, version, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                BaseDataListModel<ProvinceModel> mm = (BaseDataListModel<ProvinceModel>)model;
                // Anything other than result 1 with a non-empty list changes nothing, and the
                // button keeps its layout text.
                if (mm.getResult() == 1){
                    if (mm.getDatalist()!=null && mm.getDatalist().size() > 0){
                        privinceArr = mm.getDatalist();

                        // 判断addButton按钮显示状态
                        if (isEdit){
                            addButton.setText("确认修改");
                            setAddrInfo();
                        }else
                            addButton.setText("确认添加");
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 通过 addrID 获取修改的地址信息
     */
    void setAddrInfo(){
        APIManager.getInstance().getAddrByID(this, ID, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // Kept so that addAddress can reuse this address's default flag.
                address = (AddressModel)model;

                // 显示地址
                edit_name.setText(address.getName());
                edit_phone.setText(address.getMobile());
                edit_addr.setText(address.getAddress());
                edit_postcode.setText(address.getZip());

                // 将省市区赋值给全局变量
                ProID = address.getProID();
                CityID = address.getCityID();
                DisID = address.getDisID();

                // 根据address中的proID,cityID,disID,得到字符串地址信息，并显示
                String addrText = "";
                // Finds the province by ID, then the city inside it, then the area inside that
                // city, stopping at the first match on each level. For example ProID 3, CityID 30
                // and DisID 301 give "Province City Area", separated by spaces. If one ID has no
                // match, the text ends at the last level found, for example only the province and
                // city names.
                for (int i = 0; i < privinceArr.size(); i++){
                    ProvinceModel provinceModel = privinceArr.get(i);
                    if (provinceModel.getID() == ProID){
                        addrText += provinceModel.getName();
                        List<ProvinceModel.CityModel> cities = provinceModel.getCity();
                        for (int j = 0; j < cities.size(); j++){
                            ProvinceModel.CityModel cityModel = cities.get(j);
                            if (cityModel.getID() == CityID){
                                addrText += " " + cityModel.getName();
                                List<ProvinceModel.CityModel.Area> areas = cityModel.getArea();
                                for (int k = 0; k < areas.size(); k++){
                                    ProvinceModel.CityModel.Area areaModel = areas.get(k);
                                    if (areaModel.getID() == DisID){
                                        addrText += " " + areaModel.getName();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                // Unlike btn_confirm, this text has no trailing space.
                edit_province.setText(addrText);
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    /**
     * 打开省市区选择器layout
     */
    @Click
    void layout_province(){
        click_privince();
    }

    void click_privince(){
        // The layout is shown even when no data has loaded; the wheels are filled only when the
        // tree exists.
        wheel_province_city_area.setVisibility(View.VISIBLE);

        if (privinceArr != null && privinceArr.size() > 0){

            // Names are taken in list order, so wheel index i stands for privinceArr.get(i).
            // btn_confirm depends on this to map the wheel positions back to models.
            String[] d = new String[privinceArr.size()];
            int inde = 0;
            for (ProvinceModel s:privinceArr){
                d[inde] = s.getName();
                inde++;
            }
            wheel_province.setViewAdapter(new ArrayWheelAdapter<>(this, d));
            // updataProvice already calls updataCity, so the area wheel is rebuilt twice here.
            updataProvice();
            updataCity();
        }
    }
    /**
     * 省市区选择器点击确定，赋值给edit_province，隐藏选择器layout
     */
    @Click
    void btn_confirm(){
        // The picker closes even when nothing has loaded; the text and IDs change only when the
        // tree exists.
        wheel_province_city_area.setVisibility(View.GONE);
        if (privinceArr!=null) {

            // The current items of all three wheels index the same lists that their adapters were
            // built from, so each position maps straight back to a model.
            ProvinceModel m = privinceArr.get(wheel_province.getCurrentItem());
            String ss = "";
            if (m != null) {
                ss += m.getName() + " "; //将省赋值
                ProID = m.getID(); //省id

                ProvinceModel.CityModel cityModel = privinceArr.get(wheel_province.getCurrentItem()).getCity().get(wheel_city.getCurrentItem());
                if (cityModel != null) {
                    ss += cityModel.getName() + " "; //将市赋值
                    CityID = cityModel.getID(); //市id

                    ProvinceModel.CityModel.Area area = privinceArr.get(wheel_province.getCurrentItem()).getCity().get(wheel_city.getCurrentItem()).getArea().get(wheel_area.getCurrentItem());
                    if (area != null){
                        ss += area.getName() + " "; //将区赋值
                        DisID = area.getID(); //区id
                    }
                }
            }
            // Example result: "Province City Area " with a trailing space after the last name.
            edit_province.setText(ss);
        }
    }

    /**
     * 关闭（省市区选择器layout）
     */
    @Click
    void btn_cancel(){
        wheel_province_city_area.setVisibility(View.GONE);
    }


    /**
     *  省选择器滑动时，市选择器、区选择器改变
     */
    private void updataProvice() {
        // Lists the city names of the province now selected.
        String[] d = new String[privinceArr.get(wheel_province.getCurrentItem()).getCity().size()];
        int inde = 0;
        for (ProvinceModel.CityModel sm:privinceArr.get(wheel_province.getCurrentItem()).getCity()){
            d[inde] = sm.getName();
            inde ++;
        }
        wheel_city.setViewAdapter(new ArrayWheelAdapter<>(this,d));
        // Both indices go back to 0, so the city and area wheels start at the first entry of the
        // new lists.
        wheel_city.setCurrentItem(0);
        wheel_area.setCurrentItem(0);
        updataCity();
    }

    /**
     * 市选择器滑动时，区选择器改变
     */
    private void updataCity() {
        // Lists the area names of the city now selected on the city wheel.
        String[] d2 = new String[privinceArr.get(wheel_province.getCurrentItem()).getCity().get(wheel_city.getCurrentItem()).getArea().size()];
        int inde2 = 0;
        for (ProvinceModel.CityModel.Area sm2:privinceArr.get(wheel_province.getCurrentItem()).getCity().get(wheel_city.getCurrentItem()).getArea()){
            d2[inde2] = sm2.getName();
            inde2 ++;
        }
        wheel_area.setViewAdapter(new ArrayWheelAdapter<>(this, d2));
        wheel_area.setCurrentItem(0);
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The old and new values are not used; the update methods read getCurrentItem instead. A
        // change on the area wheel needs no action, because its index is read only on confirm.
        if (wheel == wheel_province){
            updataProvice();
        }else if (wheel == wheel_city){
            updataCity();
        }
    }

    /**
     * addButton --> 添加收货地址
     */
    @Click
    void addButton(){
        addAddress();
    }

    /**
     * 添加收货地址
     */
    private void addAddress(){
        // A new model is built on each tap, so fields left over from an earlier attempt are not
        // carried forward.
        addressModel = new AddressModel();
        addressModel.setProID(ProID);
        addressModel.setCityID(CityID);
        addressModel.setDisID(DisID);
        addressModel.setName(edit_name.getText().toString());
        addressModel.setMobile(edit_phone.getText().toString());
        addressModel.setAddress(edit_addr.getText().toString());
        addressModel.setZip(edit_postcode.getText().toString());

        // Editing keeps the loaded address's ID and default flag (0 while the address has not
        // loaded). A new address is sent with ID 0 and a default flag of 0.
        if (isEdit){
            addressModel.setID(ID);
            addressModel.setIsdefult(address == null ? 0 : address.getIsdefult());
        }else{
            addressModel.setID(0);
            addressModel.setIsdefult(0);
        }

        // checkAddrStr returns a message when a field is invalid and null when the model can be
        // sent. On a message, only a toast is shown and no request is made.
        String str = addressModel.checkAddrStr();
        if (str != null){
            MyToast.showToast(this,str);
        }else{
            showBlackLoading();
            // Adding and editing use the same call; only the ID (0 or the edited ID) tells them
            // apart.
            APIManager.getInstance().addReceiptAddress(this, addressModel, new APIManager.APIManagerInterface.no_object() {
                @Override
                public void Success(Context context, int result, String message, String enmessage) {
                    hideProgressDialog();

                    // Result 1 returns RESULT_OK to the caller and closes the screen. Any other
                    // result shows the server's message and leaves the form open.
                    if (result == 1){
                        MyToast.showToast(context, message);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else
                        MyToast.showToast(context, message);
                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When any of the four text fields gains focus, the picker is hidden; losing focus does
        // nothing.
        if (hasFocus){
            btn_cancel();
        }
    }
}
