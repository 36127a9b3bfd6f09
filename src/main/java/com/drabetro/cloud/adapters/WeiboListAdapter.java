/*
 * Draws a feed of weibo posts: avatar, account name, time and text, followed by a video thumbnail
 * with a play button, a grid of images, or nothing. Long text is collapsed to five lines with an
 * open link, judged by comparing the text's measured width with five line widths. All taps go
 * through WeiboItemClickListener, which looks up the post by position and switches on the tapped
 * view's id. The title bar opens the account page, the text or open link opens a detail page, and
 * any video view asks ContentApi for a playable address before starting the player.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.WeiboDetailActivity;
import com.drabetro.cloud.activities.WeiboPublicIDActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import app.cloud.lib.api.ContentApi;
import app.callback.WeiboVideoCallback;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;

import java.util.List;

public class WeiboListAdapter extends ListAdapter2<TwoWeiEntity.MetaData> {
    private DisplayImageOptions imageOptions;
    /**
     * Reused by the text and open taps; the video callback replaces it with a new Intent.
     */
    private Intent intent = new Intent();
    /**
     * Holds only the grid adapter created for the most recently drawn image row.
     */
    private WeiboGridAdapter gridAdapter;
    private int textLineWidth;
    /**
     * The same context passed to initItems, kept separately for the avatar load and the grid
     * adapter.
     */
    private Context localContext;
    /**
     * @param context
     * @param items   列表数据
     */
    public WeiboListAdapter(Context context, List<TwoWeiEntity.MetaData> items) {
        this.localContext = context;
        initItems(context, items);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)// 加载前是否重置ImageView
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Usable text width is the screen width less the DIMEN_50PX dimension; it serves as one
        // line's length when deciding whether to collapse.
        textLineWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_50PX);
    }

    /**
     * 每一个item的视图
     */
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is replaced by the tagged one when convertView
        // is recycled.
        WeiboViewHolder holder = new WeiboViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_listview_item_grid, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            holder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.weibo_text_details);
            holder.openView = (TextView) convertView.findViewById(R.id.weibo_open);
            holder.smallPicView = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.weibo_head);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            holder.gridView = (GridView) convertView.findViewById(R.id.weibo_list_gridview);
            holder.videoImageView = (ImageView) convertView.findViewById(R.id.weibo_item_pic_image);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_item_pic_rl);
            holder.playView = (ImageView) convertView.findViewById(R.id.weibo_item_pic_paly);
            convertView.setTag(holder);
        } else {
            holder = (WeiboViewHolder) convertView.getTag();
        }
        /**
         * 获取每一个item对象
         */
        TwoWeiEntity.MetaData entity = items.get(position);

        //微博头像
        ImageLoaderUtils.displayImage(localContext, entity.getIcon(), holder.avatarView, R.drawable.loading_more_default_bg, imageOptions);
        //微博标题
        holder.titleView.setText(entity.getName());
        //发布时间
        holder.timeView.setText(entity.getTime());

        holder.contentView.setText(entity.getContent());
        holder.smallPicView.setBackgroundResource(R.drawable.weibo_small);
        // Null content is measured as an empty string, so it never collapses.
        String content = TextUtils.isEmpty(entity.getContent()) ? "" : entity.getContent();
        float textWidth = holder.contentView.getPaint().measureText(content);
        // measureText gives the width of the text laid out as one line, so more than five line
        // widths is taken to need over five lines. With a 1000 px line, text 5200 px wide is
        // capped at 5 lines and the open link shows, while text 4800 px wide may take up to 100
        // lines.
        if (textWidth > 5 * textLineWidth) {
            holder.openView.setVisibility(View.VISIBLE);
            holder.contentView.setMaxLines(5);
        } else {
            holder.openView.setVisibility(View.GONE);
            holder.contentView.setMaxLines(100);
        }
        //判断数据位图片列表还是单张图片或视频
        //取视频地址和缩略图地址
        if (!StringUtils.isEmpty(entity.getVideothumb()) && !StringUtils.isEmpty(entity.getVideourl())) {
            holder.videoLayout.setGravity(Gravity.CENTER);
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoImageView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            //加载图片
            ImageLoaderUtils.displayImage(context, entity.getVideothumb(), holder.videoImageView, R.drawable.loading_more_default_bg, imageOptions);
            holder.playView.setVisibility(View.VISIBLE);
            // Each video view is tagged with the position and given its own listener; tapping any
            // of them fetches the address by content id rather than using getVideourl.
            holder.playView.setTag(position);
            holder.playView.setOnClickListener(new WeiboItemClickListener(position, holder.playView));
            holder.videoLayout.setTag(position);
            holder.videoLayout.setOnClickListener(new WeiboItemClickListener(position, holder.videoLayout));
            holder.videoImageView.setTag(position);
            holder.videoImageView.setOnClickListener(new WeiboItemClickListener(position, holder.videoImageView));
        } else {
            // The other branches show or hide every media view explicitly because a recycled row
            // may have held a video post.
            if (entity.getImages() != null && entity.getImages().size() > 0) {
                holder.videoLayout.setVisibility(View.GONE);
                holder.videoImageView.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);
                holder.playView.setVisibility(View.GONE);
                // A new grid adapter is created on each draw so the grid shows this post's images.
                gridAdapter = new WeiboGridAdapter(localContext, entity.getImages(), holder.gridView);
                holder.gridView.setAdapter(gridAdapter);
                // With several images the grid adapter sets the columns; a single image instead
                // fixes the grid height from that image's own height.
                if (entity.getImages().size() != 1) {
                    gridAdapter.updateColumns();
                } else {
                    //只有一张图片时手动控制 height
                    int height = ((TwoWeiCommonEntity) entity.getImages().get(0)).getImage_height();
                    // -1 means no height is known, so the grid wraps its content.
                    if (height == -1) {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = height;
                    holder.gridView.setLayoutParams(params);
                }
            }else{
                holder.videoLayout.setVisibility(View.GONE);
                holder.videoImageView.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
            }
        }
        // Click listeners are rebound on every draw so a recycled view acts on its current
        // position.
        holder.contentView.setTag(position);
        holder.contentView.setOnClickListener(new WeiboItemClickListener(position, holder.contentView));
        holder.openView.setTag(position);
        holder.openView.setOnClickListener(new WeiboItemClickListener(position, holder.openView));
        // No tag is set on the title layout, because its case switches on the id alone.
        holder.titleLayout.setOnClickListener(new WeiboItemClickListener(position));
        return convertView;
    }

    /**
     * 点击播放视频
     * 查看详情
     */
    class WeiboItemClickListener implements View.OnClickListener {
        private int position;
        private TextView textView;
        private RelativeLayout layout;

        public WeiboItemClickListener(int position) {
            this.position = position;
        }

        public WeiboItemClickListener(int position, TextView textView) {
            this.position = position;
            this.textView = textView;
        }

        public WeiboItemClickListener(int position, RelativeLayout layout) {
            this.position = position;
            this.layout = layout;
        }

        public WeiboItemClickListener(int position, ImageView imageView) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The post is looked up at tap time from the current items.
            TwoWeiEntity.MetaData entity = items.get(position);
            switch (v.getId()) {
                case R.id.twowei_title_layout: {
                    Intent intent = new Intent();
                    intent.setClass(context, WeiboPublicIDActivity.class);
                    // The account page receives the weibo id, type 0 and the account name as its
                    // title.
                    intent.putExtra("id", entity.getWeiboid());
                    intent.putExtra("type", 0);
                    intent.putExtra("title", entity.getName());
                    context.startActivity(intent);
                    break;
                }
                case R.id.weibo_open:
                case R.id.weibo_text_details:
                    // The content and open views are both built with the TextView constructor and
                    // tagged with this position, so the first comparison holds and the layout is
                    // not consulted.
                    if (position == (int) textView.getTag() || position == (int) layout.getTag()) {
                        intent.setClass(context, WeiboDetailActivity.class);
                        intent.putExtra("text", entity.getContent());
                        context.startActivity(intent);
                    }
                    break;
                case R.id.weibo_item_pic_rl:
                case R.id.weibo_item_pic_paly:
                case R.id.weibo_item_pic_image:
                    // The request is asynchronous. The player starts only when the callback
                    // reports msg "success"; any other msg shows the URL failure toast, and a
                    // failed request shows the request failure toast.
                    ContentApi.getInstance().fetchWeiboVideo(context, entity.getContentid(), new WeiboVideoCallback() {
                        @Override
                        public void onLoaded(WeiboVideoEntity weiboVideoEntity) {
                            if ("success".equals(weiboVideoEntity.getMsg())) {
                                // A new Intent is built here, so the player gets only the url and
                                // an empty title.
                                intent = new Intent(context, LiveVideoPalyActivity.class);
                                intent.putExtra("url", weiboVideoEntity.getUrl());
                                intent.putExtra("title", "");
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, R.string.weibo_video_url_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            Toast.makeText(context, R.string.weibo_video_request_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private class WeiboViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView contentView;
        private TextView openView;
        private ImageView smallPicView;
        private CircleImageView avatarView;
        private RelativeLayout titleLayout;
        private RelativeLayout videoLayout;
        private GridView gridView;
        private ImageView videoImageView; //视频的缩略图
        private ImageView playView;   //视频播放简按钮
    }
}
