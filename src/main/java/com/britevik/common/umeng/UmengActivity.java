/*
 * Base activity that keeps a foreground flag in MyApp current. onResume sets the main-activity
 * state to true and onPause sets it to false. The flag stays correct only if subclasses that
 * override these methods still call super.
 */
package com.britevik.common.umeng;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.britevik.yld.application.MyApp;

public class UmengActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp application = (MyApp) getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.setMainActivityState(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        MyApp.setMainActivityState(false);
    }

    /**
     * 友盟事件统计
     *
     * @param umengEventID
     * @param des
     */
    protected void umengEvent(String umengEventID, String des) {

    }

}
