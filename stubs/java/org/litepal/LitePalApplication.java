// Stand-in for LitePal's LitePalApplication (not served by Maven Central): keeps the application
// context that Connector needs to read assets/litepal.xml and open the database.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    /** 记住应用的 Context（MyApp.onCreate 中调用） */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
