/*
 * Holds a success flag and an error text; state starts false and error starts null until they are
 * set.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

public class ResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean state;
    private String error;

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
}
