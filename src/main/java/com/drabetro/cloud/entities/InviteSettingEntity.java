/*
 * Stores two int settings, isfloat and login, as plain bean fields; both are 0 until set, and the
 * class attaches no meaning to their values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 邀请设置
 */
public class InviteSettingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isfloat;
    private int login;

    public int getIsfloat() {
        return isfloat;
    }

    public void setIsfloat(int isfloat) {
        this.isfloat = isfloat;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }
}
