package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One FAQ category (type) with its entries.
 */
public class FaqsEntity implements Parcelable {

    private String type;
    private List<Details> list;

    public FaqsEntity() {
    }

    protected FaqsEntity(Parcel in) {
        type = in.readString();
        list = in.createTypedArrayList(Details.CREATOR);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Details> getList() {
        return list;
    }

    public void setList(List<Details> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(list == null ? new ArrayList<>() : list);
    }

    public static final Creator<FaqsEntity> CREATOR = new Creator<FaqsEntity>() {
        @Override
        public FaqsEntity createFromParcel(Parcel in) {
            return new FaqsEntity(in);
        }

        @Override
        public FaqsEntity[] newArray(int size) {
            return new FaqsEntity[size];
        }
    };

    /**
     * One question (title) and its answer (content); isExpand is the row's state on screen.
     */
    public static class Details implements Parcelable {

        private String title;
        private String content;
        private boolean isExpand;

        public Details() {
        }

        protected Details(Parcel in) {
            title = in.readString();
            content = in.readString();
            isExpand = in.readByte() != 0;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeByte((byte) (isExpand ? 1 : 0));
        }

        public static final Creator<Details> CREATOR = new Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel in) {
                return new Details(in);
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };
    }
}
