/*
 * Holds one city row mapped to the citylist table by the Table and Column annotations: its display
 * name and the index letter used for sorting and sections.
 */
package com.drabetro.cloud.activities.listview;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.Table;

@Table("citylist")
public class CityItem {
    @Column
    private String name;
    @Column
    private String letter;

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    public void setIndex(int i) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
