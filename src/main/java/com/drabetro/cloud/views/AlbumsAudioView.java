/*
 * The view inflates its own layout and wires the play button, the seek bar and the previous/next
 * buttons, which are hidden when hasPrevNext is false. bindData shows the title, cover and
 * description and may start playing; commands are posted as EBAudioServiceEntity events on the
 * default EventBus. started records that the service has been given this item and playing mirrors
 * the last reported state; together they decide whether a click sends the item, pause or resume,
 * and whether a seek is sent. setnavType must be called before bindData, since it picks how the
 * description loads.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewOptions;
import com.drabetro.wnnews.R;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Player of an audio item: cover, title, play/pause, previous/next album item, seek bar and the
 * item's description. Playing is done by AudioPlayerService: commands go out and its state comes
 * back through updateUI.
 */
public class AlbumsAudioView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final View parentView;
    private final ImageView coverView, playButton;
    private final TextView titleView, timeView;
    private final SeekBar seekBar;
    private final ArticleWebView describeWebView;
    private DetailNewsAudioActivity.AudioChangeListener audioChangeListener;
    private NewsDetailEntity entity;
    private NewsItemEntity newsItemEntity;
    /**
     * Page style; values 2 and 3 load the description as bare HTML.
     */
    private int navType;
    private boolean started, playing;

    public AlbumsAudioView(Activity activity, boolean hasPrevNext) {
        // Inflated with no parent; the caller places getParentView() in its own layout.
        parentView = LayoutInflater.from(activity).inflate(R.layout.view_albums_audio, null);
        coverView = (ImageView) parentView.findViewById(R.id.albums_audio_cover);
        titleView = (TextView) parentView.findViewById(R.id.albums_audio_title);
        timeView = (TextView) parentView.findViewById(R.id.albums_audio_time);
        playButton = (ImageView) parentView.findViewById(R.id.albums_audio_play);
        seekBar = (SeekBar) parentView.findViewById(R.id.albums_audio_seekbar);
        describeWebView = (ArticleWebView) parentView.findViewById(R.id.albums_audio_describe);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.albums_audio_prev, R.id.albums_audio_next}) {
            parentView.findViewById(id).setOnClickListener(this);
            parentView.findViewById(id).setVisibility(hasPrevNext ? View.VISIBLE : View.GONE);
        }
    }

    public View getParentView() {
        return parentView;
    }

    public CmsWebView getAudioDescribe() {
        return describeWebView;
    }

    /**
     * Returns the same web view as getAudioDescribe.
     */
    public CmsWebView getAudioDesWeb() {
        return describeWebView;
    }

    public void setNewsWebViewClient(WebViewOptions options) {
        describeWebView.setWebViewClient(options);
    }

    public void setnavType(int navType) {
        this.navType = navType;
    }

    public void setIChangAudioListener(DetailNewsAudioActivity.AudioChangeListener listener) {
        this.audioChangeListener = listener;
    }

    public void bindData(NewsDetailEntity entity, NewsItemEntity newsItemEntity, boolean autoPlay) {
        this.entity = entity;
        this.newsItemEntity = newsItemEntity;
        titleView.setText(entity.getTitle());
        // album_thumb is used when set; thumb only when album_thumb is null.
        AppImageUtils.setNewsItemImage(parentView.getContext(), entity.getAlbum_thumb() != null ? entity.getAlbum_thumb() : entity.getThumb(),
                coverView, ImageOptionsUtils.getListOptions(1), R.drawable.loading_default_bg_1v1);
        // 样式2、3正文不带资源地址，与视频详情一致
        if (navType == 2 || navType == 3) {
            describeWebView.loadHtml(entity.getContent());
        } else {
            describeWebView.loadContent(entity.getResource_url(), entity.getContent());
        }
        // Without autoPlay nothing is sent until the first play click.
        if (autoPlay) {
            play();
        }
    }

    private void play() {
        // Set first so that a second click sends pause or resume instead of the item again.
        started = true;
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity, newsItemEntity)));
    }

    /** The service already holds this item and is about to be told where to seek. */
    public void prepareSeek() {
        started = true;
    }

    public void stopAudio() {
        // Posts release and resets the local state at once, without waiting for the service.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        started = false;
        setPlaying(false);
    }

    /** The player may be cleared on leaving only when nothing is playing. */
    public boolean canRelease() {
        return !playing;
    }

    public void destroy() {
        describeWebView.releaseWebView();
    }

    public void updateUI(EBAudioUIEntity state) {
        switch (state.cmdType) {
            case SERVICE_UPDATE_NAME:
                // Duration, buffered progress and position share the millisecond unit formatTime
                // reads, e.g. 95000 shows 01:35.
                seekBar.setMax(state.duration);
                seekBar.setSecondaryProgress(state.progress);
                seekBar.setProgress(state.position);
                timeView.setText(formatTime(state.position) + "/" + formatTime(state.duration));
                setPlaying(state.isPlaying);
                break;
            case SERVICE_PREPARED:
            case SERVICE_RESUME_PLAYING:
                setPlaying(true);
                break;
            case SERVICE_AUDIO_OVER:
            // Playback is over or gone, so the next play click must send the item again.
            case SERVICE_RELEASE:
            case SERVICE_UNAVAILABLE:
                started = false;
                seekBar.setProgress(0);
                setPlaying(false);
                break;
            case SERVICE_PAUSE:
            case SERVICE_NOTI_PAUSE:
                setPlaying(false);
                break;
        }
    }

    /**
     * Keeps the flag and the icon together: the pause icon shows while playing.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setImageResource(playing ? R.drawable.video_pause : R.drawable.video_paly);
    }

    private static String formatTime(int millis) {
        // Truncates to whole seconds and does not cap minutes at 59, e.g. 3725000 gives 62:05.
        int seconds = millis / 1000;
        // A fixed locale keeps the digit format apart from the device setting.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.albums_audio_play) {
            if (!started) {
                play();
            } else {
                // Uses the last reported state: pause while playing, otherwise resume.
                EventBus.getDefault().post(new EBAudioServiceEntity(playing ? AudioPlayerType.SERVICE_PAUSE : AudioPlayerType.SERVICE_RESUME_PLAYING));
            }
        } else if (audioChangeListener != null) {
            // Any other click is previous or next; the listener gets the neighbouring item from
            // the entity, and nothing happens without a listener.
            audioChangeListener.onAudioChanged(v.getId() == R.id.albums_audio_prev ? entity.getPrev() : entity.getNext());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only once the service holds the item; before that a dragged position just stays on
        // the bar.
        if (started) {
            // The progress is in the same unit as the duration set as the bar's max in updateUI.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, seekBar.getProgress()));
        }
    }
}
