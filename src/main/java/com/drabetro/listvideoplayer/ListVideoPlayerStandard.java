/*
 * Extends the list player with a title bar across the top, holding a back button and a single-line
 * white title. The back button stays hidden until setBackButtonVisibility shows it. Both the back
 * button and a tap on the video surface call the manager's toggleFullScreen, so entering and
 * leaving full screen share one listener. setUp also shows the title.
 */
package com.drabetro.listvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.wnnews.R;

/**
 * The list player with a title bar (back button in full screen, title) and a full-screen toggle
 * on a tap of the video.
 */
public class ListVideoPlayerStandard extends ListVideoPlayer {
    private final TextView backButton;
    private final TextView titleText;

    public ListVideoPlayerStandard(final Context context) {
        super(context);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setTextColor(Color.WHITE);
        BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48);
        backButton.setVisibility(GONE);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        titleBar.addView(backButton);
        titleBar.addView(titleText);
        // Added after the surface, thumbnail and start button, so the bar draws on top of them.
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListVideoPlayerManager.getInstance().toggleFullScreen(context);
            }
        };
        backButton.setOnClickListener(toggle);
        // A tap on the video toggles full screen. The start button keeps its own play and pause
        // listener.
        surfaceView.setOnClickListener(toggle);
    }

    @Override
    public void setUp(String url, String title) {
        super.setUp(url, title);
        titleText.setText(title);
    }

    @Override
    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }
}
