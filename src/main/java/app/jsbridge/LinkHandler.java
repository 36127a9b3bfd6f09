/*
 * Opens a URL requested by a web page in LinkActivity. The URL goes in as the "url" extra, started
 * from the activity given to the constructor.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.cytero.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.LinkActivity;

/**
 * 网页要求打开的链接在 LinkActivity 里打开
 */
public class LinkHandler {
    private Activity activity;

    public LinkHandler(Activity activity) {
        this.activity = activity;
    }

    public void openUrl(String url) {
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        // Applies the transition animation after startActivity, on the same activity.
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }
}
