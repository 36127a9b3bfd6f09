/*
 * Event object carrying a click state, a visibility flag and three stream flags, all public and
 * mutable. Each constructor sets only its own subset of fields, and the rest stay false.
 */
package com.drabetro.cloud.entities;

public class EBEventOnClick {

    public boolean clickState;


    public boolean isFindStream;

    public boolean isAvStream;

    public boolean isVisiAvStream;
    public boolean isVisible;
    public EBEventOnClick(boolean clickState, boolean isVisible) {
        this.clickState = clickState;
        this.isVisible = isVisible;
    }
    public EBEventOnClick(boolean isVisiAvStream, boolean isAvStream, int tag) {
        this.isVisiAvStream = isVisiAvStream;
        this.isAvStream = isAvStream;
    }


    public EBEventOnClick(boolean clickState) {
        this.clickState = clickState;
    }

    public void setAVStream(boolean isVisiAvStream, boolean isAvStream) {
    }
}
