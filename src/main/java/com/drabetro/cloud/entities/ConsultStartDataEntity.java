/*
 * Serializable bean of start-up settings: several int flags and levels, a column URL, a force flag
 * with its id string, and a comment time. Two groups of accessors alias a single field each.
 * getFloat1/setFloat1 and getIs_float/setIs_float all work on is_float, and isIs_force and
 * is_force both return is_force.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ConsultStartDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int is_column;
    private int is_float;
    private String column_url;
    private int style;
    private int level;
    private boolean is_force;
    private int column_first;
    private int comment_time;
    private String force_id;

    public int getColumn_first() {
        return this.column_first;
    }

    public String getColumn_url() {
        return this.column_url;
    }

    public int getComment_time() {
        return this.comment_time;
    }

    /**
     * Returns the same value as getIs_float, so a write through either setter is seen by both
     * getters.
     */
    public int getFloat1() {
        return this.is_float;
    }

    public String getForce_id() {
        return this.force_id;
    }

    public int getIs_column() {
        return this.is_column;
    }

    public int getIs_float() {
        return this.is_float;
    }

    public int getLevel() {
        return this.level;
    }

    public int getStyle() {
        return this.style;
    }

    public boolean isIs_force() {
        return this.is_force;
    }

    /**
     * Duplicate of isIs_force, returning the same field.
     */
    public boolean is_force() {
        return this.is_force;
    }

    public void setColumn_first(int column_first) {
        this.column_first = column_first;
    }

    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }

    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    /**
     * Writes is_float, the same field that setIs_float writes.
     */
    public void setFloat1(int is_float) {
        this.is_float = is_float;
    }

    public void setForce_id(String force_id) {
        this.force_id = force_id;
    }

    public void setIs_column(int is_column) {
        this.is_column = is_column;
    }

    public void setIs_float(int is_float) {
        this.is_float = is_float;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStyle(int style) {
        this.style = style;
    }

}
