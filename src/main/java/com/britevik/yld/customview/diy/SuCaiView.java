/*
 * Shows a panel with a category list next to an image grid, and can be shown or hidden. The first
 * time show() finds no categories, it requests them with diy_getBackClass, checks the first
 * category and requests its images with diy_getBackList. Each category's image list is cached by
 * index in backList. The grid adapter reads mBackList, which is refilled in place from either a
 * response or the cache. categoryList and backList must stay the same length, because the click
 * listener and getTuData index both with the same position.
 */
package com.britevik.yld.customview.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BackClassModel;
import com.britevik.yld.model.BackModel;
import com.britevik.yld.model.BaseDataListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuCaiView extends FrameLayout {

    private ListView list_category;
    private GridView gridView;
    Button right_to_bottom;
    SuCaiComClassAdapter suCaiComClassAdapter;
    /**
     * Shared with suCaiComClassAdapter, which keeps this reference, so the list is only changed in
     * place and each change is followed by notifyDataSetChanged.
     */
    List<BackClassModel> categoryList = new ArrayList<>();
    // Cached images per category, same order as categoryList
    List<List<BackModel>> backList = new ArrayList<>();
    /**
     * The grid adapter's own list. It is cleared and refilled rather than reassigned, since the
     * adapter holds this exact reference.
     */
    List<BackModel> mBackList = new ArrayList<>();
    Context mContext;

    public SuCaiView(Context context) {
        this(context, null);
    }

    public SuCaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // Inflates diy_sucai into this FrameLayout, so the findViewById calls below search the
        // inflated children.
        inflate(context, R.layout.diy_sucai, this);
        list_category = (ListView) findViewById(R.id.list_category);
        gridView = (GridView) findViewById(R.id.gridView);

        suCaiComClassAdapter = new SuCaiComClassAdapter(context, categoryList, R.layout.item_category);
        list_category.setAdapter(suCaiComClassAdapter);
        list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks only the tapped row and unchecks the rest, so exactly one category is
                // flagged. getTuData relies on that flag to decide whether its response reaches
                // the grid.
                for (int i = 0; i < categoryList.size(); i++) {
                    categoryList.get(i).setIsCheck(position == i);
                }
                suCaiComClassAdapter.notifyDataSetChanged();
                // An empty cached list counts as not loaded, so a category whose last response
                // held no images is requested again on every tap.
                if (backList.get(position) == null || backList.get(position).size() == 0) {
                    getTuData(position);
                } else {
                    mBackList.clear();
                    mBackList.addAll(backList.get(position));
                    suCaiAdapter.notifyDataSetChanged();
                }

            }
        });

        right_to_bottom = (Button) findViewById(R.id.right_to_bottom);
        right_to_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel. Categories and cached images are kept, so the next show()
                // redisplays them without a new request.
                show(false);
            }
        });


        suCaiAdapter = new SuCaiAdapter(context, mBackList, R.layout.item_sucai_img);
        gridView.setAdapter(suCaiAdapter);
    }

    /**
     * Assigned at the end of init. The item click listener and getTuData only use it after init
     * has returned.
     */
    private SuCaiAdapter suCaiAdapter;

    /**
     * Toggles visibility: visible becomes gone, and anything else becomes visible. Categories are
     * requested only while categoryList is empty, so a failed request, which changes nothing, is
     * retried on the next call.
     */
    public void show() {
        show(getVisibility() != View.VISIBLE);
        if (categoryList.size() == 0) {
            getCategoryData();
        }
    }

    public void show(boolean isShow) {
        setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    void getCategoryData() {

        new APIManager().diy_getBackClass(mContext, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                BaseDataListModel<BackClassModel> comModel = (BaseDataListModel<BackClassModel>) model;
                if (comModel.getResult() == 1) {
                    categoryList.clear();
                    categoryList.addAll(comModel.getDatalist());
                    suCaiComClassAdapter.notifyDataSetChanged();
                    if (categoryList.size() > 0) {
                        for (BackClassModel model1 : categoryList) {
                            // Adds one empty list per category so that backList lines up with
                            // categoryList. Without it, backList.set(index) in getTuData and
                            // backList.get(position) in the click listener would have no slot to
                            // use.
                            backList.add(new ArrayList<BackModel>());
                        }
                        // The flag is set before the request because the getTuData callback only
                        // fills the grid for a checked category.
                        categoryList.get(0).setIsCheck(true);
                        getTuData(0);
                    }
                }

            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    /**
     * For example, if category 2 is tapped and then category 3 before 2's response arrives, 2's
     * images are stored in backList but leave the grid unchanged.
     */
    void getTuData(final int index) {
        new APIManager().diy_getBackList(mContext, 1000, 1, categoryList.get(index).getID(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                BaseDataListModel<BackModel> comModel = (BaseDataListModel<BackModel>) model;
                if (comModel.getResult() == 1) {
                    // The grid gets a copy of the response, if its category is still the checked
                    // one. The cache stores the response list itself.
                    backList.set(index, comModel.getDatalist());
                    if (categoryList.get(index).isCheck()) {
                        mBackList.clear();
                        mBackList.addAll(comModel.getDatalist());
                        suCaiAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }


    class SuCaiAdapter extends CommonAdapter<BackModel> {

        public SuCaiAdapter(Context context, List<BackModel> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, BackModel model) {
            // Each cell loads the item's image URL as returned by Global.getImgUrlWithWidth with
            // 110.0F.
            holder.setImageUrl(R.id.image, Global.getImgUrlWithWidth(model.getImgUrl(), 110.0F));
        }
    }


}
