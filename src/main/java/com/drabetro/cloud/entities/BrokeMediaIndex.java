/*
 * Parcelable pair of an int type and a path string, so a selected item can be put into an Intent
 * or Bundle. Both values are set only in the constructor and have no setters, so an instance never
 * changes after it is built.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 爆料已选媒体：type 2 图片，4 视频
 */
public class BrokeMediaIndex implements Parcelable {

    private int type;
    private String path;

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type first and then path, and createFromParcel reads them back in that same
        // order. Changing the order on one side only would garble both values.
        dest.writeInt(type);
        dest.writeString(path);
    }

    public static final Creator<BrokeMediaIndex> CREATOR = new Creator<BrokeMediaIndex>() {
        @Override
        public BrokeMediaIndex createFromParcel(Parcel source) {
            return new BrokeMediaIndex(source.readInt(), source.readString());
        }

        @Override
        public BrokeMediaIndex[] newArray(int size) {
            return new BrokeMediaIndex[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
