/*
 * Holds two lists of MenuChildEntity: a list of Indicator groups, each with an id, a name, a
 * selected flag and its own children, and a separate flat recommend list. All members are plain
 * getters and setters that keep references as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目分组
 */
public class IndicatorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Indicator> list;
    private List<MenuChildEntity> recommend;

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    /**
     * Declared as an inner, non-static class, so each Indicator holds a reference to an enclosing
     * IndicatorEntity and can only be created through one, as outer.new Indicator(); serializing
     * an Indicator also writes out that enclosing instance.
     */
    public class Indicator implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private boolean selected;
        private List<MenuChildEntity> children;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }
    }
}
