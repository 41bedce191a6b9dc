/*
 * Shows groups in a grid and all people in a list inside one scroll view, with a floating menu for
 * adding a memo, person or group. refreshData reloads both lists from the application and swaps
 * the content for an empty-state layout when neither exists. It is also the
 * AddNewDialogFragment.Listener callback, so the dialogs trigger a reload and can ask it to jump
 * to one person's memos. Tapping a person opens MemosActivity and tapping a group opens
 * GroupActivity, each receiving the item as a Parcelable extra. Any touch outside the floating
 * menu collapses it.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.AddNewBodyFragmentModel;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.widget.ExpandableHeightGridView;
import selmemex.rememberme.widget.NoContentRelativeLayout;

public class PeopleActivity extends AppCompatActivity implements AddNewDialogFragment.Listener {
    private ScrollView mContentScrollView;
    private TextView mGroupsTextView;
    private TextView mEveryoneTextView;
    private ExpandableHeightGridView mGroupsGridView;
    private ListView mEveryoneListView;
    private FloatingActionsMenu mAddMenuButton;
    private NoContentRelativeLayout mNoContentRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_activity);

        // remove the action bar shadow.
        setActionBar();

        init();
        // Initial load with no person to navigate to; init must already have found every view
        // refreshData touches.
        refreshData(null);

        // set listener for AddNewDialogFragment when this activity is recreated due to configuration change.
        Fragment addNewDialogFragment = getSupportFragmentManager()
                .findFragmentByTag(AddNewDialogFragment.ME_TAG);
        if (addNewDialogFragment != null) {
            ((AddNewDialogFragment) addNewDialogFragment).setListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled here; every other item is passed to the superclass and its
        // result is returned.
        boolean retVal = true;

        int itemId = item.getItemId();

        if (itemId == R.id.action_info) {
            InfoDialogFragment.launchMe(this);
        } else {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Elevation is changed only on Lollipop and later; older versions and a missing action bar
        // are left as they are.
        if (actionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
    }

    private void init() {
        mContentScrollView = (ScrollView) findViewById(R.id.people_activity_content_scroll_view);
        mGroupsTextView = (TextView) findViewById(R.id.people_activity_groups_text_view);
        mEveryoneTextView = (TextView) findViewById(R.id.people_activity_everyone_text_view);
        mGroupsTextView.setText(getResources().getString(R.string.groups));
        mEveryoneTextView.setText(getResources().getString(R.string.everyone));

        mGroupsGridView = (ExpandableHeightGridView) findViewById(R.id.people_activity_groups_grid_view);
        mEveryoneListView = (ListView) findViewById(R.id.people_activity_everyone_list_view);

        mAddMenuButton = (FloatingActionsMenu) findViewById(R.id.people_activity_add_menu_button);
        setAddMemoButtonOnClickListener((FloatingActionButton) findViewById(R.id.people_activity_add_memo_button),
                this, this);
        setAddMenuButtonOnClickListener((FloatingActionButton) findViewById(R.id.people_activity_add_person_button),
                AddNewBodyFragmentModel.NEW_PERSON, this);
        setAddMenuButtonOnClickListener((FloatingActionButton) findViewById(R.id.people_activity_add_group_button),
                AddNewBodyFragmentModel.NEW_GROUP, this);

        mNoContentRelativeLayout = (NoContentRelativeLayout) findViewById(
                R.id.people_activity_no_people_relative_layout);
        mNoContentRelativeLayout.setMessage(getString(R.string.no_people_messsage));
        mNoContentRelativeLayout.setImage(
                R.drawable.no_people_girl_boy_icon,
                R.string.people,
                R.color.cyan_50,
                R.dimen.no_people_girl_boy_image_view_dim);
    }

    /**
     * A ListView inside a ScrollView cannot size itself to its rows, so this measures every row
     * and sets the list height to their sum plus the dividers between them. Example: three rows of
     * 100px each with a 2px divider give 300 + 2 × (3 − 1) = 304px.
     */
    private void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = mEveryoneListView.getAdapter();
        if (listAdapter != null) {
            // The list's current width is used with UNSPECIFIED mode, so rows are not constrained
            // to it when measured.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(mEveryoneListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // The previous row view is passed back as the convert view, so an adapter that
                // recycles it measures one view object repeatedly.
                view = listAdapter.getView(i, view, mEveryoneListView);
                if (i == 0) {
                    // Layout params are set only on the first row; when the adapter reuses the
                    // convert view, later rows are that same object and keep them.
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = mEveryoneListView.getLayoutParams();
            params.height = totalHeight + (mEveryoneListView.getDividerHeight() * (listAdapter.getCount() - 1));
            mEveryoneListView.setLayoutParams(params);
        }
    }

    private void setAddMemoButtonOnClickListener(FloatingActionButton addMemoButton,
                                                 final Activity activity,
                                                 final AddNewDialogFragment.Listener listener) {
        addMemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A memo dialog opens only when people exist; otherwise NoPeopleDialogFragment is
                // shown instead. In both cases the menu then collapses.
                if (GlobalGetDataApplication.hasPeople(activity)) {
                    Bundle fragmentParams = new Bundle();
                    fragmentParams.putSerializable(AddNewDialogFragment.CURRENT_FRAGMENT_MODEL_KEY,
                            AddNewBodyFragmentModel.NEW_MEMO_ANY_PERSON);

                    AddNewDialogFragment.launchMe(v.getContext(), listener, fragmentParams);
                } else {
                    NoPeopleDialogFragment.launchMe(activity);
                }

                mAddMenuButton.collapse();
            }
        });
    }

    /**
     * Shared by the person and group buttons; the chosen model goes into the bundle under
     * CURRENT_FRAGMENT_MODEL_KEY for the dialog to read.
     */
    private void setAddMenuButtonOnClickListener(FloatingActionButton button,
                                                 final AddNewBodyFragmentModel addNewBodyFragmentModel,
                                                 final AddNewDialogFragment.Listener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle fragmentParams = new Bundle();
                fragmentParams.putSerializable(AddNewDialogFragment.CURRENT_FRAGMENT_MODEL_KEY,
                        addNewBodyFragmentModel);

                AddNewDialogFragment.launchMe(v.getContext(), listener, fragmentParams);

                mAddMenuButton.collapse();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before any child sees it. Raw screen coordinates are compared with
        // the menu's on-screen bounds, so any touch outside the menu, including a scroll,
        // collapses it.
        Rect addMenuBounds = new Rect();
        mAddMenuButton.getGlobalVisibleRect(addMenuBounds);

        if(!addMenuBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            mAddMenuButton.collapse();
        }

        // The event is always passed on, so collapsing the menu never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void refreshData(@Nullable Integer personIdToNavigateTo) {
        final List<Person> people = ((GlobalGetDataApplication) this.getApplication()).getPeople(this);
        final List<Group> groups = ((GlobalGetDataApplication) this.getApplication()).getGroups(this);
        // The empty-state layout appears only when both lists are null; one non-null list is
        // enough to show the content, with the missing section hidden.
        if (people == null && groups == null) {
            mContentScrollView.setVisibility(View.GONE);
            mNoContentRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mContentScrollView.setVisibility(View.VISIBLE);
            mNoContentRelativeLayout.setVisibility(View.GONE);

            // people data
            if (people != null) {
                mEveryoneTextView.setVisibility(View.VISIBLE);
                mEveryoneListView.setVisibility(View.VISIBLE);
                // A new adapter is built on every refresh, so the list always reflects the data
                // just fetched.
                mEveryoneListView.setAdapter(new EveryoneAdapter(this, people));
                mEveryoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Indexes the people list captured in this refresh, matching the adapter
                        // built from the same list.
                        launchMemos(people.get(position));
                    }
                });

                // listview inside scrollview
                setListViewHeightBasedOnChildren();
            } else {
                mEveryoneTextView.setVisibility(View.GONE);
                mEveryoneListView.setVisibility(View.GONE);
            }
            if (groups != null) {
                mGroupsTextView.setVisibility(View.VISIBLE);
                mGroupsGridView.setVisibility(View.VISIBLE);
                mGroupsGridView.setAdapter(new GroupsAdapter(this, groups));
                mGroupsGridView.setIsExpand(true);
                mGroupsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Indexes the groups list captured in this refresh, matching the grid's
                        // adapter.
                        launchGroup(groups.get(position));
                    }
                });
            } else {
                mGroupsTextView.setVisibility(View.GONE);
                mGroupsGridView.setVisibility(View.GONE);
            }

            // deep link into person's memos, if necessary.
            if (personIdToNavigateTo != null) {
                Person personToNavigateTo = ((GlobalGetDataApplication) this.getApplication())
                        .getPersonFromId(this, personIdToNavigateTo);
                launchMemos(personToNavigateTo);
            }
        }
    }

    /**
     * The person travels as a Parcelable under MemosActivity.PERSON_KEY; launchGroup does the same
     * for groups with GroupActivity.GROUP_KEY.
     */
    private void launchMemos(Person person) {
        Intent intent = new Intent(this, MemosActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MemosActivity.PERSON_KEY, person);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void launchGroup(Group group) {
        Intent intent = new Intent(this, GroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GroupActivity.GROUP_KEY, group);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
