/*
 * Draws a dark bar with a pause/play image, a one-line title and a close icon, all built in code.
 * Taps post EBVoiceReadActionEntity events, code 2 from the image and 4 from close. While
 * attached, the view also listens for VoiceReadStateEntity events so the image follows the read
 * state. showTitle only sets the text, so callers must supply the title themselves.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.common.VoiceReadStateEntity;
import com.drabetro.wnnews.R;

import de.greenrobot.event.EventBus;

/**
 * Bar over a channel while an article is read aloud: its title, pause/continue and close, which
 * tell VoiceReadService through EventBus.
 */
public class VoiceReadControlView extends LinearLayout {
    private final TextView titleText;
    private final ImageView playButton;

    public VoiceReadControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xee333333);
        // 8dp in pixels: at density 3.0 this is 24, and the cast drops any fraction.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        playButton = new ImageView(context);
        // Starts on the pause image, matching state 1, until the first state event arrives.
        playButton.setImageResource(R.drawable.video_pause);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts action 2, the same code VoiceReadPlayView posts for a click on its current
                // article.
                EventBus.getDefault().post(new EBVoiceReadActionEntity(2));
            }
        });
        titleText = new TextView(context);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setSingleLine(true);
        titleText.setPadding(padding, 0, padding, 0);
        TextView closeButton = new TextView(context);
        BgTool.setTextBgIcon(context, closeButton, R.string.txicon_top_close, R.color.color_ffffff);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts action 4; the bar does not hide itself here.
                EventBus.getDefault().post(new EBVoiceReadActionEntity(4));
            }
        });
        addView(playButton);
        // Zero width with weight 1 gives the title all the space left between the two buttons, so
        // a long title is clipped instead of pushing the close icon off.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeButton);
    }

    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a bar removed from its window gets no more events.
        EventBus.getDefault().register(this, "onVoiceReadState", VoiceReadStateEntity.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /** 1 reading, 2 paused */
    public void onVoiceReadState(VoiceReadStateEntity entity) {
        // Any state other than 1 shows the play image, for example 2 after a pause.
        playButton.setImageResource(entity.state == 1 ? R.drawable.video_pause : R.drawable.video_paly);
    }
}
