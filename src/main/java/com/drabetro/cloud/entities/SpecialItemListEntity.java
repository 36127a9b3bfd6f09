/*
 * Assembles one special's content as a tree. Header fields come first (contentid, title, desc,
 * thumb, link, themecolor, type, qtime). A Toparea holds its own slide list, and a list of
 * TagListEntity groups each names a tag and holds the SpecialNewsEntity items under it. Unlike
 * SpecialEntity and SpecialNewsEntity, nothing here carries ORM annotations, and the class neither
 * fills nor links its parts, so whoever builds it supplies the whole tree.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 专题内容
 */
public class SpecialItemListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    private String desc;
    private String thumb;
    private String link;
    private String themecolor;
    private int type;
    /**
     * qtime is a float, so fractional values are kept. It reads back as 0.0f when never set.
     */
    private float qtime;
    /**
     * toparea starts null, so a chain such as getToparea().getThumbs() throws NullPointerException
     * until a Toparea is set.
     */
    private Toparea toparea;
    /**
     * The getter returns the same List reference the setter stored, so edits made through either
     * side show up in this entity.
     */
    private List<TagListEntity> list;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThemecolor() {
        return themecolor;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public Toparea getToparea() {
        return toparea;
    }

    public void setToparea(Toparea toparea) {
        this.toparea = toparea;
    }

    public List<TagListEntity> getList() {
        return list;
    }

    public void setList(List<TagListEntity> list) {
        this.list = list;
    }

    /**
     * Because it is static, a Toparea needs no enclosing SpecialItemListEntity instance. It
     * implements Serializable itself, which Java serialization of the outer object needs whenever
     * toparea is non-null.
     */
    public static class Toparea implements Serializable {
        private static final long serialVersionUID = 1L;

        private int toptype;
        private String title;
        private String thumb;
        private String stream;
        /**
         * This holds SpecialSlideEntity objects, separate from the single thumb string beside it.
         * It is resolved without an import, so SpecialSlideEntity is a type in this package.
         */
        private List<SpecialSlideEntity> thumbs;

        public int getToptype() {
            return toptype;
        }

        public void setToptype(int toptype) {
            this.toptype = toptype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }

        public List<SpecialSlideEntity> getThumbs() {
            return thumbs;
        }

        public void setThumbs(List<SpecialSlideEntity> thumbs) {
            this.thumbs = thumbs;
        }
    }

    /**
     * Represents one group made of a tag string and the news items filed under it.
     * SpecialNewsEntity also carries its own tag field, and nothing in this class checks that the
     * two values agree.
     */
    public static class TagListEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tag;
        /**
         * The plural name lists keeps this inner list apart from the outer class's list of groups.
         */
        private List<SpecialNewsEntity> lists;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<SpecialNewsEntity> getLists() {
            return lists;
        }

        public void setLists(List<SpecialNewsEntity> lists) {
            this.lists = lists;
        }
    }
}
