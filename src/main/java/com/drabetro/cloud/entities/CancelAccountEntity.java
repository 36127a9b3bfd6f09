/*
 * Serializable result flag telling whether cancellation happened; it is set once in the
 * constructor and has no setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 注销账号结果
 */
public class CancelAccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean cancel;

    public CancelAccountEntity(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}
