/*
 * Lets a native action, a class name string plus a nested NativeParamsBean holding a target view
 * name, be passed through an Android Parcel. Each class writes its fields in writeToParcel and
 * reads them back in its Parcel constructor in the same order. Each also exposes a CREATOR that
 * Android uses to rebuild it.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WebNativeActionEntity implements Parcelable {
    /**
     * CREATOR is declared before the fields but only runs when a Parcel is read, so its position
     * in the class does not affect it.
     */
    public static final Creator<WebNativeActionEntity> CREATOR = new Creator<WebNativeActionEntity>() {
        @Override
        public WebNativeActionEntity createFromParcel(Parcel source) {
            return new WebNativeActionEntity(source);
        }

        @Override
        public WebNativeActionEntity[] newArray(int size) {
            return new WebNativeActionEntity[size];
        }
    };

    private String nativeClass;
    private NativeParamsBean nativeParams;

    public String getNativeClass() {
        return nativeClass;
    }

    public NativeParamsBean getNativeParams() {
        return nativeParams;
    }

    public void setNativeClass(String nativeClass) {
        this.nativeClass = nativeClass;
    }

    public void setNativeParams(NativeParamsBean nativeParams) {
        this.nativeParams = nativeParams;
    }

    public static class NativeParamsBean implements Parcelable {
        public static final Creator<NativeParamsBean> CREATOR = new Creator<NativeParamsBean>() {
            @Override
            public NativeParamsBean createFromParcel(Parcel source) {
                return new NativeParamsBean(source);
            }

            @Override
            public NativeParamsBean[] newArray(int size) {
                return new NativeParamsBean[size];
            }
        };

        private String targetView;

        public String getTargetView() {
            return targetView;
        }

        public void setTargetView(String targetView) {
            this.targetView = targetView;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.targetView);
        }

        public NativeParamsBean() {
        }

        protected NativeParamsBean(Parcel in) {
            this.targetView = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is written first and the nested parcelable second; the Parcel constructor
        // must read them in this order. A null nativeParams round-trips as null.
        dest.writeString(this.nativeClass);
        dest.writeParcelable(this.nativeParams, flags);
    }

    public WebNativeActionEntity() {
    }

    protected WebNativeActionEntity(Parcel in) {
        this.nativeClass = in.readString();
        // Passing NativeParamsBean's class loader lets readParcelable find the nested class and
        // its CREATOR.
        this.nativeParams = in.readParcelable(NativeParamsBean.class.getClassLoader());
    }
}
