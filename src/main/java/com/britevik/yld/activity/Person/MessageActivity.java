/*
 * Lists the user's messages. initView sets up the toolbar and a CommonAdapter over mData, then
 * loadData fetches a page from getMessageList. Each response refreshes the list and passes the
 * item count to BlankViewDisplay. That shows the blank page with the empty text on success or the
 * error text on failure, and a retry tap calls loadData again.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 我的消息
 */
@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @ViewById
    ListView list_message;
    @ViewById
    View blankLayout;

    CommonAdapter<MessageModel> myadapter;
    List<MessageModel> mData = new ArrayList<>();

    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("我的消息");
        pageIndex = 1;
        // Overrides the base default of 10 for this list.
        pageSize = 20;

        // The adapter is given mData itself; the success path changes mData and then calls
        // notifyDataSetChanged.
        myadapter = new CommonAdapter<MessageModel>(this, mData, R.layout.item_message) {
            @Override
            public void convert(ViewHolder holder, MessageModel item) {
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_content, item.getContent());
                holder.setText(R.id.tv_time, item.getAddTime());
            }
        };
        list_message.setAdapter(myadapter);
        loadData();
    }

    /**
     * Retry reloads using the current pageIndex.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    void loadData() {
        showDialogLoading();
        APIManager.getInstance().getMessageList(this, pageIndex, pageSize, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // On page 1 the old items are cleared first, so a retry replaces the list instead
                // of appending duplicates.
                if (pageIndex == 1) {
                    mData.clear();
                }
                BaseDataListModel<MessageModel> mm = (BaseDataListModel<MessageModel>) model;
                // A result other than 1 adds nothing, and with no earlier items the blank page
                // then shows the empty message.
                if (mm.getResult() == 1) {
                    mData.addAll(mm.getDatalist());
                }
                myadapter.notifyDataSetChanged();
                BlankViewDisplay.setBlank(mData.size(), MessageActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // If items are already listed, the blank page stays hidden even though this load
                // failed.
                BlankViewDisplay.setBlank(mData.size(), MessageActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }
}
