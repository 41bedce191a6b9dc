package selmemex.rememberme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Value object for one group: an emoji, a name and the ids of its people. It travels as a
 * Parcelable and is Java-serialized into the "Groups" file.
 */
public class Group implements Parcelable, Serializable {

    /** The emoji that the new-group picker offers. */
    public static List<String> EMOJI_PICKER_LIST = Arrays.asList(
            "\uD83D\uDE03", "\uD83D\uDE0E", "\uD83D\uDE07", "\uD83E\uDD13",
            "\uD83D\uDC6A", "\uD83D\uDC6B", "\uD83D\uDC76", "\uD83D\uDC74",
            "\uD83C\uDFE0", "\uD83C\uDFEB", "\uD83C\uDFE2", "\uD83D\uDCBC",
            "\u26BD", "\uD83C\uDFC0", "\uD83C\uDFB8", "\uD83C\uDFAE",
            "\u2764", "\uD83C\uDF89", "\u2708", "\uD83C\uDF7B");

    public final Integer mId;
    public final String mEmoji;
    public final String mName;
    public final List<Integer> mPersonIds;

    private Group(Integer id, String emoji, String name, List<Integer> personIds) {
        mId = id;
        mEmoji = emoji;
        mName = name;
        mPersonIds = personIds;
    }

    /** The emoji and the name on one line, e.g. "\uD83D\uDE03 Friends". */
    public String getOneLineDisplayString() {
        return mEmoji + " " + mName;
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel parcel) {
            return new Group(parcel);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in Group(Parcel).
        parcel.writeInt(mId);
        parcel.writeString(mEmoji);
        parcel.writeString(mName);
        parcel.writeList(mPersonIds);
    }

    private Group(Parcel parcel) {
        mId = parcel.readInt();
        mEmoji = parcel.readString();
        mName = parcel.readString();
        // Read into a fresh list, so mPersonIds is never null on a group rebuilt from a Parcel.
        mPersonIds = new ArrayList<Integer>();
        parcel.readList(mPersonIds, Integer.class.getClassLoader());
    }

    public static class Builder {
        private Integer mId;
        private String mEmoji;
        private String mName;
        private List<Integer> mPersonIds;

        public Builder() {}

        public Builder setId(Integer id) {
            mId = id;
            return this;
        }

        public Builder setEmoji(String emoji) {
            mEmoji = emoji;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setPersonIds(List<Integer> personIds) {
            mPersonIds = personIds;
            return this;
        }

        public Builder fromOld(Group group) {
            mId = group.mId;
            mEmoji = group.mEmoji;
            mName = group.mName;
            mPersonIds = group.mPersonIds;
            return this;
        }

        public Group build() {
            return new Group(mId, mEmoji, mName, mPersonIds);
        }
    }
}
