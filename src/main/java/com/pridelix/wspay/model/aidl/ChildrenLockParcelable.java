/*
 * Carries two strings, childrenLock and childrenLockAll, across a Parcel. writeToParcel writes
 * them in that order, and the CREATOR reads them back in the same order into the constructor. Both
 * sides must change together, since a Parcel holds no field names.
 */
package com.pridelix.wspay.model.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildrenLockParcelable implements Parcelable {

    public static final Parcelable.Creator<ChildrenLockParcelable> CREATOR
            = new Parcelable.Creator<ChildrenLockParcelable>() {
        @Override
        public ChildrenLockParcelable createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public ChildrenLockParcelable readFromParcel(Parcel in) {
            // The first string read fills childrenLock and the second childrenLockAll; swapping
            // these reads would swap the two values.
            return new ChildrenLockParcelable(
                    in.readString(),
                    in.readString());
        }

        @Override
        public ChildrenLockParcelable[] newArray(int size) {
            // Arrays come back with every slot null, as the Parcelable contract expects.
            return createArray(size);
        }

        public ChildrenLockParcelable[] createArray(int size) {
            return new ChildrenLockParcelable[size];
        }
    };

    private String childrenLock;
    private String childrenLockAll;

    public ChildrenLockParcelable(String childrenLock, String childrenLockAll) {
        this.childrenLock = childrenLock;
        this.childrenLockAll = childrenLockAll;
    }

    public String getChildrenLock() {
        return childrenLock;
    }

    public String getChildrenLockAll() {
        return childrenLockAll;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChildrenLockParcelable{" +
                "mChildrenLcok='" + childrenLock + '\'' +
                ", mChildrenLcokAll='" + childrenLockAll + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in readFromParcel.
        dest.writeString(childrenLock);
        dest.writeString(childrenLockAll);
    }
}
