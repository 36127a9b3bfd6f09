/*
 * Lazily created singleton that passes a content statistics event to
 * CTMediaCloudRequest.requestTj.
 */
package lib.app.api.stats;

import android.content.Context;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;

/**
 * 内容的行为统计(点赞、分享、评论、浏览)，发往统计地址
 */
public class StatisticsApi {

    private static StatisticsApi instance;

    public static StatisticsApi getInstance() {
        if (instance == null) {
            instance = new StatisticsApi();
        }
        return instance;
    }

    /** SDK 的统计请求固定带 aid，source 不随请求发送 */
    public void sendStatistics(Context context, String contentId, int source, String action) {
        // Only contentId and action are passed on; the context is not used either.
        CTMediaCloudRequest.getInstance().requestTj(contentId, action);
    }
}
