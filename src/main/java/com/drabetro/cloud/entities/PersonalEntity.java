/*
 * Wraps a single PersonalMenuEntity, which is null until setMenu is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 个人主页
 */
public class PersonalEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private PersonalMenuEntity menu;

    public PersonalMenuEntity getMenu() {
        return menu;
    }

    public void setMenu(PersonalMenuEntity menu) {
        this.menu = menu;
    }
}
