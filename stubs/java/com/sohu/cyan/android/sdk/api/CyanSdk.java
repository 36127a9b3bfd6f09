// Stand-in for Changyan's CyanSdk (no SDK is served): topics and comments kept in memory, paged for real.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Topics are made on first load; replies carry the floor they answer; the signed-in user's comments are listed over all topics. */
public class CyanSdk {
    private static final int NOT_FOUND = 404;
    private static CyanSdk instance;

    private static class Topic {
        long id;
        String title;
        String url;
        /** Newest first. */
        final List<Comment> comments = new ArrayList<>();
    }

    private final Map<String, Topic> topicsBySource = new HashMap<>();
    private final Map<Long, Topic> topics = new HashMap<>();
    /** Changyan user ids, one per app member id. */
    private final Map<String, Long> userIds = new HashMap<>();
    private long lastId;
    private AccountInfo account;
    private String accessToken;

    /**
     * Every method below answers its listener or callback before returning, on the caller's
     * thread, whereas Changyan's SDK answers after a network round trip.
     */
    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized AccountInfo getAccountInfo() {
        return account;
    }

    /** Signs the app's user in to Changyan. */
    public synchronized void setAccountInfo(AccountInfo info, CallBack callBack) {
        if (info == null || info.isv_refer_id == null || info.isv_refer_id.isEmpty()) {
            callBack.error(new CyanException(CyanException.CE_NOT_LOGIN, "no account to sign in"));
            return;
        }
        if (!userIds.containsKey(info.isv_refer_id)) {
            userIds.put(info.isv_refer_id, ++lastId);
        }
        account = info;
        // Sign-in here succeeds for any non-empty member id, and the token is a random UUID made
        // on the device, where Changyan checks the account with its server.
        accessToken = UUID.randomUUID().toString();
        callBack.success();
    }

    public synchronized void logOut() throws CyanException {
        account = null;
        accessToken = null;
    }

    /** Finds the topic for the app's source id, making it on first use, and answers its first page and hot comments. */
    public synchronized void loadTopic(String sourceId, String url, String title, String categoryId, int pageSize,
            int hotSize, String orderBy, String style, int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        Topic topic = topicsBySource.get(sourceId);
        if (topic == null) {
            topic = new Topic();
            topic.id = ++lastId;
            topicsBySource.put(sourceId, topic);
            topics.put(topic.id, topic);
        }
        // categoryId, orderBy, style, depth and subSize are ignored here, so comments always come
        // newest first; Changyan's service applies them to its answer.
        if (title != null && !title.isEmpty()) topic.title = title;
        if (url != null && !url.isEmpty()) topic.url = url;
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic.id;
        resp.cmt_sum = topic.comments.size();
        resp.comments = page(topic.comments, 1, pageSize);
        ArrayList<Comment> hots = new ArrayList<>();
        for (Comment c : topic.comments) {
            // Only support_count ranks hot comments, and this stub never raises it, so hots stay
            // empty unless a caller edits the returned comments.
            if (c.support_count > 0) hots.add(c);
        }
        Collections.sort(hots, (a, b) -> b.support_count - a.support_count);
        resp.hots = new ArrayList<>(hots.subList(0, Math.min(hotSize, hots.size())));
        listener.onRequestSucceeded(resp);
    }

    /** Page pageNo (from 1) of the topic's comments, newest first. */
    public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
            int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        Topic topic = topics.get(topicId);
        if (topic == null) {
            listener.onRequestFailed(new CyanException(NOT_FOUND, "no such topic"));
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.topic_id = topicId;
        resp.cmt_sum = topic.comments.size();
        resp.comments = page(topic.comments, pageNo, pageSize);
        listener.onRequestSucceeded(resp);
    }

    /** Keeps a comment by the signed-in user; a reply (replyId not 0) carries the floor of the comment it answers. */
    public synchronized void submitComment(long topicId, String content, long replyId, String attachUrl, int from,
            float score, String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        if (accessToken == null) {
            throw new CyanException(CyanException.CE_NOT_LOGIN, "not signed in");
        }
        Topic topic = topics.get(topicId);
        Comment parent = topic == null || replyId == 0 ? null : find(topic, replyId);
        if (topic == null || (replyId != 0 && parent == null)) {
            listener.onRequestFailed(new CyanException(NOT_FOUND, topic == null ? "no such topic" : "no such comment"));
            return;
        }
        Comment c = new Comment();
        c.comment_id = ++lastId;
        c.reply_id = replyId;
        c.content = content;
        c.create_time = System.currentTimeMillis();
        c.ip_location = "";
        c.from = String.valueOf(from);
        c.score = score;
        c.metadata = metadata;
        c.passport = new Passport();
        c.passport.user_id = userIds.get(account.isv_refer_id);
        c.passport.nickname = account.nickname;
        c.passport.img_url = account.img_url;
        c.comments = new ArrayList<>();
        c.childComment = new ArrayList<>();
        c.attachments = new ArrayList<>();
        if (attachUrl != null) c.attachments.add(attachUrl);
        if (parent != null) {
            c.comments.addAll(parent.comments);
            c.comments.add(parent);
            parent.childComment.add(c);
            parent.reply_count++;
        }
        topic.comments.add(0, c);
        SubmitResp resp = new SubmitResp();
        resp.id = c.comment_id;
        listener.onRequestSucceeded(resp);
    }

    /** Page pageNo (from 1) of the signed-in user's comments over all topics, newest first. */
    public synchronized void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        if (accessToken == null) {
            throw new CyanException(CyanException.CE_NOT_LOGIN, "not signed in");
        }
        long me = userIds.get(account.isv_refer_id);
        List<Comment> mine = new ArrayList<>();
        for (Topic t : topics.values()) {
            for (Comment c : t.comments) {
                if (c.passport.user_id == me) mine.add(c);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.create_time, a.create_time));
        UserCommentResp resp = new UserCommentResp();
        resp.total_number = mine.size();
        resp.comments = new ArrayList<>();
        for (Comment c : page(mine, pageNo, pageSize)) {
            ReplySendComment r = new ReplySendComment();
            r.content = c.content;
            r.create_time = c.create_time;
            r.ip_location = c.ip_location;
            r.passport = c.passport;
            resp.comments.add(r);
        }
        listener.onRequestSucceeded(resp);
    }

    private static Comment find(Topic topic, long commentId) {
        for (Comment c : topic.comments) {
            if (c.comment_id == commentId) return c;
        }
        return null;
    }

    private static ArrayList<Comment> page(List<Comment> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }
}
