/*
 * Holds the list of account area types, where each PlatformTypeEntity pairs an area_id with a
 * name.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公众号分类
 */
public class PlatformTypeListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<PlatformTypeEntity> list;

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    /**
     * This class is declared without static, so it is an inner class. Creating one needs an
     * enclosing PlatformTypeListEntity, as in outer.new PlatformTypeEntity(...), and each instance
     * keeps a reference to that outer object, which Java serialization writes out along with it.
     */
    public class PlatformTypeEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String area_id;
        private String name;

        public PlatformTypeEntity() {
        }

        /**
         * This constructor fills both fields at once. The no-argument constructor leaves both
         * null.
         */
        public PlatformTypeEntity(String area_id, String name) {
            this.area_id = area_id;
            this.name = name;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
