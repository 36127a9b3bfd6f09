/*
 * Ranking list adapter over NewBrokeItem rows. Each row shows a rank marker, the name, a progress
 * bar with a percentage label and, for one rank type, question and reply counts. The top three
 * positions use their own background drawables instead of a number. rankType comes from the
 * constructor and can be changed with setRankType; a new value applies only as rows are rebound.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.wnnews.R;

/**
 * 问政界面适配器
 */
public class RankConsultAdapter extends ListAdapter2<NewBrokeItem> {
    /**
     * Only the value 1 shows the question and reply counts; any other value hides that section.
     */
    private int rankType;

    public RankConsultAdapter(int rankType) {
        this.rankType = rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_item_consult_lv, null);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_rank_consult);
            holder.rankName = (TextView) convertView.findViewById(R.id.rank_name);
            holder.rankNum = (TextView) convertView.findViewById(R.id.rank_num_consult);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_rank_consult);
            holder.questionNum = (TextView) convertView.findViewById(R.id.question_num);
            holder.answerNum = (TextView) convertView.findViewById(R.id.answer_num);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.ll_num);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        NewBrokeItem item = items.get(position);
        // Positions 0 to 2 clear the text and use the first, second or third rank drawable; the
        // text has to be cleared because a recycled row may still show a number.
        if (position == 0 && null != items.get(0)) {
            holder.rankNum.setText("");
            holder.rankNum.setBackgroundResource(R.drawable.consult_rank_first);
        } else if (position == 1 && null != items.get(1)) {
            holder.rankNum.setText("");
            holder.rankNum.setBackgroundResource(R.drawable.consult_rank_second);
        } else if (position == 2 && null != items.get(2)) {
            holder.rankNum.setText("");
            holder.rankNum.setBackgroundResource(R.drawable.consult_rank_third);
        } else {
            // Later positions show a 1-based rank, so position 3 shows 4, and the background is
            // reset to 0 in case this view last showed a top-three row.
            holder.rankNum.setText(position + 1 + "");
            holder.rankNum.setBackgroundResource(0);
        }
        if (rankType == 1) {
            holder.numLayout.setVisibility(View.VISIBLE);
            // problem_num and reply_num are format strings, filled here with the item's total and
            // its reply number.
            holder.questionNum.setText(String.format(context.getResources().getString(R.string.problem_num), item.getTotal()));
            holder.answerNum.setText(String.format(context.getResources().getString(R.string.reply_num), item.getReplynumber()));
        } else {
            holder.numLayout.setVisibility(View.GONE);
        }
        holder.rankName.setText("" + item.getName());
        // getRate feeds both the bar and the label, so it is read as a percentage: with a max of
        // 100, a rate of 75 fills three quarters of the bar and the label shows 75%.
        holder.progressBar.setProgress(item.getRate());
        holder.progressText.setText(item.getRate() + "%");
        if (rankType == 1) {
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.questionNum.setText(String.format(context.getResources().getString(R.string.problem_num), item.getTotal()));
            holder.answerNum.setText(String.format(context.getResources().getString(R.string.reply_num), item.getReplynumber()));
        } else {
            holder.numLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class RankViewHolder {
        public TextView rankNum;
        public TextView rankName;
        public TextView progressText;
        public TextView questionNum;
        public TextView answerNum;
        public ProgressBar progressBar;
        public LinearLayout numLayout;
    }

}
