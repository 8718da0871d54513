package com.velrotor.reader.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two facing pages of a catalog; equal spreads have the same pages.
 */
public class Spread implements Parcelable {

    public final Pages pages;

    public Spread(Pages pages) {
        this.pages = pages;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Spread && ((Spread) other).pages.left == pages.left
                && ((Spread) other).pages.right == pages.right;
    }

    @Override
    public int hashCode() {
        return 31 * pages.left + pages.right;
    }

    @Override
    public String toString() {
        return "[" + pages.left + ", " + pages.right + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pages.left);
        dest.writeInt(pages.right);
    }

    public static final Creator<Spread> CREATOR = new Creator<Spread>() {
        @Override
        public Spread createFromParcel(Parcel source) {
            return new Spread(new Pages(source.readInt(), source.readInt()));
        }

        @Override
        public Spread[] newArray(int size) {
            return new Spread[size];
        }
    };
}
