/*
 * Groups a slide set, a NewsItemEntity list and a nested Location for one menu's content; each
 * part is null until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 栏目资讯：幻灯片、列表与本地位置
 */
public class MenuListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private SlideNewsEntity slide;
    private NewsItemEntity list;
    /**
     * Holds the nested Location, whose area name, weather, degrees and image are all strings and
     * are not parsed.
     */
    private Location location;

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Static and Serializable, so it is serialized with its parent; degrees is a String, so the
     * reader must parse any number it holds.
     */
    public static class Location implements Serializable {
        private static final long serialVersionUID = 1L;

        private String areaname;
        private String weather;
        private String degrees;
        private String thumb;

        public String getAreaname() {
            return areaname;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getDegrees() {
            return degrees;
        }

        public void setDegrees(String degrees) {
            this.degrees = degrees;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
