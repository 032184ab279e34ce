/*
 * Once its layout is bound, this activity immediately starts the person screen, so it serves only
 * as an entry point that forwards there.
 */
package com.britevik.yld.activity.Main;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.activity.Person.PersonActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @AfterViews
    void initMainView(){
        PersonActivity_.intent(this).start();
    }
}
