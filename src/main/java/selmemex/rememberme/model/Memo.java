/*
 * Holds one memo as an immutable set of fields (person id, optional title, creation Calendar,
 * content, tags) that can travel between Android components as a Parcelable. Both constructors are
 * private, so instances come from the nested Builder or from a Parcel. The Builder path turns
 * blank title and content into null, which lets isEmptyMemo and getListOfNonEmptyMemoOrNull treat
 * blank memos as empty.
 */
package selmemex.rememberme.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import selmemex.rememberme.util.StringUtil;

public class Memo implements Parcelable, Serializable {

    public final Integer mPersonId;
    public final String mTitle;
    public final Calendar mDateCreated;
    public final String mContent;
    public final List<String> mTags;

    @Nullable
    public static List<Memo> getListOfNonEmptyMemoOrNull(Memo memo) {
        List<Memo> listOfNonEmptyMemo = null;
        if (memo != null && !memo.isEmptyMemo()) {
            listOfNonEmptyMemo = new ArrayList<>();
            listOfNonEmptyMemo.add(memo);
        }
        return listOfNonEmptyMemo;
    }

    /**
     * Null, empty or whitespace-only title and content become null, and other text is kept as is.
     * The Calendar and tag list are stored as given, not copied.
     */
    private Memo(
            Integer personId,
            @Nullable String title,
            @Nullable Calendar dateCreated,
            String content,
            @Nullable List<String> tags) {
        mPersonId = personId;
        mTitle = StringUtil.getNonEmptyStringOrNull(title);
        mDateCreated = dateCreated;
        mContent = StringUtil.getNonEmptyStringOrNull(content);
        mTags = tags;
    }

    /**
     * Tags ["a b", " ", "c"] give "#ab #c": whitespace is removed inside each tag, blank or null
     * tags are skipped, and null is returned when nothing remains.
     */
    public String getTagsAsOneLine() {

        String oneLineString = null;

        if (mTags == null || mTags.size() == 0) {
            return oneLineString;
        }

        oneLineString = "";
        for (String tag : mTags) {
            if (tag == null || tag.length() <= 0) {
                continue;
            }
            String strippedTag = tag.replaceAll("\\s+", "");
            if (strippedTag.length() <= 0) {
                continue;
            }
            oneLineString += "#" + strippedTag + " ";
        }
        // Drops the trailing space after the last tag.
        if (!oneLineString.equals("")) {
            oneLineString = oneLineString.substring(0, oneLineString.length() - 1);
        } else {
            oneLineString = null;
        }

        return oneLineString;
    }

    public boolean isEmptyMemo() {
        return mContent == null || mContent.isEmpty();
    }

    public static final Parcelable.Creator<Memo> CREATOR = new Parcelable.Creator<Memo>() {
        @Override
        public Memo createFromParcel(Parcel parcel) {
            return new Memo(parcel);
        }

        @Override
        public Memo[] newArray(int size) {
            return new Memo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor must read the fields in exactly this order.
        parcel.writeValue(mPersonId);
        parcel.writeString(mTitle);
        parcel.writeSerializable(mDateCreated);
        parcel.writeString(mContent);
        parcel.writeList(mTags);
    }

    private Memo(Parcel parcel) {
        // writeValue and readValue let a null person id survive the round trip.
        mPersonId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mTitle = parcel.readString();
        mDateCreated = (Calendar) parcel.readSerializable();
        mContent = parcel.readString();
        // Tags always come back as a new non-null list.
        mTags = new ArrayList<String>();
        parcel.readList(mTags, String.class.getClassLoader());
    }

    public static class Builder {
        private Integer mPersonId;
        private String mTitle;
        private Calendar mDateCreated;
        private String mContent;
        private List<String> mTags;

        public Builder() {}

        public Builder setPersonId(Integer personId) {
            mPersonId = personId;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDateCreated(Calendar dateCreated) {
            mDateCreated = dateCreated;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setTags(List<String> tags) {
            mTags = tags;
            return this;
        }

        /**
         * Copies references, so both memos share one Calendar and tag list; build reapplies the
         * blank-to-null rule to title and content.
         */
        public Builder fromOld(Memo memo) {
            mPersonId = memo.mPersonId;
            mTitle = memo.mTitle;
            mDateCreated = memo.mDateCreated;
            mContent = memo.mContent;
            mTags = memo.mTags;
            return this;
        }

        public Memo build() {
            return new Memo(mPersonId, mTitle, mDateCreated, mContent, mTags);
        }
    }
}
