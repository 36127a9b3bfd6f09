/*
 * Carries three values, a boolean flag plus two strings, in a serializable bean whose getters and
 * setters store and return them unchanged.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 已填写的邀请
 */
public class IncheckInviteEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false until setInvited is called, while membername and created stay null.
     */
    private boolean invited;
    private String membername;
    private String created;

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
