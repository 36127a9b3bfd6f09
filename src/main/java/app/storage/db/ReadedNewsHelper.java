/*
 * Tracks which news items the user has opened and greys their titles. Read state lives in
 * newsReadedTable and is reached through DatabaseOperator, with a new DatabaseProvider built for
 * each call. Saving a read item also records its id through AppUtil. The view helpers only change
 * the colour of the title text.
 */
package app.storage.db;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻已读未读操作
 */
public class ReadedNewsHelper {

    /**
     * 读取已读新闻
     */
    public static List<NewReadedItem>  getAllReadedNews(Context context){
        // The empty list is replaced by the query result, so if the query fails this returns null
        // rather than an empty list.
        List<NewReadedItem> mReadedNewsList = new ArrayList<>();
        //读db
        mReadedNewsList = DatabaseOperator.getInstance(context).queryList(new DatabaseProvider(context),NewReadedItem.class,"newsReadedTable","",new String[]{});
        return  mReadedNewsList;
    }

    /**
     * 判断新闻是否已读
     */
    public static boolean isNewsReaded(Context _context,String contentId){

        // The leading space and the word "where" are needed because hasRecord joins this clause
        // directly after the table name.
        return DatabaseOperator.getInstance(_context).hasRecord(new DatabaseProvider(_context),NewReadedItem.class,"newsReadedTable"," where contentid = ?",new String[]{contentId});
    }

    /**
     * 新闻置为已读，首先判定是否之前已读，没读过，则置为已读
     * @return 之前是否读过
     */
    public static boolean markNewsReaded(Context _context,String contentId){
        // Checking before saving keeps one row per contentId for calls made through this method.
        // The return value is the state before this call, so the first call for an id returns
        // false.
        boolean wasReaded=isNewsReaded(_context,contentId);
        //未读
        if(!wasReaded){
            saveReadedNews(_context,new NewReadedItem(contentId,1));
        }
        return  wasReaded;
    }

    public static void saveReadedNews(Context _context,NewReadedItem _newItem){
        // The id goes into AppUtil's stored string before the database save. DatabaseOperator
        // swallows a failed save, so the string can hold an id that has no row.
        AppUtil.addStringToReadedString(_context,_newItem.getContentid());
        DatabaseOperator.getInstance(_context).save(new DatabaseProvider<>(_context), _newItem);
    }

    /**
     * A state of 1 selects the grey color_8c8c8c, and any other value selects color_262626.
     */
    public static void setTitleReadState(Context mContext, int state, TextView mTitleTxt){
        //已读
        if (state == 1) {
            mTitleTxt.setTextColor(mContext.getResources().getColorStateList(R.color.color_8c8c8c));
        } else {//未读
            mTitleTxt.setTextColor(mContext.getResources().getColorStateList(R.color.color_262626));
        }
    }
    /**
     *  设置已读风格，将文字置灰处理
     *  未读样式由外部进行设置
     */
    public static void applyReadedStyle(Context mContext, View mRootView) {
        applyReadedStyleWithFlag(mContext,mRootView,false);
    }

    public static void applyReadedStyleWithFlag(Context mContext, View mRootView,boolean special) {
        // When special is set, the title is found by R.id.news_item_title. Otherwise only
        // CmsLinearLayout and CmsRelativeLayout roots change, through their getTextView, and any
        // other view is left as it is.
        if(special){
            TextView textView = (TextView) mRootView.findViewById(R.id.news_item_title);
            if (null != textView) {
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.color_8c8c8c));
            }
        }else {
            try {
                if (mRootView instanceof CmsLinearLayout) {
                    ((CmsLinearLayout) mRootView).getTextView().setTextColor(mContext.getResources().getColorStateList(R.color.color_8c8c8c));
                } else if (mRootView instanceof CmsRelativeLayout) {
                    ((CmsRelativeLayout) mRootView).getTextView().setTextColor(mContext.getResources().getColorStateList(R.color.color_8c8c8c));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
