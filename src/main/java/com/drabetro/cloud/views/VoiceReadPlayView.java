/*
 * Keeps the article and web view it is bound to, and stays hidden until refreshState or
 * onPageLoaded makes it visible. The icon is worked out from static fields of VoiceReadService: it
 * shows pause only when this article's contentid matches currentNewItem and isReading is set. A
 * click on the current article posts EBVoiceReadActionEntity(2); for any other article it runs a
 * script in the bound page. While attached, each VoiceReadStateEntity event redraws the icon.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.wnnews.R;

import de.greenrobot.event.EventBus;

/**
 * Read-aloud button of an article, shown once its page has loaded (refreshState). For the article being read it
 * pauses or continues; for another it asks the page for its text (MediaClient.getContent), which
 * starts reading.
 */
public class VoiceReadPlayView extends LinearLayout implements View.OnClickListener {
    private final ImageView button;
    private NewItem item;
    private CmsWebView webView;

    public VoiceReadPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pushes the lone button to the right edge.
        setGravity(Gravity.RIGHT);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        button = new ImageView(context);
        button.setOnClickListener(this);
        addView(button);
        // Hidden from the start; only refreshState shows it, and nothing here hides it again.
        setVisibility(GONE);
    }

    public void bind(NewItem item, CmsWebView webView) {
        this.item = item;
        this.webView = webView;
    }

    /**
     * Does exactly what bind does.
     */
    public void bindNewsItem(NewItem item, CmsWebView webView) {
        bind(item, webView);
    }

    public void onPageLoaded() {
        refreshState();
    }

    /**
     * False when either item is missing or this item's contentid is null; otherwise the ids are
     * compared with equals, so two distinct NewItem objects with the same id count as current.
     */
    private boolean isCurrentItem() {
        return item != null && VoiceReadService.currentNewItem != null
                && item.getContentid() != null && item.getContentid().equals(VoiceReadService.currentNewItem.getContentid());
    }

    public void refreshState() {
        setVisibility(VISIBLE);
        updateIcon();
    }

    private void updateIcon() {
        // The pause image needs both conditions, so this article shows play even while another
        // article is being read.
        button.setImageResource(isCurrentItem() && VoiceReadService.isReading ? R.drawable.video_pause : R.drawable.video_paly);
    }

    @Override
    public void onClick(View v) {
        if (isCurrentItem()) {
            EventBus.getDefault().post(new EBVoiceReadActionEntity(2));
        } else if (webView != null) {
            // Runs script in the page that passes the innerHTML of the content_size element to
            // MediaClient.getContent; with no bound web view the click does nothing.
            webView.loadWebUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this, "onVoiceReadState", VoiceReadStateEntity.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's state value is not read; the icon is recomputed from VoiceReadService's static
     * fields.
     */
    public void onVoiceReadState(VoiceReadStateEntity state) {
        updateIcon();
    }
}
