/*
 * Renders a compact list of platform question-and-answer entries. Each row shows the asker and
 * platform avatars and names, the question, the answer, the dates, a verification badge, and hint
 * labels that only tell whether images exist instead of showing them. QaItemViewHolder.bind fills
 * each row and sets new click listeners every time, so they refer to the row's current entry.
 * Tapping the answer text, the detail link or the continue-ask link opens PlatformQaDetailActivity
 * with the entry's faqid. Tapping the top area opens PlatformQaHomeActivity with the account id.
 * The inherited context is cast to Activity for the transition animation, so it must be an
 * Activity.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PlatformQaDetailActivity;
import com.drabetro.cloud.activities.PlatformQaHomeActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.List;

public class PlatformQaListAdapter extends ListAdapter2<PlatformQAEntity> {


    public PlatformQaListAdapter(Context context, List<PlatformQAEntity> items) {
        initItems(context, items);
    }


    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        QaItemViewHolder holder;
        // Keyed by layout id, so only views inflated from platform_qa_item are reused as holders
        // of this type.
        if (convertView == null || convertView.getTag(R.layout.platform_qa_item) == null) {
            convertView = View.inflate(context, R.layout.platform_qa_item, null);
            holder = new QaItemViewHolder(convertView);
            convertView.setTag(R.layout.platform_qa_item, holder);
        } else {
            holder = (QaItemViewHolder) convertView.getTag(R.layout.platform_qa_item);
        }
        holder.bind(items.get(position));
        return convertView;
    }

    /**
     * Holds one row's views, found once when the row is inflated and reused on every later bind.
     */
    class QaItemViewHolder {
        CircleImageView avatarImg, platformImg, authenticateImg;
        TextView askNameText, platformNameText, questionText, answerText, answerImgHintText, questionImgHintText, askDateText, answerTimeText, answerDetailText, continueAskText;
        LinearLayout itemLayout, answerLayout;

        public QaItemViewHolder(View view) {
            avatarImg = (CircleImageView) view.findViewById(R.id.platform_ask_img);
            platformImg = (CircleImageView) view.findViewById(R.id.platform_img);
            authenticateImg = (CircleImageView) view.findViewById(R.id.authenticate_img);
            askNameText = (TextView) view.findViewById(R.id.platform_ask_name);
            platformNameText = (TextView) view.findViewById(R.id.platform_name);
            questionText = (TextView) view.findViewById(R.id.platform_question);
            answerText = (TextView) view.findViewById(R.id.ploatform_answer);
            askDateText = (TextView) view.findViewById(R.id.platform_ask_date);
            answerTimeText = (TextView) view.findViewById(R.id.paltform_answer_time);
            answerImgHintText = (TextView) view.findViewById(R.id.paltform_answer_img_hint);
            questionImgHintText = (TextView) view.findViewById(R.id.paltform_question_img_hint);
            answerDetailText = (TextView) view.findViewById(R.id.paltform_answer_detail);
            continueAskText = (TextView) view.findViewById(R.id.platform_continue_ask);
            itemLayout = (LinearLayout) view.findViewById(R.id.platform_item_top);
            answerLayout = (LinearLayout) view.findViewById(R.id.platform_qa_item_answer_ll);
        }

        public void bind(final PlatformQAEntity qa) {
            // The placeholder background is reset before each image load because the row may be
            // recycled from another entry.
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
            // Opens the full entry by faqid; answerText and continueAskText below open the same
            // screen.
            answerDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", qa.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
            // The answer block follows the answer text itself and is hidden when it is null or
            // zero-length, while the continue-ask link below follows the separate isHasAnswer
            // flag.
            if (qa.getAnswer() == null || qa.getAnswer().length() <= 0) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }


            // Type "0" gets the orange name and the personal badge, and any other type gets the
            // blue name and the organization badge; the badge shows only when is_verify is "1".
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

            // These flags are read from the entity as they are; the row uses them only to toggle
            // hint labels, and no images are loaded here.
            boolean hasAnswerThumbs = qa.isHasAnswernThumbs();
            boolean hasQuestionThumbs = qa.isHasQuestionThumbs();
            boolean hasAnswer = qa.isHasAnswer();
            if (hasAnswerThumbs) {
                answerImgHintText.setVisibility(View.VISIBLE);
            } else {
                answerImgHintText.setVisibility(View.GONE);
            }
            if (hasQuestionThumbs) {
                questionImgHintText.setVisibility(View.VISIBLE);
            } else {
                questionImgHintText.setVisibility(View.GONE);
            }
            if (hasAnswer) {
                continueAskText.setVisibility(View.VISIBLE);
            } else {
                continueAskText.setVisibility(View.GONE);
            }

            continueAskText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", qa.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });

            // Tapping the top area goes to the platform's Q&A home by account id rather than to
            // this entry.
            this.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", qa.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });

            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", qa.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
        }
    }


}
