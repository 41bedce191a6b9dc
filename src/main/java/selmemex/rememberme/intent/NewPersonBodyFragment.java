/*
 * Collects a new person's name plus an optional group and memo, and hands them back through
 * getPersonData, getGroupData and getMemoData. onCreateView fetches the next person id from the
 * application and records the root view's size after its first layout. It also wires the group and
 * memo labels to a Listener that receives the measured height. The host reports the user's choices
 * through setGroup and setMemo, which store them and relabel the views. onSaveInstanceState saves
 * the getter results, and bind restores them after recreation.
 */
package selmemex.rememberme.intent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Preconditions;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.util.StringUtil;

public class NewPersonBodyFragment extends Fragment {
    /**
     * Bundle keys used only by onSaveInstanceState and the restore step at the end of
     * onCreateView.
     */
    private static final String PERSON_DATA_KEY = "PERSON_DATA_KEY";
    private static final String GROUP_DATA_KEY = "GROUP_DATA_KEY";
    private static final String MEMO_DATA_KEY = "MEMO_DATA_KEY";

    private EditText mNameEditText;
    private TextView mGroupTextView;
    private TextView mMemoTextView;

    private Animation mShakeAnimation;
    private View mRootView;
    private Listener mListener;

    /**
     * Both stay null until the first global layout pass, so a click that arrives before layout
     * passes a null height to the Listener.
     */
    private Integer mFragmentWidth;
    private Integer mFragmentHeight;

    private Group mGroup;
    private Memo mMemo;
    /**
     * Set in onCreateView; getPersonData and setMemo stamp it onto the person and memo they build,
     * so neither may run before onCreateView.
     */
    private Integer mPersonId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.new_person_body_fragment, container, false);
        mShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim);

        // On recreation a fresh id is fetched rather than restored; the saved Person contributes
        // only its name to bind.
        mPersonId = ((GlobalGetDataApplication) getActivity().getApplication()).getNextPersonId(getActivity());

        ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call, so the size is captured once and
                    // later relayouts such as a keyboard resize do not change it.
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mFragmentWidth = mRootView.getWidth();
                    mFragmentHeight = mRootView.getHeight();
                }
            });
        }

        mNameEditText = (EditText) mRootView.findViewById(R.id.new_person_body_fragment_name_edit_text);
        mNameEditText.setHint(getResources().getString(R.string.person_name));
        mNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        TextView optionalLabel = (TextView) mRootView.findViewById(R.id.new_person_body_fragment_optional_header_text_view);
        optionalLabel.setText(getResources().getString(R.string.optional));
        optionalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.add_new_dialog_fragment_body_text_size));

        mGroupTextView = (TextView) mRootView.findViewById(R.id.new_person_body_fragment_choose_a_group_text_view);
        mGroupTextView.setText(getResources().getString(R.string.choose_a_group));
        mGroupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChooseAGroupClicked(mFragmentHeight);
                }
            }
        });

        mMemoTextView = (TextView) mRootView.findViewById(R.id.new_person_body_fragment_write_a_memo_text_view);
        mMemoTextView.setText(getResources().getString(R.string.write_a_memo));
        mMemoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the stored memo even when it is empty, unlike getMemoData, which maps
                    // an empty memo to null.
                    mListener.onWriteAMemoClicked(mFragmentHeight, mMemo);
                }
            }
        });

        // Must run after every view above is found and labelled, because bind, setGroup and
        // setMemo write into those views.
        if (savedInstanceState != null) {
            Person person = savedInstanceState.getParcelable(PERSON_DATA_KEY);
            Group group = savedInstanceState.getParcelable(GROUP_DATA_KEY);
            Memo memo = savedInstanceState.getParcelable(MEMO_DATA_KEY);
            bind(person, group, memo);
        }

        return mRootView;
    }

    public View getRootView() {
        return mRootView;
    }

    public Integer getFragmentWidth() {
        return mFragmentWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Because the getters are used, a blank name saves a null Person and an empty memo saves a
        // null Memo, so nothing is restored for either.
        Person person = getPersonData();
        Group group = getGroupData();
        Memo memo = getMemoData();
        outState.putParcelable(PERSON_DATA_KEY, person);
        outState.putParcelable(GROUP_DATA_KEY, group);
        outState.putParcelable(MEMO_DATA_KEY, memo);
        super.onSaveInstanceState(outState);
    }

    /** Returns new person data. */
    @Nullable
    public Person getPersonData() {
        Person person = null;

        // Throws NullPointerException if called before onCreateView has assigned the id.
        Preconditions.checkNotNull(mPersonId);
        // Empty text becomes null before the helper check, and the helper's result only decides
        // whether a Person is built; the builder receives the unprocessed text.
        String personName = (mNameEditText.getText().length() == 0) ? null : mNameEditText.getText().toString();
        String personNameNonNull = StringUtil.getNonEmptyWordOrNull(personName);
        if (personNameNonNull != null) {
            person = new Person.Builder()
                    .setId(mPersonId)
                    .setName(personName)
                    .build();
        }
        return person;
    }

    /** Returns new group data. */
    @Nullable
    public Group getGroupData() {
        return mGroup;
    }

    /** Returns new memo data. */
    @Nullable
    public Memo getMemoData() {
        // A memo with no content counts the same as no memo, so callers never receive an empty
        // one.
        if (mMemo == null || mMemo.isEmptyMemo()) {
            return null;
        }
        return mMemo;
    }

    private void bind(Person person, Group group, Memo memo) {
        // Only the name is restored; the id always comes from mPersonId.
        if (person != null && person.mName != null) {
            mNameEditText.setText(person.mName);
        }

        setGroup(group);
        setMemo(memo);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setGroup(Group group) {
        mGroup = group;
        // A null group resets the label to the choose-a-group prompt.
        if (mGroup == null) {
            mGroupTextView.setText(getResources().getString(R.string.choose_a_group));
        } else {
            mGroupTextView.setText(group.getOneLineDisplayString());
        }
    }

    public void setMemo(Memo memo) {
        if (memo == null) {
            mMemo = null;
            mMemoTextView.setText(getResources().getString(R.string.write_a_memo));
        } else {
            // The memo is copied with this fragment's person id so it refers to the person being
            // created. An empty memo is still kept in mMemo but keeps the write-a-memo label.
            mMemo = new Memo.Builder().fromOld(memo).setPersonId(mPersonId).build();
            if (mMemo.isEmptyMemo()) {
                mMemoTextView.setText(getResources().getString(R.string.write_a_memo));
            } else {
                mMemoTextView.setText(getResources().getString(R.string.edit_memo));
            }
        }
    }

    /**
     * Plays the animation loaded in onCreateView; calling this before onCreateView fails because
     * both fields are still null.
     */
    public void shakeNameTextView() {
        mNameEditText.startAnimation(mShakeAnimation);
    }

    public interface Listener {
        /** Handler for when choose a group clicked. */
        void onChooseAGroupClicked(Integer fragmentHeight);
        /** Handler for when write a memo clicked. */
        void onWriteAMemoClicked(Integer fragmentHeight, @Nullable Memo memo);
    }
}
