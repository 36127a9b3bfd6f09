/*
 * Binds each feedback entry to a recycled list row. Each row's holder caches its four child views
 * once, when the row is inflated. Each bind then fills in the text, picks the reply status label
 * and colour, and shows the picture view only when the entry has images.
 */
package com.drabetro.cloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ListAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

public class MyFeedbackAdapter extends ListAdapter2<MyFeedbackItemEntity> {

    public MyFeedbackAdapter(Context con) {
        this.context = con;
    }

    @Override
    protected View getItemView(int position, View convertView,
                               ViewGroup parent) {
        ViewHolder holderView;
        // A null convertView means there is no row to recycle, so the layout is inflated, its
        // views are looked up once and the holder is stored as the tag; otherwise the holder from
        // that earlier inflation is reused.
        if (convertView == null) {
            holderView = new ViewHolder();
            convertView = View.inflate(context,R.layout.lv_my_feedback_item,null);
            holderView.pic = (ImageView) convertView.findViewById(R.id.pic_my_feedback_item);
            holderView.date = (TextView) convertView.findViewById(R.id.date_my_feedback_item);
            holderView.status = (TextView) convertView.findViewById(R.id.status_my_feedback_item);
            holderView.title = (TextView) convertView.findViewById(R.id.title_my_feedback_item);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        holderView.title.setText(items.get(position).getContent());
        holderView.date.setText(items.get(position).getCreatedDate());
        // An empty reply, as judged by StringUtils.isEmpty, selects the no-reply text; any
        // non-empty reply selects the have-reply text.
        holderView.status.setText(StringUtils.isEmpty(items.get(position).getReply())?context.getString(R.string.no_reply):context.getString(R.string.have_reply));
        // Uses the same test as the label: unanswered rows get the grey colour resource, answered
        // rows the theme colour returned by ActivityUtils.
        holderView.status.setTextColor(StringUtils.isEmpty(items.get(position).getReply())? context.getResources().getColor(R.color.color_999999): ActivityUtils.getThemeColor(context));
        // Visibility is set on both branches because a recycled row still carries its previous
        // entry's state; a null or empty image list hides the picture.
        if (items.get(position).getImages() != null && items.get(position).getImages().size() > 0){
            holderView.pic.setVisibility(View.VISIBLE);
        }else {
            holderView.pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps the row's child views so repeated binds of a recycled row skip findViewById.
     */
    private class ViewHolder {

        private TextView status;
        private TextView title;
        private TextView date;
        private ImageView pic;

    }
}
