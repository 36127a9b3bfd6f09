/*
 * Serializable result holding an int count, a string listtotal and a list of CodeItem entries.
 * Each CodeItem has two code strings, a time string and an int background value, and is tied to an
 * enclosing InviteCodeEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class InviteCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * count is an int while listtotal is kept as a String, and neither is computed from the list
     * size here.
     */
    private int count;
    private List<CodeItem> list;
    private String listtotal;

    public int getCount() {
        return this.count;
    }

    public List<CodeItem> getList() {
        return this.list;
    }

    public String getListtotal() {
        return this.listtotal;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<CodeItem> list) {
        this.list = list;
    }

    public void setListtotal(String listtotal) {
        this.listtotal = listtotal;
    }

    /**
     * Being non-static, a CodeItem holds a hidden reference to its outer InviteCodeEntity and must
     * be created through one, as outer.new CodeItem(). Serializing a CodeItem also writes that
     * outer object.
     */
    public class CodeItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int bgcolorD;
        private String invitenum;
        private String invitenumok;
        private String time;

        public int getBgcolorD() {
            return this.bgcolorD;
        }

        public String getInvitenum() {
            return this.invitenum;
        }

        public String getInvitenumok() {
            return this.invitenumok;
        }

        public String getTime() {
            return this.time;
        }

        public void setBgcolorD(int bgcolorD) {
            this.bgcolorD = bgcolorD;
        }

        public void setInvitenum(String invitenum) {
            this.invitenum = invitenum;
        }

        public void setInvitenumok(String invitenumok) {
            this.invitenumok = invitenumok;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }
}
