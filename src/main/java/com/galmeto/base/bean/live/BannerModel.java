/*
 * Carries a banner's three strings as both Parcelable and Serializable. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.galmeto.base.bean.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A banner: its image, its title and the page it links to.
 */
public class BannerModel implements Parcelable, Serializable {
    private String img;
    private String title;
    private String href;

    /**
     * Leaves all three fields null. With no setters, values arrive only through the Parcel
     * constructor or deserialization.
     */
    public BannerModel() {
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is img, title, href. The Parcel constructor reads back in exactly this
        // order, so reordering either side swaps the values.
        dest.writeString(this.img);
        dest.writeString(this.title);
        dest.writeString(this.href);
    }

    protected BannerModel(Parcel in) {
        this.img = in.readString();
        this.title = in.readString();
        this.href = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BannerModel> CREATOR = new Parcelable.Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel source) {
            return new BannerModel(source);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };
}
