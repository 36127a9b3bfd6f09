/*
 * Renders question-and-answer entries for a platform. Each row shows the asker and platform
 * avatars, names, dates, the question, the answer, a comment count, and strips of tappable
 * thumbnails for question and answer images. Thumbnail size is derived from the screen width given
 * to the constructor. DetailViewHolder.bind fills each row and wires its clicks: the platform area
 * opens PlatformQaHomeActivity with the account id, a thumbnail opens PicPreviewActivity at that
 * image, and the comment label opens the entry's comment list through startActivityForResult.
 * Every navigation casts the inherited context to Activity, so the adapter has to be built with an
 * Activity context.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.PlatformQaHomeActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaDetailAdapter extends ListAdapter2<PlatformQAEntity> {


    /**
     * Pixel width available to a row; it is used only to size the thumbnails.
     */
    private int screenWidth;

    public PlatformQaDetailAdapter(Context context, List<PlatformQAEntity> items, int screenWidth) {
        initItems(context, items);
        this.screenWidth = screenWidth;
    }


    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // Keyed by layout id, so only views inflated from platform_qa_detail_item are reused and
        // any other view is inflated again.
        if (convertView == null || convertView.getTag(R.layout.platform_qa_detail_item) == null) {
            convertView = View.inflate(context, R.layout.platform_qa_detail_item, null);
            holder = new DetailViewHolder(convertView);
            convertView.setTag(R.layout.platform_qa_detail_item, holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag(R.layout.platform_qa_detail_item);
        }
        holder.bind(items.get(position), position);
        return convertView;
    }

    class DetailViewHolder {
        CircleImageView avatarImg, authenticateImg, platformImg;
        TextView askNameText, platformNameText, questionText, answerText, askDateText, answerTimeText, commentText;
        View divider;
        LinearLayout qaLayout, answerLayout, answerImgLayout, questionImgLayout;

        RelativeLayout commentLayout;

        public DetailViewHolder(View view) {
            avatarImg = (CircleImageView) view.findViewById(R.id.platform_ask_img);
            authenticateImg = (CircleImageView) view.findViewById(R.id.authenticate_img);
            platformImg = (CircleImageView) view.findViewById(R.id.platform_img);
            askNameText = (TextView) view.findViewById(R.id.platform_ask_name);
            platformNameText = (TextView) view.findViewById(R.id.platform_name);
            questionText = (TextView) view.findViewById(R.id.platform_question);
            answerText = (TextView) view.findViewById(R.id.ploatform_answer);
            askDateText = (TextView) view.findViewById(R.id.platform_ask_date);
            answerTimeText = (TextView) view.findViewById(R.id.paltform_answer_time);
            divider = view.findViewById(R.id.platform_qa_detail_line);
            qaLayout = (LinearLayout) view.findViewById(R.id.platform_qa_ll);
            answerImgLayout = (LinearLayout) view.findViewById(R.id.platform_answer_img_ll);
            questionImgLayout = (LinearLayout) view.findViewById(R.id.platform_question_img_ll);
            answerLayout = (LinearLayout) view.findViewById(R.id.platform_qa_answer_ll);

            commentLayout = (RelativeLayout) view.findViewById(R.id.comment_rl);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
        }

        public void bind(final PlatformQAEntity qa, int position) {

            // Hides the divider under the last row only, comparing the position against the
            // current item count.
            if (position == items.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // A negative comment count is shown as 0.
            int sysnumber = qa.getSyscomments();
            if (sysnumber < 0) {
                sysnumber = 0;
            }

            // The comment area is shown only when system comments are enabled, but its text and
            // click handler are set either way.
            if (ActivityUtils.isOpenSysComment(context)) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            // Builds the comment label from the localized word and the clamped count, for example
            // "Comment(0)" for a count of -1.
            commentText.setText(context.getString(R.string.comment) + "(" + sysnumber + ")");
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComments(qa.getFaqid());
                }
            });

            // Type "0" gets the orange name and the personal badge, and any other type gets the
            // blue name and the organization badge; the badge is visible only when is_verify is
            // "1".
            if ("0".equals(qa.getType())) {
                platformNameText.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
                if ("1".equals(qa.getIs_verify())) {
                    authenticateImg.setImageResource(R.drawable.personal_authenticate);
                    authenticateImg.setVisibility(View.VISIBLE);
                } else {
                    authenticateImg.setVisibility(View.GONE);
                }
            } else {
                platformNameText.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
                if ("1".equals(qa.getIs_verify())) {
                    authenticateImg.setImageResource(R.drawable.organization_authenticate);
                    authenticateImg.setVisibility(View.VISIBLE);
                } else {
                    authenticateImg.setVisibility(View.GONE);
                }
            }

            // The placeholder background is reset on every bind before each avatar load starts,
            // because the image view may belong to a recycled row.
            avatarImg.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, qa.getMemberAvatar(), avatarImg,
                    ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            platformImg.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, qa.getAvatar(), platformImg,
                    ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            askNameText.setText(qa.getNickname());
            platformNameText.setText(qa.getAccount_name());
            questionText.setText(qa.getQuestion());
            answerText.setText(qa.getAnswer());
            askDateText.setText(qa.getCreatedStr());
            answerTimeText.setText(qa.getAnswertimeStr());
            // A null or empty answer hides the whole answer block; its text and time are still set
            // above.
            if (qa.getAnswer() == null || "".equals(qa.getAnswer())) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }

            qaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", qa.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });

            // Each thumbnail side is (screenWidth - 4 × DIMEN_20PX) / 3, and each image also gets
            // DIMEN_10PX margins on its left and right; for example, a width of 1080 px with 20 px
            // spacing gives (1080 - 80) / 3 = 333 px.
            final ArrayList<String> questionThumbs = qa.getQuestion_thumbs();
            final ArrayList<String> answerThumbs = qa.getAnswer_thumbs();

            // three thumbnails per row
            int itemWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX) * 4) / 3;

            // Old thumbnails are removed first because the strip belongs to a recycled row; a null
            // list hides the strip, while an empty list leaves it visible but empty.
            if (questionThumbs != null) {
                questionImgLayout.removeAllViews();
                questionImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < questionThumbs.size(); i++) {
                    ImageView img = new ImageView(context);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0);
                    img.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, questionThumbs.get(i), img,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    // Copied into a final local so the anonymous listener captures this image's
                    // index rather than the loop variable.
                    final int finalIndex = i;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview receives the whole question list and starts at the
                            // tapped image.
                            openPicPreview(questionThumbs, finalIndex);
                        }
                    });
                    questionImgLayout.addView(img);
                }
            } else {
                questionImgLayout.setVisibility(View.GONE);
            }

            // Built the same way as the question strip, but for the answer thumbnails, and it
            // opens the preview on the answer list.
            if (answerThumbs != null) {
                answerImgLayout.removeAllViews();
                answerImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < answerThumbs.size(); i++) {
                    ImageView img = new ImageView(context);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0);
                    img.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, answerThumbs.get(i), img,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    final int finalIndex = i;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPicPreview(answerThumbs, finalIndex);
                        }
                    });
                    answerImgLayout.addView(img);
                }
            } else {
                answerImgLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Passes the full thumbnail list as "photoList" and the starting image as "index", then
     * applies the transition animation on the hosting Activity.
     */
    private void openPicPreview(ArrayList<String> thumbs, int index) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", thumbs);
        intent.putExtra("index", index);
        context.startActivity(intent);
        AnimationUtil.setAcitiityAnimation((Activity) context, 0);
    }

    /**
     * Opens the comment list with app_id 309 and the entry's faqid as topicSourceId; it is started
     * for a result with request code 0, so the result comes back to the hosting Activity's
     * onActivityResult.
     */
    private void openComments(String faqid) {
        Intent intent = new Intent(context, CommentFloorListFourActivity.class);
        intent.putExtra("app_id", 309);
        intent.putExtra("topicSourceId", faqid);
        ((Activity) context).startActivityForResult(intent, 0);

        AnimationUtil.setAcitiityAnimation((Activity) context, 0);
    }

}
