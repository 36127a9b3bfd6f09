/*
 * Stores a pair of ints, x and y, with getters and setters and no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 画面宽高比
 */
public class Rate implements Serializable {
    private static final long serialVersionUID = 1L;

    private int x;
    private int y;

    public Rate() {
    }

    /**
     * new Rate(16, 9) stores x = 16 and y = 9 unchanged. The no-argument constructor leaves both
     * at 0, and neither constructor reduces the pair.
     */
    public Rate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
