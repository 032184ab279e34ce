/*
 * Loads the signed-in member's profile from APIManager and shows six of its fields in text views.
 * Tapping the record or sex row opens PersonalDetailsActivity with request code 100. Coming back
 * from it on that code reloads the data, so edits made there show up here.
 */
package com.britevik.yld.activity.Home;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.activity.attestation.PersonalDetailsActivity_;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BankModel;
import com.britevik.yld.model.PersonDataModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_person_data)
public class PersonDataActivity extends BaseActivity {

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mName;
    @ViewById
    TextView mJob;
    @ViewById
    TextView mIncome;
    @ViewById
    TextView mPhone;
    @ViewById
    TextView mRecord;
    @ViewById
    TextView mSex;
    @ViewById
    RelativeLayout mRecordRL;
    @ViewById
    RelativeLayout mSexRL;



    /**
     * Runs after AndroidAnnotations has bound the views, so loadData can write to the TextViews
     * without null checks.
     */
    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("个人资料");
        loadData();

    }


    @Click
    void mRecordRL() {

        // Request code 100 must match the @OnActivityResult(100) handler below, or returning from
        // the details screen will not refresh this screen.
        PersonalDetailsActivity_.intent(this).startForResult(100);

    }

    @Click
    void mSexRL() {

        // Uses the same request code as mRecordRL, so both rows share one refresh path.
        PersonalDetailsActivity_.intent(this).startForResult(100);

    }





    private List<BankModel> records = new ArrayList<>();


    /**
     * Asynchronous: the text views are only updated inside the success callback, and each success
     * overwrites all six fields. On failure nothing is touched, so the screen keeps whatever
     * values it already had, or the layout defaults on first load.
     */
    void loadData() {
        APIManager.getInstance().member_getPerData(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {

                // The cast assumes member_getPerData always delivers a PersonDataModel to this
                // callback.
                PersonDataModel model = (PersonDataModel) object;
                mName.setText(model.getName());
                mJob.setText(model.getPosName());
                mIncome.setText(model.getIncName());
                mPhone.setText(model.getMobile());
                mRecord.setText(model.getEduName());
                mSex.setText(model.getSex());

            }

            @Override
            public void Failure(Context context, JSONObject object) {

            }
        });

    }

    /**
     * Takes no result-code parameter, so it fires for request 100 whatever the result code is, and
     * reloads even when the user just backed out.
     */
    @OnActivityResult(100)
    void PersonalDetailsActivityResult() {
        loadData();
    }




























    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
