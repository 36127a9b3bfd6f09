/*
 * Menu child entry that serves both as a row of the menuchilds table and as a general item with
 * titles, urls, media lists, nested child lists and two inner id/type pairs, Slider and Conten.
 * Only the fields from type through categoryid carry @Column, with menuid also the @GroupKey and
 * menuchildsid the @Id with insertable false. Five constructors set different subsets of fields,
 * and the rest keep their initial values: type "list", categoryid and isuse -1, isRecommend false,
 * the others zero or null. Accessors are direct field reads and writes.
 */
package com.drabetro.cloud.entities;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

import com.drabetro.ctmediacloud.base.ResultEntity;

import java.io.Serializable;
import java.util.List;

@Table("menuchilds")
public class MenuChildEntity extends ResultEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as "list"; only the eight-argument constructor and setType put any other value here.
     */
    @Column
    private String type = "list";

    /**
     * No constructor sets it, so it stays 0 until setMenuchildsid is called.
     */
    @Column
    @Id(insertable = false)
    private int menuchildsid;

    /**
     * Set by the three constructors that take a menuid, and left 0 by the parentid-only and
     * no-argument ones.
     */
    @Column
    @GroupKey
    private int menuid;

    @Column
    private int sort;

    @Column
    private int listid;

    @Column
    private int parentid;

    /**
     * Starts at -1, not 0, and no constructor changes it.
     */
    @Column
    private int categoryid = -1;

    private String icon;
    private String iconcolor;
    /**
     * Starts at -1, so, as with categoryid, a fresh object reads back -1 until it is set.
     */
    private int isuse = -1;
    private String title;
    private String url;

    private int appid;
    private String name;
    private int areaid;
    private int position;
    private int id;
    private int siteid;
    private String description;
    /**
     * This int is separate from the boolean isRecommend below: setRecommend(int) writes this field
     * and getRecommend reads it, while setRecommend(boolean) writes isRecommend and isRecommend()
     * reads it.
     */
    private int recommend;
    private int state;
    private String desc;
    private long created;

    private boolean isRecommend = false;

    /**
     * list and images both hold NewsDetailEntity items, while lists below holds nested
     * MenuChildEntity children.
     */
    private List<NewsDetailEntity> list;

    private List<NewsDetailEntity> images;

    private Slider slider;
    private Conten content;

    private String videourl;
    private String wapurl;
    /**
     * Holds children of this same type, so menus can nest to any depth. It is package-private,
     * unlike the other fields, so classes in this package can reach it without the accessors.
     */
    List<MenuChildEntity> lists;
    private int list_type;

    /**
     * Non-static inner class: each Conten keeps a hidden reference to the MenuChildEntity it was
     * created through, as outer.new Conten(), and Java serialization of a Conten also tries to
     * write that outer object.
     */
    public class Conten implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String type;

        public int getId() {
            return this.id;
        }

        public String getType() {
            return this.type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Same shape as Conten, an int id and a type string, and likewise a non-static inner class
     * tied to an outer MenuChildEntity.
     */
    public class Slider implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String type;

        public int getId() {
            return this.id;
        }

        public String getType() {
            return this.type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Sets only parentid; type stays "list" and every other field keeps its initial value.
     */
    public MenuChildEntity(int parentid) {
        this.parentid = parentid;
    }

    /**
     * Sets menuid, name and title and reassigns type to "list"; every other field keeps its
     * initial value.
     */
    public MenuChildEntity(int index, int menuid, String name, String title,
                           int level) {
        this.type = "list";
        this.menuid = menuid;
        this.name = name;
        this.title = title;
    }

    /**
     * Same as the five-argument form, plus the nested children list, stored as passed.
     */
    public MenuChildEntity(int index, int menuid, String name, String title,
                           int level, List<MenuChildEntity> lists) {
        this.type = "list";
        this.menuid = menuid;
        this.name = name;
        this.title = title;
        this.lists = lists;
    }

    /**
     * The only constructor that sets type from a caller value; it also sets sort, listid, name,
     * icon, iconcolor and appid.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type,
                           String name, String icon, String iconcolor, int appid) {
        // Runs ResultEntity's no-argument constructor, which the other constructors also run
        // implicitly.
        super();
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
    }

    /**
     * Leaves every field at its initial value, for filling through setters.
     */
    public MenuChildEntity() {

    }

    public int getAppid() {
        return this.appid;
    }

    public int getAreaid() {
        return this.areaid;
    }

    public int getCategoryid() {
        return this.categoryid;
    }

    public Conten getContent() {
        return this.content;
    }

    public long getCreated() {
        return this.created;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconcolor() {
        return this.iconcolor;
    }

    public int getId() {
        return this.id;
    }

    public List<NewsDetailEntity> getImages() {
        return this.images;
    }

    public int getIsuse() {
        return this.isuse;
    }

    public List<NewsDetailEntity> getList() {
        return this.list;
    }

    public int getList_type() {
        return this.list_type;
    }

    public int getListid() {
        return this.listid;
    }

    public List<MenuChildEntity> getLists() {
        return this.lists;
    }

    public int getMenuchildsid() {
        return this.menuchildsid;
    }

    public int getMenuid() {
        return this.menuid;
    }

    public String getName() {
        return this.name;
    }

    public int getParentid() {
        return this.parentid;
    }

    public int getPosition() {
        return this.position;
    }

    public int getRecommend() {
        return this.recommend;
    }

    public int getSiteid() {
        return this.siteid;
    }

    public Slider getSlider() {
        return this.slider;
    }

    public int getSort() {
        return this.sort;
    }

    public int getState() {
        return this.state;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVideourl() {
        return this.videourl;
    }

    public String getWapurl() {
        return this.wapurl;
    }

    public boolean isRecommend() {
        return this.isRecommend;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setContent(Conten content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<NewsDetailEntity> images) {
        this.images = images;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public void setList(List<NewsDetailEntity> list) {
        this.list = list;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public void setLists(List<MenuChildEntity> lists) {
        this.lists = lists;
    }

    public void setMenuchildsid(int menuchildsid) {
        this.menuchildsid = menuchildsid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The boolean overload writes isRecommend and leaves the int recommend field unchanged.
     */
    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * The int overload writes recommend and leaves isRecommend unchanged.
     */
    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public void setSlider(Slider slider) {
        this.slider = slider;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    /**
     * Leaves out areaid, created, list, images, videourl, wapurl and list_type. slider and content
     * print in Object's default class@hash form, since neither inner class overrides toString, and
     * lists prints each child through this same method, so nested menus expand recursively. For
     * example, a no-argument instance prints type=list, categoryid=-1, isuse=-1,
     * isRecommend=false, slider=null and lists=null.
     */
    @Override
    public String toString() {
        return "MenuChildEntity [menuchildsid=" + this.menuchildsid + ", menuid=" + this.menuid
                + ", type=" + this.type + ", sort=" + this.sort + ", listid=" + this.listid
                + ", parentid=" + this.parentid + ", categoryid=" + this.categoryid + ", icon="
                + this.icon + ", iconcolor=" + this.iconcolor + ", isuse=" + this.isuse
                + ", title=" + this.title + ", url=" + this.url + ", appid=" + this.appid
                + ", name=" + this.name + ", position=" + this.position + ", id=" + this.id
                + ", siteid=" + this.siteid + ", description=" + this.description + ", recommend="
                + this.recommend + ", state=" + this.state + ", desc=" + this.desc
                + ", isRecommend=" + this.isRecommend + ", slider=" + this.slider + ", content="
                + this.content + ", lists=" + this.lists + "]";
    }

}
