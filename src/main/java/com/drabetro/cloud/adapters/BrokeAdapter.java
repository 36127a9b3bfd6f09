/*
 * Binds report list rows. Each row can show a column label, a title, a pin tag, an inline audio
 * player, a row of square image or video thumbnails, media-type markers, a read count, a publish
 * time and a status tag. getItemView rebuilds the audio and thumbnail areas on every bind.
 * currentPlayer and previousPlayer are shared between binds and the audio callbacks, and they
 * carry which row's MediaPlayer is active as rows are recycled. Starting playback in another row
 * rewinds and pauses the old player and refreshes the list; pauseAudio does the same for the
 * active player when called from outside. The constructor runs initSizes before any bind, because
 * thumbnail and play-icon sizes are read from the fields it fills.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeMedia;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.BrokeAudioView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

public class BrokeAdapter extends ListAdapter2<BrokeItem> {
    /**
     * Supplies the is_show_pv switch for read counts; when it is null the read count stays hidden.
     */
    private NewsBrokeSettingItem settingItem;
    /**
     * Menu whose id "-1" makes the column label visible; it may be null, which hides the label
     * unless allowAll is set.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    /**
     * Side of each square thumbnail in pixels, computed once in initSizes.
     */
    private int itemWidth;
    private int itemHeight;
    private int playIconWidth;
    private int playIconHeight;
    private int imageMargin;
    /**
     * Playback state of the row the user last started. Its index is compared with the bind
     * position so that a recycled row reuses the same MediaPlayer.
     */
    private BrokeAudioView.PlaybackInfo currentPlayer;
    /**
     * Playback state of the row played before the current one, kept so that starting a different
     * row can rewind and pause it.
     */
    private BrokeAudioView.PlaybackInfo previousPlayer;
    /**
     * When true, column labels always show, the pin tag is suppressed, and statuses 2 and 3 use
     * the in-progress tag instead of the waiting tag.
     */
    private boolean allowAll;

    public BrokeAdapter(Context context, BrokeMenuEntity.BrokeMenuItem menu, NewsBrokeSettingItem setting, boolean isAllowAll) {
        this.context = context;
        menuItem = menu;
        settingItem = setting;
        allowAll = isAllowAll;
        initSizes();
    }

    private void initSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
        imageMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_18PX);
        // Leaves room for three thumbnails: row padding on both sides and two gaps of imageMargin
        // are removed first. With a 1080 px screen, 20 px padding and 18 px margin, (1080 - 40 -
        // 36) / 3 = 334 px, and integer division drops the remainder.
        itemWidth = (screenWidth - itemPadding * 2 - imageMargin * 2) / 3;
        itemHeight = itemWidth;
        playIconWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_64PX);
        playIconHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_64PX);
    }

    /**
     * Does nothing unless the active player is playing; otherwise it stops that player and
     * refreshes every row, so the audio view is rebuilt in its stopped state.
     */
    public void pauseAudio() {
        if (currentPlayer != null && currentPlayer.player != null && currentPlayer.player.isPlaying()) {
            // Seeking to 0 before pausing makes the next start begin from the top rather than
            // resume.
            currentPlayer.player.seekTo(0);
            currentPlayer.player.pause();
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        // Child views are looked up once per inflated row and then reused from the tag when the
        // row is recycled.
        BrokeViewHolder holder = null;
        if (view == null) {
            holder = new BrokeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.broke_item_layout, parent, false);
            holder.column = (TextView) view.findViewById(R.id.broke_column);
            holder.title = (TextView) view.findViewById(R.id.broke_title);
            holder.audioLayout = (LinearLayout) view.findViewById(R.id.broke_audio);
            holder.imageLayout = (LinearLayout) view.findViewById(R.id.broke_item_image_layout);
            holder.readCounts = (TextView) view.findViewById(R.id.broke_read_counts);
            holder.createdTime = (TextView) view.findViewById(R.id.broke_created_time);
            holder.audioThumb = (TextView) view.findViewById(R.id.audio_thumb);
            holder.videoThumb = (TextView) view.findViewById(R.id.video_thumb);
            holder.picThumb = (TextView) view.findViewById(R.id.pic_thumb);
            holder.statusImage = (ImageView) view.findViewById(R.id.broke_status);
            holder.topImage = (ImageView) view.findViewById(R.id.broke_top);
            view.setTag(holder);
        } else {
            holder = (BrokeViewHolder) view.getTag();
        }
        BrokeItem item = items.get(position);
        if (item == null) {
            return null;
        }

        //如果是-1显示所有地方，那么应该显示这个版块
        if ("-1".equals(menuItem == null ? null : menuItem.getId()) || allowAll) {
            holder.column.setText(item.getBrand());
            holder.column.setVisibility(View.VISIBLE);
        } else {
            holder.column.setVisibility(View.GONE);
        }

        //内容标题
        holder.title.setText(item.getTitle());//内容

        //置顶标签
        if (((item.getFlag() & 0x01) == 0x01) && !allowAll) {
            holder.topImage.setVisibility(View.VISIBLE);
        } else {
            holder.topImage.setVisibility(View.GONE);
        }

        //音频部分
        holder.audioLayout.removeAllViews();
        if (item.getDatas() != null && item.getDatas().getAudio() != null) {
            BrokeMedia media = item.getDatas().getAudio();
            if (media.getData() != null) {
                String url = media.getData().getUrl();
                // Reuses the active MediaPlayer when this row is the one playing, so scrolling
                // away and back keeps the same playback; every other row gets a fresh player.
                MediaPlayer player = currentPlayer != null && currentPlayer.index == position ? currentPlayer.player : null;
                if (player == null) {
                    player = new MediaPlayer();
                }
                // A new audio view is built per bind and tied to this position, which comes back
                // as PlaybackInfo.index in the callbacks.
                final BrokeAudioView audioView = new BrokeAudioView(context, position, true);
                audioView.setMedia(media);
                audioView.bindPlayer(player, url);
                // For the active row, a playing player is mirrored into the view, while a stopped
                // one leaves the view idle.
                if (currentPlayer != null && currentPlayer.index == position) {
                    if (currentPlayer.player.isPlaying()) {
                        audioView.syncPlayState(currentPlayer);
                        audioView.handlePlayEvent(currentPlayer);
                    } else {
                        audioView.resetView();
                    }
                }
                // The row recorded as previously played is drawn in its idle state.
                if (previousPlayer != null && previousPlayer.index == position) {
                    audioView.resetView();
                }
                audioView.setCallback(new BrokeAudioView.PlaybackCallback() {
                    @Override
                    public void onPlayClicked(BrokeAudioView.PlaybackInfo playbackInfo) {
                        currentPlayer = playbackInfo;
                        if (previousPlayer == null) {
                            previousPlayer = currentPlayer;
                        } else if (previousPlayer.index != currentPlayer.index) {
                            if (previousPlayer.player != null && previousPlayer.player.isPlaying()) {
                                previousPlayer.player.seekTo(0);
                                previousPlayer.player.pause();
                            }
                            previousPlayer = currentPlayer;
                            audioView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onStatusChanged(BrokeAudioView.PlaybackInfo playbackInfo) {
                        // Events from any row other than the active one are ignored, so a stale
                        // view cannot replace currentPlayer. A status of -1 also resyncs the
                        // view's play state.
                        if (currentPlayer != null && currentPlayer.index == playbackInfo.index) {
                            currentPlayer = playbackInfo;
                            audioView.handlePlayEvent(playbackInfo);
                            if (playbackInfo.status == -1) {
                                audioView.syncPlayState(playbackInfo);
                            }
                        }
                    }
                });
                holder.audioLayout.addView(audioView);
                holder.audioLayout.setVisibility(View.VISIBLE);
            } else {
                holder.audioLayout.setVisibility(View.GONE);
            }
        } else {
            holder.audioLayout.setVisibility(View.GONE);
        }

        //图片、视频
        holder.imageLayout.removeAllViews();
        if (item.getDatas() != null && item.getDatas().getMedia() != null) {
            String urlVideo = null;
            String thumbVideo = null;
            String reTranscodeVideo = null;
            int container = 0;
            // Each media entry gets its own container. Type "2" takes thumb_url as its thumbnail,
            // any other type takes thumb.url and url, and every entry's transcode value is read
            // into reTranscodeVideo.
            for (int i = 0; i < item.getDatas().getMedia().size(); i++) {
                String type = item.getDatas().getMedia().get(i).getType();
                if ("2".equals(type)) {
                    thumbVideo = item.getDatas().getMedia().get(i).getData() == null ? null : item.getDatas().getMedia().get(i).getData().getThumb_url();
                } else {
                    thumbVideo = item.getDatas().getMedia().get(i).getData() == null ? null : item.getDatas().getMedia().get(i).getData().getThumb().getUrl();
                    urlVideo = item.getDatas().getMedia().get(i).getData() == null ? null : item.getDatas().getMedia().get(i).getData().getUrl();
                }
                reTranscodeVideo = item.getDatas().getMedia().get(i).getData() == null ? null : item.getDatas().getMedia().get(i).getData().getTranscode();
                ImageView imageView = null;
                RelativeLayout rlItem = (RelativeLayout) createMediaView(0);//图片的容器
                rlItem.removeAllViews();
                ImageView ivPlay = null;
                // Type "2" gets an image only when its thumbnail is non-empty. Type "4" gets the
                // image plus a centred play icon, added second so it draws on top. Any other type
                // adds nothing, and its container is then dropped below.
                if ("2".equals(type) && !StringUtils.isEmpty(thumbVideo)) {
                    imageView = (ImageView) createMediaView(1);
                } else if ("4".equals(type)) {//视频
                    imageView = (ImageView) createMediaView(1);
                    ivPlay = (ImageView) createMediaView(2);

                    if ("0".equals(reTranscodeVideo)) {//等于0 显示“正在转码”图片
                        imageView.setImageResource(R.drawable.broke_video_transcoding_small);
                    }
                }
                if (imageView != null) {
                    rlItem.addView(imageView);
                }
                if (ivPlay != null) {
                    rlItem.addView(ivPlay);
                }
                // Only containers with content are kept. The second kept container (container ==
                // 1) gets imageMargin on both sides, giving the two gaps that initSizes
                // subtracted, while the first and third sit flush.
                if (rlItem.getChildCount() > 0) {
                    if (container == 1) {
                        // The cast holds because createMediaView(0) gave the container
                        // LinearLayout params.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlItem.getLayoutParams();
                        params.setMargins(imageMargin, 0, imageMargin, 0);
                        rlItem.requestLayout();
                    }
                    container += 1;
                    holder.imageLayout.addView(rlItem);
                    // A type "4" entry that is still transcoding keeps the transcoding drawable,
                    // so no thumbnail is loaded over it.
                    if (!("4".equals(type) && "0".equals(reTranscodeVideo))) {
                        ImageLoaderUtils.display(context, thumbVideo, imageView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
                    }
                }
            }
            // The area is hidden when no entry produced a container.
            if (holder.imageLayout.getChildCount() > 0) {
                holder.imageLayout.setVisibility(View.VISIBLE);
            } else {
                holder.imageLayout.setVisibility(View.GONE);
            }
        }

        //item底部部分处理
        holder.audioThumb.setVisibility(item.isAudio() ? View.VISIBLE : View.GONE);
        holder.videoThumb.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.picThumb.setVisibility(item.isImage() ? View.VISIBLE : View.GONE);

        if (settingItem != null && settingItem.getIs_show_pv() == 1) {//阅读数
            // Shown only when is_show_pv is 1; a null pv is printed as 0 through the
            // broke_read_count format.
            holder.readCounts.setText(String.format(context.getResources().getString(R.string.broke_read_count), item.getPv() == null ? 0 : item.getPv()));
            holder.readCounts.setVisibility(View.VISIBLE);
        } else
            holder.readCounts.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(item.getPublished())) {//时间
            holder.createdTime.setText(item.getPublished());
            holder.createdTime.setVisibility(View.VISIBLE);
        } else {
            holder.createdTime.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(item.getStatus())) {//状态
            // The status string must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. 1 maps to broke_deal_tag_no_ver2, 2 and 3 to in-progress or
            // waiting depending on allowAll, 4 to broke_deal_tag_had_ver2, and any other number
            // keeps the check tag.
            int status = Integer.valueOf(item.getStatus());
            int resId = R.drawable.broke_deal_tag_check_ver2;
            switch (status) {
                case 1:
                    resId = R.drawable.broke_deal_tag_no_ver2;
                    break;
                case 2:
                    resId = allowAll ? R.drawable.broke_deal_tag_ing_ver2 : R.drawable.broke_deal_tag_wait_ver2;
                    break;
                case 3:
                    resId = allowAll ? R.drawable.broke_deal_tag_ing_ver2 : R.drawable.broke_deal_tag_wait_ver2;
                    break;
                case 4:
                    resId = R.drawable.broke_deal_tag_had_ver2;
                    break;
            }
            holder.statusImage.setImageResource(resId);
        } else {
            // Clearing the image stops a recycled row from showing the previous item's status.
            holder.statusImage.setImageDrawable(null);
        }

        return view;
    }

    /**
     * Type 0 builds a wrap-content RelativeLayout container with LinearLayout params. Type 1
     * builds a FIT_XY image of itemWidth by itemHeight, centred in it. Any other value builds a
     * play icon of the fixed icon size, also centred. Each call returns a new view.
     */
    private View createMediaView(int viewType) {
        View view = null;
        if (viewType == 0) {
            view = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else if (viewType == 1) {
            view = new ImageView(context);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);
        } else {
            view = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(playIconWidth, playIconHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);
            ((ImageView) view).setImageResource(R.drawable.album_pause);
        }
        return view;
    }

    private class BrokeViewHolder {
        public TextView column;
        public TextView title;
        public LinearLayout audioLayout;
        public LinearLayout imageLayout;
        public TextView readCounts;
        public TextView createdTime;
        public TextView audioThumb;
        public TextView videoThumb;
        public TextView picThumb;
        public ImageView statusImage;
        public ImageView topImage;
    }

}
