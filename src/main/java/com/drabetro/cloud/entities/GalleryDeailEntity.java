package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 图集详情
 */
public class GalleryDeailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private int digg;
    private int pv;
    private int enablecopyright;
    private List<GalleryImages> images;

    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public static class GalleryImages implements Serializable {
        private static final long serialVersionUID = 1L;

        private String image;
        private String description;
        private List<NewItem> commendsImgs;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<NewItem> getCommendsImgs() {
            return commendsImgs;
        }

        public void setCommendsImgs(List<NewItem> commendsImgs) {
            this.commendsImgs = commendsImgs;
        }
    }
}
