/*
 * Combines a state flag, error and message strings, membername and created, and a nested Data that
 * wraps an IncheckInviteEntity. Values are only stored: nothing here ties state to error, or keeps
 * the top-level membername and created in step with the copies inside incheck.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 填写邀请码结果
 */
public class InputInviteEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean state;
    private String error;
    private String message;
    private String membername;
    private String created;
    private Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested holder with its own serialVersionUID; getData returns null until setData is
     * called, so reaching incheck needs a null check at both levels.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private IncheckInviteEntity incheck;

        public IncheckInviteEntity getIncheck() {
            return incheck;
        }

        public void setIncheck(IncheckInviteEntity incheck) {
            this.incheck = incheck;
        }
    }
}
