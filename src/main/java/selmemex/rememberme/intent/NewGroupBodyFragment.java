/*
 * Provides the form for a new group: an emoji chosen from a grid picker and a name typed into a
 * text field. onCreateView takes the next group id from the application and wires a spring that
 * slides the picker into place as it opens. After recreation it refills the form from the Group
 * that onSaveInstanceState stored. getData builds a Group from the current emoji and name, or
 * returns null when the name is empty, so a host can check the result before saving and call
 * shakeNameTextView. setListener has to be called before the emoji view is tapped or the picker is
 * closed, since both notify the listener.
 */
package selmemex.rememberme.intent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.google.common.base.Preconditions;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Group;

public class NewGroupBodyFragment extends Fragment {
    /**
     * This key is private and used only for this fragment's own saved state.
     */
    private static final String DATA_KEY = "DATA_KEY";

    private GridView mEmojiPickerGridView;
    private TextView mGroupEmojiTextView;
    private EditText mGroupNameEditText;
    private Listener mListener;
    private Spring mEmojiPickerSpring;
    private Animation mShakeAnimation;
    /**
     * This is the id the new group will get; getData requires it to be set.
     */
    private Integer mGroupId;

    // to calculate the amount the emoji picker should be translated
    // in the y direction until it is at full size
    private float mEmojiPickerTotalTranslationY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The id is fetched again each time the view is created, including after rotation.
        mGroupId = ((GlobalGetDataApplication) getActivity().getApplication())
                .getNextGroupId(getActivity());

        // emoji picker initialization
        mEmojiPickerTotalTranslationY = getResources().getDimension
                (R.dimen.new_group_body_fragment_group_emoji_picker_translation_y);
        SpringSystem emojiPickerSpringSystem = SpringSystem.create();
        mEmojiPickerSpring = emojiPickerSpringSystem.createSpring();
        mEmojiPickerSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // A spring value of 0 puts the picker at the full offset D from its resting place,
                // and 1 puts it at rest; for example, 0.25 gives a translation of 0.75 D.
                float translationY = mEmojiPickerTotalTranslationY * (1f - value);
                mEmojiPickerGridView.setTranslationY(translationY);
            }
        });

        // shake animation
        mShakeAnimation = AnimationUtils.loadAnimation(
                this.getContext(), R.anim.shake_anim);

        View rootView = inflater.inflate(R.layout.new_group_body_fragment, container, false);

        mEmojiPickerGridView = (GridView) rootView.findViewById
                (R.id.new_group_body_fragment_group_emoji_picker);
        mGroupEmojiTextView = (TextView) rootView.findViewById
                (R.id.new_group_body_fragment_group_emoji_text_view);
        mGroupNameEditText = (EditText) rootView.findViewById
                (R.id.new_group_body_fragment_group_name_edit_text);

        final GroupEmojiPickerAdapter groupEmojiPickerAdapter = new GroupEmojiPickerAdapter(getContext(), Group.EMOJI_PICKER_LIST);
        mEmojiPickerGridView.setAdapter(groupEmojiPickerAdapter);
        // The picker stays hidden until the emoji view is tapped.
        mEmojiPickerGridView.setVisibility(View.GONE);
        mEmojiPickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The emoji is read from the same list the adapter displays, so positions line up.
                mGroupEmojiTextView.setText(Group.EMOJI_PICKER_LIST.get(position));
                closeEmojiPicker();
            }
        });

        // initially, set the text view to the smiley face emoji
        mGroupEmojiTextView.setText("\uD83D\uDE03");
        mGroupEmojiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emoji view and the picker swap visibility. Resetting the spring to 0 before
                // targeting 1 replays the slide on every open.
                mGroupEmojiTextView.setVisibility(View.GONE);
                mEmojiPickerGridView.setVisibility(View.VISIBLE);
                mEmojiPickerSpring.setCurrentValue(0);
                mEmojiPickerSpring.setEndValue(1);
                mListener.onEmojiPickerOpened();
            }
        });

        mGroupNameEditText.setHint(getResources().getString(R.string.name_your_new_group));
        mGroupNameEditText.setGravity(android.view.Gravity.CENTER);
        mGroupNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        // limit the length of the group name
        InputFilter[] inputFilters = new InputFilter[1];
        // This caps the name at 19 characters; the new array replaces any filters the layout
        // declared.
        inputFilters[0] = new InputFilter.LengthFilter(19);
        mGroupNameEditText.setFilters(inputFilters);

        // On rotation the saved Group is restored. bind ignores null, which is what was saved if
        // the name was empty, so in that case the field stays blank and the default emoji is
        // shown.
        if (savedInstanceState != null) {
            // device has rotated
            Group newGroup = savedInstanceState.getParcelable(DATA_KEY);
            bind(newGroup);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null is stored when the name is empty, and the chosen emoji is then lost too.
        Group newGroup = getData();
        outState.putParcelable(DATA_KEY, newGroup);
        super.onSaveInstanceState(outState);
    }

    public Group getData() {
        // mGroupId is set in onCreateView, so this only works once the view has been created.
        Preconditions.checkNotNull(mGroupId);
        String groupEmojiString = mGroupEmojiTextView.getText().toString();
        String groupNameString = null;
        // Only an empty field leaves the name null; text made only of spaces still counts as a
        // name.
        if (mGroupNameEditText.getText().length() != 0) {
            groupNameString = mGroupNameEditText.getText().toString();
        }

        // if the name is not present, return null
        if (groupNameString != null) {
            return new Group.Builder()
                    .setId(mGroupId)
                    .setEmoji(groupEmojiString)
                    .setName(groupNameString)
                    .build();
        }

        return null;
    }

    private void bind(Group newGroup) {
        if (newGroup == null) {
            return;
        }

        // Each field is restored only when it is present, so the defaults set above remain
        // otherwise.
        if (newGroup.mEmoji != null) {
            mGroupEmojiTextView.setText(newGroup.mEmoji);
        }

        if (newGroup.mName != null) {
            mGroupNameEditText.setText(newGroup.mName);
        }
    }

    public interface Listener {
        public void onEmojiPickerOpened();
        public void onEmojiPickerClosed();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void closeEmojiPicker() {
        // This reverses the open step; it runs after a picker item is chosen and is public so a
        // host can close the picker too.
        mGroupEmojiTextView.setVisibility(View.VISIBLE);
        mEmojiPickerGridView.setVisibility(View.GONE);
        mListener.onEmojiPickerClosed();
    }

    public void shakeNameTextView() {
        // A shake draws attention to the name field, for example when getData has returned null.
        mGroupNameEditText.startAnimation(mShakeAnimation);
    }
}
