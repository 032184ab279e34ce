/*
 * Shows the delivery options fetched from the server in a list and hands the one the user taps
 * back to the calling screen. initView sets up the toolbar, attaches the adapter to the shared
 * mData list, starts the fetch and registers the tap handler. loadData later fills that same list
 * and tells the adapter to redraw. The chosen item goes back in the result Intent under the key
 * "send" with RESULT_OK, and the screen then closes.
 */
package com.britevik.yld.activity.Person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.SendAdapter;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.SendMethod;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_send)
public class SendActivity extends BaseActivity {

    @ViewById
    ListView list_sendmethod;

    /**
     * The adapter, the fetch callback and the tap handler all use this one list instance. It is
     * only ever grown with addAll and never replaced, so the adapter just needs
     * notifyDataSetChanged.
     */
    List<SendMethod> mData = new ArrayList<>();

    SendAdapter myadapter;

    @AfterViews
    void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.send_method);

        // The adapter is attached before loadData runs, so the list is on screen, still empty,
        // while the request is in flight.
        myadapter = new SendAdapter(this,mData,R.layout.item_send_list);
        list_sendmethod.setAdapter(myadapter);

        loadData();



        list_sendmethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is used directly as an index into mData.
                SendMethod send = mData.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("send",send);
                intent.putExtras(bundle);
                // The caller reads the "send" extra from this Intent in its activity-result
                // handling.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    void loadData(){
        showDialogLoading();
        APIManager.getInstance().getSendMethod(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                BaseDataListModel<SendMethod> mm = (BaseDataListModel<SendMethod>) model;
                // Rows are added only when result is 1. Any other result, or a Failure, just
                // closes the spinner and leaves the list unchanged. Because addAll appends, a
                // second loadData call would list every item twice.
                if (mm.getResult()== 1){
                    mData.addAll(mm.getDatalist());
                    myadapter.notifyDataSetChanged();
                }

            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }
}
