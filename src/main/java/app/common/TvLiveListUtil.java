/*
 * Reshapes TV live content lists for display: one pass inserts time-line header items, and the
 * other leaves at most one item marked as playing.
 */
package app.common;

import com.drabetro.cloud.entities.TvLivesDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class TvLiveListUtil {
    /**
     * Only consecutive items share a header. Time lines A,A,B,A give header A, two A items, header
     * B, the B item, then a new header A and the last A. The inner loop advances i for each
     * absorbed item. A null time line throws on equals, and an empty list returns empty.
     */
    public static List<TvLivesDetailEntity.ContentItem> groupByTimeLine(List<TvLivesDetailEntity.ContentItem> items){
        String timeLine;
        List<TvLivesDetailEntity.ContentItem> groupedList=new ArrayList<>();
        for(int i=0;i<items.size();i++){
            TvLivesDetailEntity.ContentItem contentItem=items.get(i);
            timeLine= contentItem.getTime_line();
            groupedList.add(new TvLivesDetailEntity().new ContentItem(timeLine));
            groupedList.add(contentItem);
            for(int j=i+1;j<items.size();j++){
                TvLivesDetailEntity.ContentItem child=items.get(j);
                if(!timeLine.equals(child.getTime_line())){
                    break;
                }
                groupedList.add(child);
                i++;
            }
        }
        return groupedList;
    }

    /**
     * Keeps the first playing item playing and also selects it, while every other item has both
     * flags cleared. Items are changed in place, and the returned list holds the same objects.
     */
    public static List<TvLivesDetailEntity.ContentItem> markPlayingItem(List<TvLivesDetailEntity.ContentItem> items) {
        List<TvLivesDetailEntity.ContentItem> outputList=new ArrayList<>();
        boolean hasMarkedItem=false;
        for(int i=0;i<items.size();i++){
            TvLivesDetailEntity.ContentItem contentItem=items.get(i);
            if(contentItem.isPlaying() && !hasMarkedItem){
                contentItem.setSelected(true);
                hasMarkedItem=true;
                outputList.add(contentItem);
            }else{
                contentItem.setPlaying(false);
                contentItem.setSelected(false);
                outputList.add(contentItem);
            }
        }
        return outputList;
    }
}
