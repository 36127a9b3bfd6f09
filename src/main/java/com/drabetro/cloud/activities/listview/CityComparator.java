/*
 * Orders city items by index letter, with "@" before every other letter and "#" after every other
 * letter; other letters compare as strings, so "@" < "A" < "Z" < "#".
 */
package com.drabetro.cloud.activities.listview;

import java.util.Comparator;

public class CityComparator implements Comparator<CityItem> {
    public int compare(CityItem o1, CityItem o2) {
        if (o1.getLetter().equals(o2.getLetter())) {
            return 0;
        } else if (o1.getLetter().equals("@")
                || o2.getLetter().equals("#")) {
            return -1;
        } else if (o1.getLetter().equals("#")
                || o2.getLetter().equals("@")) {
            return 1;
        } else {
            return o1.getLetter().compareTo(o2.getLetter());
        }
    }
}
