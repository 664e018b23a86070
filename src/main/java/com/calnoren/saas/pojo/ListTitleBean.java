/*
 * Parcelable holder of a Long id, a title and a subtitle, used to pass them between Android
 * components. writeToParcel writes id, Title and subTitle in that order, the Parcel constructor
 * reads them back in the same order, and CREATOR exposes that constructor to the framework.
 */
package com.calnoren.saas.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ListTitleBean implements Parcelable {
    private Long id;
    /**
     * Field named with a capital T; setTitle assigns it without this, which still resolves to the
     * field because the parameter name differs in case.
     */
    private String Title;
    private String subTitle;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null when it is read back, which writeLong could not do.
        dest.writeValue(this.id);
        dest.writeString(this.Title);
        dest.writeString(this.subTitle);
    }

    public ListTitleBean() {
    }

    /**
     * The reads must mirror writeToParcel exactly; reordering a field, or adding one on one side
     * only, shifts every later value.
     */
    protected ListTitleBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.Title = in.readString();
        this.subTitle = in.readString();
    }

    public static final Creator<ListTitleBean> CREATOR = new Creator<ListTitleBean>() {
        @Override
        public ListTitleBean createFromParcel(Parcel source) {
            return new ListTitleBean(source);
        }

        @Override
        public ListTitleBean[] newArray(int size) {
            return new ListTitleBean[size];
        }
    };
}
