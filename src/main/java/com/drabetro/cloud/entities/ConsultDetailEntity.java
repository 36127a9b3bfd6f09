/*
 * Serializable bean for one detail record: title, content, created and groupname strings, an int
 * pv, a boolean isfollow and a list of ConsultReply. Each ConsultReply carries replyid, created,
 * message and url strings, three int rates and a nested Group with a name. Every nested class is
 * static and Serializable, so the whole record serializes as one.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 问政详情
 */
public class ConsultDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String created;
    private String groupname;
    private int pv;
    /**
     * The getter for isfollow is named isIsfollow. pv and isfollow read 0 and false when never
     * set, so an unset value looks the same as a real one.
     */
    private boolean isfollow;
    /**
     * Null until set, and each reply's group is also null until set, so reading a group name needs
     * two null checks.
     */
    private List<ConsultReply> reply;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    public static class ConsultReply implements Serializable {
        private static final long serialVersionUID = 1L;

        private String replyid;
        private String created;
        private String message;
        private String url;
        /**
         * rate1 to rate3 are primitive ints that read 0 when never set, which cannot be told apart
         * from a real 0.
         */
        private int rate1;
        private int rate2;
        private int rate3;
        private Group group;

        public String getReplyid() {
            return replyid;
        }

        public void setReplyid(String replyid) {
            this.replyid = replyid;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getRate1() {
            return rate1;
        }

        public void setRate1(int rate1) {
            this.rate1 = rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public void setRate2(int rate2) {
            this.rate2 = rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public void setRate3(int rate3) {
            this.rate3 = rate3;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public static class Group implements Serializable {
            private static final long serialVersionUID = 1L;

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
