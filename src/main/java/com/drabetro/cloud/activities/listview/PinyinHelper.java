/*
 * A single shared converter that runs text through one ICU transliterator and strips the spaces it
 * leaves between syllables.
 */
package com.drabetro.cloud.activities.listview;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：每个汉字转为小写无声调拼音，其他字符保持不变，例如"北京"得到"beijing"。
 */
public class PinyinHelper {
    private static PinyinHelper instance;
    /**
     * The chain runs left to right: Han-Latin gives pinyin with tone marks, Latin-ASCII drops the
     * marks, and Lower lower-cases the result.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        // Every space is removed, including any that were already in the input.
        return transliterator.transliterate(text).replace(" ", "");
    }
}
