// Stand-in for the Umeng share SDK's WBShareCallBackActivity (not served by Maven Central): the screen
// the Weibo client returns to after sharing. There is no Weibo SDK here, so it just closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
