/*
 * A panel listing all people, with save and cancel buttons, for editing which people belong to a
 * group. setPeopleInGroupList loads the people, builds a parallel list of membership flags from
 * the group's person ids, and wires the list and both buttons. A row tap flips its flag and
 * repaints. Save hands the full people list and flags to the listener, and cancel only notifies
 * it. setListener must be called before either button is pressed.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Person;

public class EditPeopleInGroupRelativeLayout extends RelativeLayout {

    public interface Listener {
        void onSavePeopleInGroup(List<Person> people, List<Boolean> isInGroup);
        void onCancelEditPeopleInGroup();
    }

    private Context mContext;
    private ListView mEditPeopleListView;
    private TextView mSaveButtonTextView;
    private TextView mCancelButtonTextView;
    private Listener mListener;

    private Group mGroup;

    private List<Person> mAllPeople;
    private List<Boolean> mIsInGroupStates;

    public EditPeopleInGroupRelativeLayout(Context context) {
        this(context, null);
    }

    public EditPeopleInGroupRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPeopleInGroupRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before init looks up its children.
        inflate(context, R.layout.edit_people_in_group_relative_layout, this);
        mContext = context;

        init();
    }

    private void init() {
        mEditPeopleListView = (ListView) findViewById(R.id.edit_people_in_group_list_view);
        mSaveButtonTextView = (TextView) findViewById(R.id.edit_people_in_group_save_button);
        mCancelButtonTextView = (TextView) findViewById(R.id.edit_people_in_group_cancel_button);
    }

    public void setPeopleInGroupList(Group group) {
        mGroup = group;

        // The view must be created with an Activity context, because it is cast here.
        Activity activity = (Activity) mContext;

        mAllPeople = ((GlobalGetDataApplication)(activity.getApplication())).getPeople(activity);

        // Built fresh on each call, so any toggles left from an earlier edit are dropped.
        mIsInGroupStates = new ArrayList<>();
        for (Person person : mAllPeople) {
            // With person ids [3, 7] and people whose ids are 3, 5 and 7, the flags become [true,
            // false, true]. If the group has no id list, every flag is false.
            if (mGroup.mPersonIds == null) {
                mIsInGroupStates.add(false);
            } else {
                mIsInGroupStates.add(mGroup.mPersonIds.contains(person.mId));
            }
        }

        final EditPeopleInGroupListAdapter editPeopleInGroupListAdapter =
                new EditPeopleInGroupListAdapter(getContext(), mAllPeople, mIsInGroupStates);

        mEditPeopleListView.setAdapter(editPeopleInGroupListAdapter);
        mEditPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                // The flag is flipped in place. The adapter holds this same list, so
                // notifyDataSetChanged is enough to repaint the row colour.
                boolean isInGroup = mIsInGroupStates.get(position);
                isInGroup = !isInGroup;
                mIsInGroupStates.set(position, isInGroup);

                editPeopleInGroupListAdapter.notifyDataSetChanged();
            }
        });

        // Button handlers are attached only here, so the buttons do nothing until
        // setPeopleInGroupList has run once.
        enableButtons();
    }

    private void enableButtons() {
        mSaveButtonTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the live lists rather than copies, so the listener sees the current
                // toggles.
                mListener.onSavePeopleInGroup(mAllPeople, mIsInGroupStates);
            }
        });

        mCancelButtonTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCancelEditPeopleInGroup();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
