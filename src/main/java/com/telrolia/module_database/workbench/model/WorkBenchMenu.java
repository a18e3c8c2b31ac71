/*
 * Carries one workbench menu entry between screens by flattening all nineteen fields into a Parcel
 * and rebuilding them in the same order. The no-argument constructor builds rows field by field.
 * The protected Parcel constructor is reached only through CREATOR.
 */
package com.telrolia.module_database.workbench.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the workbenchmenu table, with the columns WorkBenchMenuDaoImpl reads and writes. depId
 * holds the organisation's sysId. Parcelable, as screens hand it on as "parent_workbenchmenu".
 */
public class WorkBenchMenu implements Parcelable {

    public long id;

    public String appId;

    public String depId;

    public String groupId;

    public String groupName;

    public int groupSort;

    public String menuId;

    public String menuParentId;

    public String iconUrl;

    public String name;

    public String route;

    public String url;

    public int menuType;

    public int menuSort;

    public String andPkg;

    public String andApkUrl;

    public String andScheme;

    public String userId;

    public int status;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this has to be
     * written out for plain construction.
     */
    public WorkBenchMenu() {
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, the only special content this bitmask reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads in WorkBenchMenu(Parcel).
        dest.writeLong(this.id);
        dest.writeString(this.appId);
        dest.writeString(this.depId);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupSort);
        dest.writeString(this.menuId);
        dest.writeString(this.menuParentId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeString(this.route);
        dest.writeString(this.url);
        dest.writeInt(this.menuType);
        dest.writeInt(this.menuSort);
        dest.writeString(this.andPkg);
        dest.writeString(this.andApkUrl);
        dest.writeString(this.andScheme);
        dest.writeString(this.userId);
        // Adding a field means a write here and a read at the same position in the Parcel
        // constructor.
        dest.writeInt(this.status);
    }

    /**
     * A Parcel has no field names, so a swapped or missing read here shifts every later value into
     * the wrong field without any error.
     */
    protected WorkBenchMenu(Parcel in) {
        this.id = in.readLong();
        this.appId = in.readString();
        this.depId = in.readString();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupSort = in.readInt();
        this.menuId = in.readString();
        this.menuParentId = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.route = in.readString();
        this.url = in.readString();
        this.menuType = in.readInt();
        this.menuSort = in.readInt();
        this.andPkg = in.readString();
        this.andApkUrl = in.readString();
        this.andScheme = in.readString();
        this.userId = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; without it the object cannot be
     * read back from an Intent or Bundle.
     */
    public static final Parcelable.Creator<WorkBenchMenu> CREATOR = new Parcelable.Creator<WorkBenchMenu>() {
        @Override
        public WorkBenchMenu createFromParcel(Parcel source) {
            return new WorkBenchMenu(source);
        }

        @Override
        public WorkBenchMenu[] newArray(int size) {
            return new WorkBenchMenu[size];
        }
    };
}
