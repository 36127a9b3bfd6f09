/*
 * Maps one personal-page service entry to a row of the personalservice table through the
 * app.orm.db annotations, and also carries the display fields used to show it. Most fields are
 * plain values with a getter and setter. The sid field is the row key, and menuid is the grouping
 * field named in the class comment, so rows that share a menuid fall into one group.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 个人主页微服务（表 personalservice，按栏目 menuid 缓存，flag 区分宫格/推荐/更多）
 */
@Table("personalservice")
public class PersonalServiceItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * sid is the row's primary key for the mapping, separate from id, which is stored as an
     * ordinary column.
     */
    @Id
    @Column
    private int sid;
    @Column
    private int id;
    @Column
    private String name;
    @Column
    private String ico;
    private String big_ico;
    private String from;
    @Column
    private String local;
    @Column
    private int recommend;
    @Column
    @GroupKey
    private int menuid;
    @Column
    private int number;
    /**
     * As the class comment says, flag separates grid, recommended and more entries. Its values are
     * not fixed in this class, so any int is accepted.
     */
    @Column
    private int flag;
    @Column
    private int servicepos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getServicepos() {
        return servicepos;
    }

    public void setServicepos(int servicepos) {
        this.servicepos = servicepos;
    }
}
