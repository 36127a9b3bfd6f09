/*
 * Lists platform questions, one row per PlatformQAEntity, showing the asker's avatar, nickname,
 * question text and date, plus a hint when the question has pictures. getItemView inflates
 * platform_no_answer_item and stores a QaViewHolder under that layout id as the tag key. It reuses
 * the holder on recycled views and calls bind with the item at the position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;

import java.util.List;

public class PlatformQaAdapter extends ListAdapter2<PlatformQAEntity> {
    public PlatformQaAdapter(Context context, List<PlatformQAEntity> items) {
        initItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
       QaViewHolder qaViewHolder;
        // A recycled view with no holder under this key is replaced by a new inflation instead of
        // being cast.
        if (convertView == null || convertView.getTag(R.layout.platform_no_answer_item) == null) {
            // A null root means the row's root layout params are not taken from the list.
            convertView = View.inflate(context, R.layout.platform_no_answer_item, null);
            qaViewHolder = new QaViewHolder(convertView);
            convertView.setTag(R.layout.platform_no_answer_item, qaViewHolder);
        } else {
            qaViewHolder = (QaViewHolder) convertView.getTag(R.layout.platform_no_answer_item);
        }
        qaViewHolder.bind(items.get(position));
        return convertView;
    }

    class QaViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView questionView;
        TextView dateView;
        TextView hintView;

        public QaViewHolder(View view) {
            avatarView = (CircleImageView) view.findViewById(R.id.platform_ask_img);
            nameView= (TextView) view.findViewById(R.id.platform_ask_name);
            questionView = (TextView) view.findViewById(R.id.platform_question);
            dateView = (TextView) view.findViewById(R.id.platform_ask_date);
            hintView = (TextView) view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(PlatformQAEntity platformQAEntity) {
            // The default drawable is put in the background. The avatar URL is then loaded into
            // the image, with the same drawable used on load failure.
            avatarView.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, platformQAEntity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            nameView.setText(platformQAEntity.getNickname());
            questionView.setText(platformQAEntity.getQuestion());
            dateView.setText(platformQAEntity.getCreatedStr());
            // The hint visibility is set in both branches because a recycled row keeps the
            // visibility of the question it showed before.
            if (platformQAEntity.isHasQuestionThumbs()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }
    }
}
