/*
 * A style picker panel built from three horizontal strips: parent categories, their child
 * categories, and the commodities of the selected child. The first show() call fetches the
 * category tree, and setDataToView wires the three adapters. Selecting the first child then calls
 * getCommodityData, which refills the commodity list from a second request. The click handlers
 * clear and refill the same list objects handed to the adapters and then notify them, so the
 * strips always read the lists held in these fields. Tapping a commodity passes it to the
 * registered KuanShiChangeListener.
 */
package com.britevik.yld.customview.diy;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.britevik.yld.R;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.customview.HorizontalListView;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.ComClassModel;
import com.britevik.yld.model.CommodityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuanShiView extends FrameLayout {

    Context mContext;
    KuanShiComClassAdapter kuanShiComClassAdapter;
    KuanShiComClassAdapter childComClassAdapter;
    HorizontalListView list_parent_View;
    HorizontalListView list_child_View;
    HorizontalListView list_content_View;
    /**
     * Stays null until the category request succeeds with result 1; show() uses null here to
     * decide whether to fetch.
     */
    List<ComClassModel> comClassModels;
    /**
     * Children of the currently selected parent; created once and refilled in place because
     * childComClassAdapter is built on this instance.
     */
    List<ComClassModel> childComClassModels = new ArrayList<>();
    KuanShiBackAdapter kuanShiBackAdapter;
    List<CommodityModel> commodityModelList = new ArrayList<>();//款式商品模型
    /**
     * Optional receiver of the tapped commodity; null means taps are ignored.
     */
    KuanShiChangeListener kuanShiChangeListener;

    public KuanShiChangeListener getKuanShiChangeListener() {
        return kuanShiChangeListener;
    }

    public void setKuanShiChangeListener(KuanShiChangeListener kuanShiChangeListener) {
        this.kuanShiChangeListener = kuanShiChangeListener;
    }

    public KuanShiView(Context context) {
        this(context, null);
    }

    public KuanShiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.diy_kuanshi, this);
        this.mContext = context;

        list_parent_View = (HorizontalListView) findViewById(R.id.list_parent_View);
        list_child_View = (HorizontalListView) findViewById(R.id.list_child_View);
        list_content_View = (HorizontalListView) findViewById(R.id.list_content_View);

        Resources.Theme mTheme = context.getTheme();
        final TypedArray mTypedArray = mTheme.obtainStyledAttributes(attrs, R.styleable.DiyKuanShiStyle, 0, 0);
        mTypedArray.recycle();
    }

    /**
     * Toggles visibility, then requests categories only while none have loaded. If a request fails
     * or returns a result other than 1, comClassModels stays null, so the next call retries, even
     * when that call is hiding the panel.
     */
    public void show() {
        show(getVisibility() != View.VISIBLE);
        if (comClassModels == null) {
            getComClassData();
        }
    }

    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run only after comClassModels is set, since the parent adapter and the parent click
     * handler read it directly.
     */
    void setDataToView() {
        kuanShiComClassAdapter = new KuanShiComClassAdapter(mContext, comClassModels, R.layout.item_comclass);
        list_parent_View.setAdapter(kuanShiComClassAdapter);
        list_parent_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing first keeps the previous parent's children from piling up in the child
                // strip.
                childComClassModels.clear();
                if (comClassModels.get(i).getFenl() != null) {
                    childComClassModels.addAll(comClassModels.get(i).getFenl());
                }

                // A parent with no children triggers no request and empties the commodity strip.
                if (childComClassModels != null && childComClassModels.size() > 0) {
                    // Selecting a parent loads the commodities of its first child; for example, if
                    // that child has ID 5, getCommodityData(5) replaces the commodity list.
                    getCommodityData(childComClassModels.get(0).getID());
                } else {
                    commodityModelList.clear();
                    // Relies on kuanShiBackAdapter, which is created further down in this method;
                    // parent taps can only arrive after the method has returned.
                    kuanShiBackAdapter.notifyDataSetChanged();
                }

                childComClassAdapter.notifyDataSetChanged();
            }
        });
        //设置默认数据
        if (comClassModels != null && comClassModels.size() > 0 && comClassModels.get(0).getFenl() != null) {
            // Preselects the first parent's children so the child strip is filled before any tap;
            // with an empty or null category list the strip starts empty.
            childComClassModels.addAll(comClassModels.get(0).getFenl());
        }
        childComClassAdapter = new KuanShiComClassAdapter(mContext, childComClassModels, R.layout.item_comclass);
        list_child_View.setAdapter(childComClassAdapter);
        list_child_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each child tap issues a new request; the commodity list changes only when that
                // response arrives.
                getCommodityData(childComClassModels.get(i).getID());
            }
        });

        //设置壳子
        kuanShiBackAdapter = new KuanShiBackAdapter(mContext,commodityModelList,R.layout.item_diy_kuanshi_back);
        list_content_View.setAdapter(kuanShiBackAdapter);
        list_content_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Hands the tapped commodity from commodityModelList to the listener, if one is
                // set.
                if(kuanShiChangeListener != null)
                {kuanShiChangeListener.Change(commodityModelList.get(i));}
            }
        });

        //设置数据
        if(childComClassModels != null && childComClassModels.size()>0)
        {getCommodityData(childComClassModels.get(0).getID());}

    }

    //从服务器请求数据
    void getComClassData() {
        new APIManager().diy_getComClassList(mContext, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object modelObject) {
                // Result 1 is the only case that stores the list and builds the views; any other
                // result leaves the panel empty.
                BaseDataListModel<ComClassModel> comModel = (BaseDataListModel) modelObject;
                if (comModel.getResult() == 1) {
                    comClassModels = comModel.getDatalist();
                    setDataToView();
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
            }
        });
    }

    //获取具体款式
    void getCommodityData(int Fl_ID) {

        // Sends the child category ID along with the fixed arguments 1000 and 1. On Failure the
        // old commodities stay on screen.
        new APIManager().diy_commodityList(mContext, 1000, 1,Fl_ID, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object modelObject) {
                BaseDataListModel<CommodityModel> data = (BaseDataListModel<CommodityModel>) modelObject;
                // Cleared before the result check, so a response that is not a success still
                // empties the strip rather than leaving the previous category's items.
                commodityModelList.clear();
                if (data.getResult() == 1 && data.getDatalist() != null) {
                    commodityModelList.addAll(data.getDatalist());
                }
                kuanShiBackAdapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {

            }
        });
    }

    /**
     * Callback that receives the commodity the user picked from the content strip.
     */
    public interface KuanShiChangeListener {
         void Change(CommodityModel commodityModel);
    }
}
