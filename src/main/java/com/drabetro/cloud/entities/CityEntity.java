/*
 * Serializable tree of city names. The top-level list holds CityGroup entries, each with its own
 * name and a list of City objects that carry only a name. All three classes are static nested and
 * Serializable, so a whole tree serializes together.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表（按首字母分组）
 */
public class CityEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; code walking the groups must check this list and each group's citys list.
     */
    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    public static class CityGroup implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private List<City> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        public static class City implements Serializable {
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
