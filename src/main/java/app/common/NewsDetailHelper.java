/*
 * Supports the news detail web page. handleScheme turns custom scheme URLs raised by the page into
 * numbered actions for the caller, or into an external video player launch. injectWebScripts
 * pushes app state into the page through JavaScript calls. The action codes passed to
 * SchemeCallback are 1 share, 2 praise, 3 collect, 4 comments, 5 video and 6 audio; only 5 and 6
 * carry data.
 */
package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.NewsDetailBottomViewNew;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import de.greenrobot.event.EventBus;

public class NewsDetailHelper {

    /**
     * Implemented by the host screen; data is null for actions 1 to 4 and holds the text after
     * "//" for 5 and 6.
     */
    public interface SchemeCallback {
        void onSchemeAction(int action, String data);
    }

    public static void handleScheme(Context context, NewItem newItem, String scheme, SchemeCallback callback) {
        if (newItem == null) return;
        int appId = newItem.getAppid();
        if ((appId == 1 || appId == 4 || appId == 5) && !scheme.contains("cmscloudrelate://")) {
            // Matching uses contains, so the checks run in order and the first scheme found
            // anywhere in the string wins.
            if (scheme.contains("cmscloud")) {
                if (scheme.contains("cmscloudshare://")) {
                    if (callback != null) callback.onSchemeAction(1, null);
                } else if (scheme.contains("cmscloudpraise://")) {
                    if (callback != null) callback.onSchemeAction(2, null);
                } else if (scheme.contains("cmscloudcollect://")) {
                    if (callback != null) callback.onSchemeAction(3, null);
                } else if (scheme.contains("cmscloudcomments://")) {
                    if (callback != null) callback.onSchemeAction(4, null);
                } else if (scheme.contains("cmscloudvideo://")) {
                    String[] otion = scheme.split("\\//");
                    if (otion.length > 1) {
                        String value = otion[1];
                        if (!StringUtils.isEmpty(value)) {
                            // Any playing audio service is told to release before the video action
                            // is handed over; the audio branch does the same.
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            if (callback != null) callback.onSchemeAction(5, value);
                        }
                    } else {
                        // Only the video branch shows an error toast when nothing follows "//";
                        // the audio branch stays silent.
                        ToastUtils.show(context, context.getString(R.string.sourceiserror));
                    }
                } else if (scheme.contains("cmscloudaudio://")) {
                    String[] otion = scheme.split("\\//");
                    if (otion.length > 1) {
                        String value = otion[1];
                        if (!StringUtils.isEmpty(value)) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            if (callback != null) callback.onSchemeAction(6, value);
                        }
                    }
                }
            } else if (scheme.contains("cloudcmstopvideo://")) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                String uriStr = scheme.replace("cloudcmstopvideo://", "");
                Uri uri = Uri.parse(uriStr);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // URLs naming an .mp4 file get an explicit video/mp4 type so that video players
                // are offered; other URLs rely on the URI alone.
                if (uriStr.contains(".mp4")) {
                    intent.setDataAndType(uri, "video/mp4");
                } else {
                    intent.setData(uri);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(context, context.getString(R.string.sourceiserror));
                }
            }
        }
    }

    /**
     * Calls functions the page defines. A null item skips every state call, but links are still
     * rewritten.
     */
    public static void injectWebScripts(Context context, NewItem item, CmsWebView webView, NewsDetailBottomViewNew bottomView) {
        // JavaScript must be enabled for the runJavascript calls below to take effect.
        if (!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        if (item != null) {
            // A stored text size of 0 to 3 maps to small, middle, big and bigger. With no stored
            // value the default 2 selects bigSize, and any other value falls back to middleSize.
            switch (XmlUtils.getInstance(context).getKeyIntValue("textSize", 2)) {
                case 0:
                    webView.runJavascript("javascript:smallSize()");
                    break;
                case 1:
                    webView.runJavascript("javascript:middleSize()");
                    break;
                case 2:
                    webView.runJavascript("javascript:bigSize()");
                    break;
                case 3:
                    webView.runJavascript("javascript:biggerSize()");
                    break;
                default:
                    webView.runJavascript("javascript:middleSize()");
                    break;
            }
            // Mirrors the bottom bar's collect and praise state into the page; without a bottom
            // view the page keeps its own state.
            if (bottomView != null) {
                if (bottomView.isCollected()) {
                    webView.runJavascript("javascript:collected()");
                } else {
                    webView.runJavascript("javascript:uncollect()");
                }
                if (bottomView.isPraised()) {
                    webView.runJavascript("javascript:praised()");
                } else {
                    webView.runJavascript("javascript:unpraise()");
                }
            }
            webView.runJavascript("javascript:setClientKey('510001')");
            // The template and nav values are inserted into the call as they are, without quotes.
            webView.runJavascript("javascript:setTemplateKey(" + TemplateManager.getTemplates(context) + ")");
            webView.runJavascript("javascript:setLayoutNavKey(" + TemplateManager.getNavType(context) + ")");
        }
        // Make links that open a new window open in the same page instead
        webView.runJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }
}
