/*
 * Opens the CaptureActivity scanner for the JavaScript bridge with the isFromJsSdk extra set to
 * true, then applies the shared AnimationUtil transition.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.cytero.librarys.utils.AnimationUtil;
import com.zbar.lib.CaptureActivity;

public class JsScanHandler {
    private Activity activity;

    public JsScanHandler(Activity activity) {
        this.activity = activity;
    }

    public void openScanner() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("isFromJsSdk", true);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }
}
