/*
 * Parcelable pair of a text string and a picture string, written to a Parcel and rebuilt from it
 * in a fixed order.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FacilityEntity implements Parcelable {

    private String text;
    private String pic;

    /**
     * Reads text then pic, the same order writeToParcel writes them; if either side changed its
     * order, each value would land in the other field.
     */
    protected FacilityEntity(Parcel in) {
        text = in.readString();
        pic = in.readString();
    }

    public FacilityEntity(String text, String pic) {
        this.text = text;
        this.pic = pic;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<FacilityEntity> CREATOR = new Creator<FacilityEntity>() {
        @Override
        public FacilityEntity createFromParcel(Parcel in) {
            return new FacilityEntity(in);
        }

        @Override
        public FacilityEntity[] newArray(int size) {
            return new FacilityEntity[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(pic);
    }
}
