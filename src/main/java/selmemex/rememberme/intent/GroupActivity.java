/*
 * Shows one group, received as a Parcelable intent extra, as a list of its members, with a button
 * that slides up the edit panel. refreshData reloads the group by id from application data and
 * picks one of three displays: no people at all, a group with no members, or the member list.
 * Saving in the panel writes the chosen ids through GlobalSetDataApplication and then calls
 * refreshData again. The root height, measured after the first layout, is the slide distance for
 * the panel. Back closes the panel while it is visible instead of leaving the screen.
 */
package selmemex.rememberme.intent;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.data.GlobalSetDataApplication;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.util.SpringUtil;
import selmemex.rememberme.widget.NoContentRelativeLayout;

public class GroupActivity extends AppCompatActivity implements
        EditPeopleInGroupRelativeLayout.Listener {

    /**
     * Callers must put the Group under this key, or onCreate fails.
     */
    protected static final String GROUP_KEY = "GROUP_KEY";

    private Group mGroup;

    private ListView mPeopleListView;
    private NoContentRelativeLayout mNoPeopleRelativeLayout;
    private FloatingActionButton mAddPeopleButton;

    private EditPeopleInGroupRelativeLayout mEditPeopleInGroupRelativeLayout;

    /**
     * Stays 0 until the first global layout, so the panel slides 0 pixels if opened before then.
     */
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_activity);

        mGroup = getIntent().getExtras().getParcelable(GROUP_KEY);
        // Fails fast when the extra is missing instead of failing later inside refreshData.
        Preconditions.checkNotNull(mGroup);

        mPeopleListView = (ListView) findViewById(R.id.group_activity_people_list_view);
        mNoPeopleRelativeLayout =
                (NoContentRelativeLayout) findViewById(R.id.group_activity_no_people_relative_layout);

        mAddPeopleButton = (FloatingActionButton) findViewById(R.id.group_activity_add_people_button);

        mEditPeopleInGroupRelativeLayout = (EditPeopleInGroupRelativeLayout)
                findViewById(R.id.group_activity_edit_people_in_group_relative_layout);
        // Hidden until the add button opens it.
        mEditPeopleInGroupRelativeLayout.setVisibility(View.GONE);
        mEditPeopleInGroupRelativeLayout.setListener(this);

        final View rootView = findViewById(R.id.group_activity_root_view);
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed after the first call, so the height is taken once.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mHeight = rootView.getHeight();
                }
            });
        }

        setActionBar();
        initButton();
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // While the panel is visible, Back only closes it, and the activity stays open.
        if (mEditPeopleInGroupRelativeLayout.getVisibility() == View.VISIBLE) {
            closeEditPeopleInGroupRelativeLayout();
        } else {
            super.onBackPressed();
        }
    }

    private void setNoPeopleView(int messageStringInt, @Nullable Integer secondaryMessageStringInt,
                                 boolean shouldHideClickHereMessage) {
        mNoPeopleRelativeLayout.setImage(R.drawable.no_people_girl_boy_icon,
                R.string.people,
                R.color.cyan_50,
                R.dimen.no_people_girl_boy_image_view_dim);
        mNoPeopleRelativeLayout.setMessage(getString(messageStringInt));
        if (secondaryMessageStringInt != null) {
            mNoPeopleRelativeLayout.setClickHereMessage(getString(secondaryMessageStringInt));
        }
        // True is passed when there are no people at all, and false when the group is merely
        // empty. In that case a secondary "click here" message is also set.
        mNoPeopleRelativeLayout.setClickHereLinearLayoutVisibility(shouldHideClickHereMessage);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setElevation is called only on Lollipop and later, and 0 removes the bar shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            actionBar.setTitle(mGroup.getOneLineDisplayString());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void refreshData() {
        // Get mGroup from global application
        final Group groupWithSameId =
                ((GlobalGetDataApplication)getApplication()).getGroupFromId(this, mGroup.mId);
        // If no stored group has this id, the copy from the intent is kept.
        if (groupWithSameId != null) {
            mGroup = groupWithSameId;
        }
        Preconditions.checkNotNull(mGroup);

        final List<Person> allPeople =
                ((GlobalGetDataApplication)(getApplication())).getPeople(this);
        final List<Integer> personIdsInThisGroup = mGroup.mPersonIds;
        // With no people stored at all, the add button is hidden too, since there is no one to
        // add.
        if (allPeople == null || allPeople.size() == 0) {
            mPeopleListView.setVisibility(View.GONE);
            mAddPeopleButton.setVisibility(View.GONE);
            mNoPeopleRelativeLayout.setVisibility(View.VISIBLE);
            setNoPeopleView(R.string.add_some_people, null, true);

            return;
        }

        // The edit panel is filled before the add button is shown, so its buttons are wired by the
        // time it can be opened.
        mEditPeopleInGroupRelativeLayout.setPeopleInGroupList(mGroup);
        mAddPeopleButton.setVisibility(View.VISIBLE);

        if (personIdsInThisGroup == null || personIdsInThisGroup.size() == 0) {
            mPeopleListView.setVisibility(View.GONE);
            mNoPeopleRelativeLayout.setVisibility(View.VISIBLE);
            setNoPeopleView(R.string.no_people_in_this_group, R.string.click_here_to_add_people, false);

            return;
        }

        final List<Person> peopleInThisGroup = new ArrayList<>();
        // Ids whose lookup returns null are skipped. For example, ids [1, 2] where 2 is not found
        // show only person 1. If every lookup fails, the empty-group message is shown.
        for (Integer id : personIdsInThisGroup) {
            final Person person =
                    ((GlobalGetDataApplication)(getApplication())).getPersonFromId(this, id);
            if (person != null) {
                peopleInThisGroup.add(person);
            }
        }
        if (peopleInThisGroup.size() == 0) {
            mPeopleListView.setVisibility(View.GONE);
            mNoPeopleRelativeLayout.setVisibility(View.VISIBLE);
            setNoPeopleView(R.string.no_people_in_this_group, R.string.click_here_to_add_people, false);
        } else {
            mPeopleListView.setVisibility(View.VISIBLE);
            mNoPeopleRelativeLayout.setVisibility(View.GONE);
            // A new adapter is built on each refresh, so the list always reflects the latest
            // stored data.
            mPeopleListView.setAdapter(new EveryoneAdapter(this, peopleInThisGroup));
            mPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes peopleInThisGroup, the same list the adapter was built
                    // from.
                    GroupActivity.this.launchMemos(peopleInThisGroup.get(position));
                }
            });
        }
    }

    private void initButton() {
        mAddPeopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditPeopleInGroupRelativeLayout();
            }
        });
    }

    private void launchMemos(Person person) {
        Intent intent = new Intent(this, MemosActivity.class);
        Bundle bundle = new Bundle();
        // The person is passed as a Parcelable under the key that MemosActivity reads.
        bundle.putParcelable(MemosActivity.PERSON_KEY, person);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onSavePeopleInGroup(List<Person> people, List<Boolean> isInGroup) {
        // The lists are parallel: flag i refers to person i.
        Preconditions.checkArgument(people.size() == isInGroup.size());

        closeEditPeopleInGroupRelativeLayout();

        List<Integer> personIds = new ArrayList<>();

        // With people [A id 4, B id 9] and flags [true, false], personIds becomes [4].
        for (int i = 0; i < isInGroup.size(); ++i) {
            Boolean isInThisGroup = isInGroup.get(i);
            if (isInThisGroup) {
                personIds.add(people.get(i).mId);
            }
        }
        // An empty selection is stored as null, which refreshData and setPeopleInGroupList both
        // treat as a group with no members.
        if (personIds.size() == 0) {
            personIds = null;
        }

        GlobalSetDataApplication.setPersonIdsToGroup(this, mGroup.mId, personIds);

        // Rereads the stored group so that the list and the empty-state display match the ids just
        // saved.
        refreshData();
    }

    @Override
    public void onCancelEditPeopleInGroup() {
        closeEditPeopleInGroupRelativeLayout();
    }

    private void openEditPeopleInGroupRelativeLayout() {
        // Rebuilt from the stored group, so toggles left by a cancel or Back are dropped.
        mEditPeopleInGroupRelativeLayout.setPeopleInGroupList(mGroup);
        mEditPeopleInGroupRelativeLayout.setVisibility(View.VISIBLE);
        // Slides the panel up by the measured root height.
        SpringUtil.getSlideInUpSpring(mEditPeopleInGroupRelativeLayout, mHeight).setEndValue(1);
    }

    private void closeEditPeopleInGroupRelativeLayout() {
        // Only starts the slide-out; the panel's flags are rebuilt the next time it opens.
        SpringUtil.getSlideOutDownSpring(mEditPeopleInGroupRelativeLayout, mHeight).setEndValue(1);
    }
}
