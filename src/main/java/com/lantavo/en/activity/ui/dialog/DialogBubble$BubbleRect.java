/*
 * Holds a bubble's width and height as ints and passes them through a Parcel, width first and then
 * height.
 */
package com.lantavo.en.activity.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 气泡的长和宽
 */
public class DialogBubble$BubbleRect implements Parcelable {
    private int width; //气泡的宽度
    private int height; //气泡的高度

    /**
     * Rebuilds instances from a Parcel through the protected constructor, so that constructor's
     * reads must mirror writeToParcel.
     */
    public static final Creator<DialogBubble$BubbleRect> CREATOR = new Creator<DialogBubble$BubbleRect>() {
        @Override
        public DialogBubble$BubbleRect createFromParcel(Parcel in) {
            return new DialogBubble$BubbleRect(in);
        }

        @Override
        public DialogBubble$BubbleRect[] newArray(int size) {
            return new DialogBubble$BubbleRect[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes; swapping either side would swap the two
     * sizes.
     */
    protected DialogBubble$BubbleRect(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    public DialogBubble$BubbleRect() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
