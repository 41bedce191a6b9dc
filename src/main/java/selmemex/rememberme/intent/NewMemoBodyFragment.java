/*
 * Provides the form for a new memo: a person row plus title, content and tags fields, which
 * getData turns into a Memo. onCreateView fills the form from saved state after recreation,
 * otherwise from the fragment arguments. The arguments can carry a prefilled memo, a fixed height,
 * a flag that hides the person row, and a width that makes the view slide in from the right. The
 * laid-out size is captured after the first layout, and the height is passed to the listener when
 * the person row is tapped. setPersonId looks up the person's name through the application and
 * shows or hides the row to match, adjusting the title's top padding as it does.
 */
package selmemex.rememberme.intent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.Spring;

import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.util.SpringUtil;
import selmemex.rememberme.util.StringUtil;

public class NewMemoBodyFragment extends Fragment {
    /**
     * This key holds the prefilled or saved Memo; MemosActivity uses it when it launches the
     * dialog.
     */
    public static final String DATA_KEY = "DATA_KEY";
    /**
     * This is a boolean key; when true the choose-a-person row is hidden.
     */
    public static final String HIDE_PERSON_FLAG_KEY = "HIDE_PERSON_FLAG_KEY";

    private EditText mContentTextView;
    private EditText mTagsTextView;
    private EditText mTitleTextView;
    /**
     * Null until the first layout pass, or until a height arrives in the bundle.
     */
    private Integer mFragmentHeight;
    private Integer mFragmentWidth;
    private Listener mListener;
    private boolean mShouldHidePersonTextView;
    private int mPadding;
    private Integer mPersonId;
    private TextView mPersonTextView;
    private View mRootView;
    private Animation mShakeAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.new_memo_body_fragment, container, false);

        // set fragment dimension once the fragment has been laid out
        ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Width and height are 0 before layout, so they are read in a one-shot global layout
            // callback.
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // remove the listener so this is only called once
                            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // This runs after onCreateView returns, so the values reflect the
                            // laid-out size, including any explicit height set below.
                            mFragmentWidth = mRootView.getWidth();
                            mFragmentHeight = mRootView.getHeight();
                        }
                    });
        }

        // animation
        mShakeAnimation = AnimationUtils.loadAnimation(
                this.getContext(), R.anim.shake_anim);

        // initialize variables
        mPadding = (int) getResources().getDimension(R.dimen.add_new_dialog_fragment_body_margin);
        mPersonTextView = (TextView) mRootView.findViewById(
                R.id.new_memo_body_fragment_choose_a_person_text_view);
        mTitleTextView = (EditText) mRootView.findViewById(
                R.id.new_memo_body_fragment_memo_title_text_view);
        mContentTextView = (EditText) mRootView.findViewById(
                R.id.new_memo_body_fragment_memo_content_text_view);
        mTagsTextView = (EditText) mRootView.findViewById(
                R.id.new_memo_body_fragment_memo_tags_text_view);

        // initialize view property
        mPersonTextView.setText(getResources().getString(R.string.choose_a_person));
        mPersonTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        mPersonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The listener is optional, and the height can still be null if the row is
                    // tapped before layout without a height having been passed.
                    mListener.onChooseAPersonClicked(mFragmentHeight);
                }
            }
        });

        // The title field gets focus first.
        mTitleTextView.requestFocus();

        mTitleTextView.setHint(getResources().getString(R.string.title_your_memo));
        mTitleTextView.setInputType(InputType.TYPE_CLASS_TEXT);

        mContentTextView.setHint(getResources().getString(R.string.write_a_memo_content));
        // Only side padding is set on the content; its vertical padding stays 0.
        mContentTextView.setPadding(mPadding, 0, mPadding, 0);

        mTagsTextView.setHint(getResources().getString(R.string.add_tags));
        mTagsTextView.setInputType(InputType.TYPE_CLASS_TEXT);

        // read from the saved instance state if present,
        // otherwise from the arguments
        Bundle sourceBundle;
        // Saved state takes priority, so edits made before rotation are not replaced by the
        // original arguments.
        if (savedInstanceState != null) {
            sourceBundle = savedInstanceState;
        } else {
            sourceBundle = this.getArguments();
        }

        if (sourceBundle != null) {
            Memo newMemo = sourceBundle.getParcelable(DATA_KEY);
            // bind may call setPersonId, which can change the person row's visibility and the
            // title padding before the checks below run.
            bind(newMemo);

            // resize view
            int fragmentHeight = sourceBundle.getInt(AddNewDialogFragment.FRAGMENT_HEIGHT_KEY);

            // a height of 0 means none was given
            if (fragmentHeight != 0) {
                mFragmentHeight = fragmentHeight;

                // set height explicitly
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                // The root's layout height is fixed to the passed value instead of the layout's
                // own height.
                layoutParams.height = mFragmentHeight;
                mRootView.setLayoutParams(layoutParams);
            }

            // hide person text view if the caller asks for it
            mShouldHidePersonTextView = sourceBundle.getBoolean(HIDE_PERSON_FLAG_KEY);
            // The flag is kept in a field so onSaveInstanceState can carry it across rotation.
            if (mShouldHidePersonTextView) {
                mPersonTextView.setVisibility(View.GONE);
            }

            // slide-in-from-right the fragment
            // only when a width is given and a transition is requested
            int fragmentWidth = sourceBundle.getInt(AddNewDialogFragment.FRAGMENT_WIDTH_KEY);
            boolean shouldTransition = sourceBundle.getBoolean
                    (AddNewDialogFragment.SHOULD_TRANSITION_KEY);
            // A bundle from onSaveInstanceState never holds the width or transition keys, so there
            // is no slide-in after rotation.
            if (fragmentWidth != 0 && shouldTransition) {
                Spring spring = SpringUtil.getSlideInFromRightSpring(mRootView, fragmentWidth);
                // The spring is started by giving it an end value of 1.
                spring.setEndValue(1);
            }
        }

        // adjust padding for title accordingly
        if (mShouldHidePersonTextView) {
            // Without the person row the title is the top item, so it gets padding on all sides.
            mTitleTextView.setPadding(mPadding, mPadding, mPadding, mPadding);
        } else {
            mTitleTextView.setPadding(mPadding, 0, mPadding, mPadding);
        }

        return mRootView;
    }

    public View getRootView() {
        // Returns the inflated root view; this is null before onCreateView runs.
        return mRootView;
    }

    public Integer getFragmentWidth() {
        // Null until the first layout pass has run.
        return mFragmentWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The memo is saved even when every field is empty; bind then restores only its non-null
        // fields.
        Memo newMemo = getData();
        outState.putParcelable(DATA_KEY, newMemo);
        // the height is unknown until the first layout; 0 means not set
        outState.putInt(AddNewDialogFragment.FRAGMENT_HEIGHT_KEY,
                mFragmentHeight != null ? mFragmentHeight : 0);
        outState.putBoolean(HIDE_PERSON_FLAG_KEY, mShouldHidePersonTextView);
        super.onSaveInstanceState(outState);
    }

    public Memo getData() {
        String titleString;
        // An empty field maps to null; other text goes through getNonEmptyStringOrNull, which may
        // also return null.
        if (mTitleTextView.getText().length() == 0) {
            titleString = null;
        } else {
            titleString = mTitleTextView.getText().toString();
            titleString = StringUtil.getNonEmptyStringOrNull(titleString);
        }
        String contentString;
        if (mContentTextView.getText().length() == 0) {
            contentString = null;
        } else {
            contentString = mContentTextView.getText().toString();
            contentString = StringUtil.getNonEmptyStringOrNull(contentString);
        }
        List<String> tagsList;
        if (mTagsTextView.getText().length() == 0) {
            tagsList = null;
        } else {
            // The tag text is split into a word list by StringUtil using the "#" argument; an
            // empty field gives a null list.
            tagsList = StringUtil.getListOfWordsOrNull(mTagsTextView.getText().toString(), "#");
        }

        // mPersonId is whatever setPersonId last stored, and is null if no person was set.
        return new Memo.Builder()
                .setPersonId(mPersonId)
                .setTitle(titleString)
                .setContent(contentString)
                .setTags(tagsList)
                .build();
    }

    private void bind(Memo newMemo) {
        if (newMemo == null) {
            return;
        }

        // This goes through setPersonId so the person row's text and visibility update as well.
        if (newMemo.mPersonId != null) {
            setPersonId(newMemo.mPersonId);
        }

        if (newMemo.mTitle != null) {
            mTitleTextView.setText(newMemo.mTitle);
        }

        if (newMemo.mContent != null) {
            mContentTextView.setText(newMemo.mContent);
        }

        if (newMemo.mTags != null) {
            // The tags are shown as the one-line string that Memo builds, in an editable buffer so
            // the user can change them.
            mTagsTextView.setText(newMemo.getTagsAsOneLine(), TextView.BufferType.EDITABLE);
        }
    }

    public interface Listener {
        public void onChooseAPersonClicked(Integer height);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPersonId(Integer personId) {
        // A null id clears the stored id but leaves the row and padding unchanged.
        mPersonId = personId;
        if (mPersonId != null) {
            String name = ((GlobalGetDataApplication) getActivity().getApplication()).
                    getPersonNameFromId(getActivity(), mPersonId);

            // When a name is found the row is shown above the title, so the title drops its top
            // padding.
            if (name != null) {
                mPersonTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setPadding(mPadding, 0, mPadding, mPadding);
                mPersonTextView.setText(name);
            } else {
                // a person id is set but no name was found for it,
                // so hide the person text view
                mPersonTextView.setVisibility(View.GONE);
                mTitleTextView.setPadding(mPadding, mPadding, mPadding, mPadding);
            }
        }
    }

    public void shakePersonTextView() {
        // This gives visual feedback on the person row, for example when no person has been
        // chosen.
        mPersonTextView.startAnimation(mShakeAnimation);
    }

    public void shakeContentTextView() {
        // The same shake animation is reused on the content field.
        mContentTextView.startAnimation(mShakeAnimation);
    }
}
