/*
 * Shows the memos of one person, received as a Parcelable under PERSON_KEY, in a column list, or a
 * placeholder view when that person has none. onCreate reads the person from saved state or the
 * launch extras, then sets up the placeholder, action bar and add button, and calls refreshData.
 * refreshData reloads the person from the application by id and builds a new adapter. The add
 * button opens AddNewDialogFragment preset for a memo tied to this person, with this activity as
 * its listener, so refreshData is also the callback that dialog can invoke. mPerson is the state
 * all these steps share.
 */
package selmemex.rememberme.intent;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.AddNewBodyFragmentModel;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.widget.ColumnListView;
import selmemex.rememberme.widget.NoContentRelativeLayout;

public class MemosActivity extends AppCompatActivity
        implements AddNewDialogFragment.Listener {
    /**
     * The same key is used for the launch extras and the saved instance state, so either bundle is
     * read the same way.
     */
    protected static final String PERSON_KEY = "PERSON_KEY";
    private ColumnListView mMemosListView;
    private NoContentRelativeLayout mNoMemosRelativeLayout;
    private Person mPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memos_activity);

        Bundle sourceBundle;
        // Saved state takes priority, so a person replaced by refreshData survives rotation.
        // Precondition: a first launch must carry PERSON_KEY in its extras.
        if (savedInstanceState != null) {
            sourceBundle = savedInstanceState;
        } else {
            sourceBundle = this.getIntent().getExtras();
        }

        mPerson = sourceBundle.getParcelable(PERSON_KEY);
        // This fails fast with NullPointerException when no person was supplied, since every step
        // below reads mPerson.
        Preconditions.checkNotNull(mPerson);

        mMemosListView = (ColumnListView) this.findViewById
                (R.id.memos_activity_memos_column_list_view);
        mNoMemosRelativeLayout = (NoContentRelativeLayout) this.findViewById
                (R.id.memos_activity_no_memos_relative_layout);

        // setNoMemosView and setActionBar read mPerson, so they must run after it is set.
        setNoMemosView();
        setActionBar();
        initButton();
        // Null means no person to navigate to; this implementation ignores the argument.
        refreshData(null);

        // set listener for dialog because device may have rotated
        Fragment addNewDialogFragment = getSupportFragmentManager().findFragmentByTag
                (AddNewDialogFragment.ME_TAG);
        // After rotation the fragment manager recreates the dialog without its listener, so it is
        // reattached to this new activity instance.
        if (addNewDialogFragment != null) {
            ((AddNewDialogFragment) addNewDialogFragment).setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The latest person is saved, which may be the one refreshData reloaded rather than the
        // original extra.
        outState.putParcelable(PERSON_KEY, mPerson);
        super.onSaveInstanceState(outState);
    }

    private void setNoMemosView() {
        mNoMemosRelativeLayout.setImage(R.drawable.robot_hand_drawn_icon,
                R.string.memo, R.color.green_100, R.dimen.no_memos_robot_image_view_dim);
        mNoMemosRelativeLayout.setNoMemosMessage(mPerson.mName);
        mNoMemosRelativeLayout.setClickHereMessage(getString(R.string.click_here_to_write_a_memo));
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // elevation with shadow is only available in API 21 and above
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An elevation of 0 removes the shadow under the action bar.
                actionBar.setElevation(0f);
            }
            actionBar.setTitle(mPerson.mName);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initButton() {
        this.findViewById(R.id.memos_activity_add_memo_button).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bundle selects the new-memo body, pre-fills a memo that carries only
                        // this person's id, and sets the flag that hides the choose-a-person row,
                        // since the person is already fixed.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(AddNewDialogFragment.CURRENT_FRAGMENT_MODEL_KEY,
                                AddNewBodyFragmentModel.NEW_MEMO_ANY_PERSON);
                        bundle.putParcelable(NewMemoBodyFragment.DATA_KEY,
                                new Memo.Builder()
                                        .setPersonId(mPerson.mId)
                                        .build());

                        // we need this flag to hide the choose a person text view
                        bundle.putBoolean(NewMemoBodyFragment.HIDE_PERSON_FLAG_KEY, true);
                        AddNewDialogFragment.launchMe(view.getContext(), MemosActivity.this, bundle);
                    }
                });
    }

    @Override
    public void refreshData(@Nullable Integer personIdToNavigateTo) {
        // The person is looked up again by id so the list reflects memos stored since the last
        // load; a null result keeps the old data.
        Person newPerson = ((GlobalGetDataApplication) getApplication()).
                getPersonFromId(this, mPerson.mId);

        // if newPerson is null, keep the current person
        if (newPerson != null) {
            mPerson = newPerson;
        }

        // A null memo list and an empty one both count as no memos.
        if (mPerson.mMemos != null && mPerson.mMemos.size() != 0) {
            mMemosListView.setVisibility(View.VISIBLE);
            mNoMemosRelativeLayout.setVisibility(View.GONE);

            // if there is only one memo in the list,
            // add an empty memo according to column-list-view's criteria
            Memo dummyMemo = new Memo.Builder().build();
            List<Memo> givenMemos;
            // Example: a single memo M becomes the list [M, empty memo]. The empty memo has no
            // title, content or tags, so MemosAdapter hides its row. A new list is built so
            // mPerson.mMemos itself is left unchanged.
            if (mPerson.mMemos.size() == 1) {
                givenMemos = new ArrayList<>();
                givenMemos.add(mPerson.mMemos.get(0));
                givenMemos.add(dummyMemo);
            } else {
                // With two or more memos the adapter shares the person's own list.
                givenMemos = mPerson.mMemos;
            }

            // set the adapter with the MEMOS
            MemosAdapter memosAdapter = new MemosAdapter(this, givenMemos);
            // A new adapter is built on every refresh instead of updating the old one.
            mMemosListView.setAdapter(memosAdapter);
        } else {
            // there are no memos
            mMemosListView.setVisibility(View.GONE);
            mNoMemosRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in setActionBar just finishes this activity; any other item is
        // reported as unhandled.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
