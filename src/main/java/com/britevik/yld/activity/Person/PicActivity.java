/*
 * Shows a single layout whose two clickable views, layout_btn and btn, each just close the
 * activity.
 */
package com.britevik.yld.activity.Person;

import android.support.v7.app.AppCompatActivity;

import com.britevik.yld.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_pic)
public class PicActivity extends AppCompatActivity {

    @Click
    void layout_btn(){
        finish();
    }

    @Click
    void btn(){
        finish();
    }
}
