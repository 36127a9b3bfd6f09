// Stand-in for ZBar's CaptureActivity: no camera; the scanned text comes from the system property "zbar.code".
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The text is shown by the app's QrcodeWebActivity, as a scan would be; without it the screen closes at once. */
public class CaptureActivity extends Activity {
    public static final String SETTING = "zbar.code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = System.getProperty(SETTING);
        if (code != null && !code.isEmpty()) {
            startActivity(new Intent().setClassName(this, "com.drabetro.cloud.activities.QrcodeWebActivity").putExtra("qrcodeStr", code));
        }
        finish();
    }
}
