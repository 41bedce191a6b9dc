/*
 * Person values are made with Builder, carried between screens in a Parcel and stored by Java
 * serialization. writeToParcel and Person(Parcel) go field by field in the same order, id, name,
 * then the memo list, which is parcelled through Memo.CREATOR. A person is never changed in place:
 * Builder.fromOld copies an existing person's fields so that one setter can swap a field before
 * build makes a new instance.
 */
package selmemex.rememberme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Value object for one person and their memos. It travels as a Parcelable, memos included, and
 * is Java-serialized into the "People" file.
 */
public class Person implements Parcelable, Serializable {

    public final Integer mId;
    public final String mName;
    public final List<Memo> mMemos;

    /**
     * The memo list is kept as the very list passed in, so a caller that later adds to that list
     * also changes this person's memos.
     */
    private Person(Integer id, String name, List<Memo> memos) {
        mId = id;
        mName = name;
        mMemos = memos;
    }

    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel parcel) {
            return new Person(parcel);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in Person(Parcel).
        parcel.writeInt(mId);
        parcel.writeString(mName);
        parcel.writeTypedList(mMemos);
    }

    private Person(Parcel parcel) {
        mId = parcel.readInt();
        mName = parcel.readString();
        // A null memo list comes back as null.
        mMemos = parcel.createTypedArrayList(Memo.CREATOR);
    }

    public static class Builder {
        private Integer mId;
        private String mName;
        private List<Memo> mMemos;

        public Builder() {}

        public Builder setId(Integer id) {
            mId = id;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setMemos(List<Memo> memos) {
            mMemos = memos;
            return this;
        }

        /**
         * The memo list is shared with the old person rather than copied, so pass a new list to
         * setMemos to give the new person other memos without touching the old one's.
         */
        public Builder fromOld(Person person) {
            mId = person.mId;
            mName = person.mName;
            mMemos = person.mMemos;
            return this;
        }

        public Person build() {
            return new Person(mId, mName, mMemos);
        }
    }
}
