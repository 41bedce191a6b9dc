/*
 * Describes each screen of an add-new flow as an enum constant, pairing a title string resource
 * with the left and right header button drawables. The constants get their icons from the nested
 * constants holder. getNewFragment builds a fresh body fragment for the current constant, so the
 * header and the body come from the same value.
 */
package selmemex.rememberme.model;

import android.support.v4.app.Fragment;

import selmemex.rememberme.R;
import selmemex.rememberme.intent.ChooseAGroupBodyFragment;
import selmemex.rememberme.intent.ChooseAPersonBodyFragment;
import selmemex.rememberme.intent.NewGroupBodyFragment;
import selmemex.rememberme.intent.NewMemoBodyFragment;
import selmemex.rememberme.intent.NewPersonBodyFragment;

public enum AddNewBodyFragmentModel {
    NEW_MEMO_ANY_PERSON(R.string.new_memo,
            AddNewModelDrawables.mCancelButtonDrawableResourceId,
            AddNewModelDrawables.mSaveButtonDrawableResourceId),

    NEW_PERSON(R.string.new_person,
            AddNewModelDrawables.mCancelButtonDrawableResourceId,
            AddNewModelDrawables.mSaveButtonDrawableResourceId),

    NEW_GROUP(R.string.new_group,
            AddNewModelDrawables.mCancelButtonDrawableResourceId,
            AddNewModelDrawables.mSaveButtonDrawableResourceId),

    /**
     * The right button id is 0. Android never assigns 0 to a resource, so the two choose screens
     * carry no right-button drawable, only a back icon on the left.
     */
    CHOOSE_A_GROUP(R.string.choose_a_group,
            AddNewModelDrawables.mBackButtonDrawableResourceId,
            0),

    CHOOSE_A_PERSON(R.string.choose_a_person,
            AddNewModelDrawables.mBackButtonDrawableResourceId,
            0),

    /**
     * This constant shares NewMemoBodyFragment with NEW_MEMO_ANY_PERSON. It differs only in its
     * title and in its back icon, where NEW_MEMO_ANY_PERSON uses a cancel icon.
     */
    NEW_MEMO_THIS_PERSON(R.string.write_a_memo,
            AddNewModelDrawables.mBackButtonDrawableResourceId,
            AddNewModelDrawables.mSaveButtonDrawableResourceId);

    AddNewBodyFragmentModel(int titleResourceId,
                            int leftButtonDrawableResourceId,
                           int rightButtonDrawableResourceId) {
        this.mTitleResourceId = titleResourceId;
        this.mLeftButtonDrawableResourceId = leftButtonDrawableResourceId;
        this.mRightButtonDrawableResourceId = rightButtonDrawableResourceId;
    }

    public final int mTitleResourceId;
    public final int mLeftButtonDrawableResourceId;
    public final int mRightButtonDrawableResourceId;

    public class AddNewModelDrawables {
        public static final int mBackButtonDrawableResourceId = R.drawable.back_icon;
        /**
         * The enum constants can read these private fields because the class is nested in the
         * enum.
         */
        private static final int mCancelButtonDrawableResourceId = R.drawable.cancel_icon;
        private static final int mSaveButtonDrawableResourceId = R.drawable.check_icon;
    }

    /**
     * Every call returns a new instance. Each of the six constants has a case, so the null start
     * value is never returned for any of them.
     */
    public Fragment getNewFragment() {
        Fragment newFragment = null;
        switch (this) {
            case NEW_MEMO_ANY_PERSON:
                newFragment = new NewMemoBodyFragment();
                break;
            case NEW_PERSON:
                newFragment = new NewPersonBodyFragment();
                break;
            case NEW_GROUP:
                newFragment = new NewGroupBodyFragment();
                break;
            case CHOOSE_A_GROUP:
                newFragment = new ChooseAGroupBodyFragment();
                break;
            case CHOOSE_A_PERSON:
                newFragment = new ChooseAPersonBodyFragment();
                break;
            case NEW_MEMO_THIS_PERSON:
                newFragment = new NewMemoBodyFragment();
                break;
        }
        return newFragment;
    }
}
