/*
 * Checks that people, groups, memos and half-filled forms outlast a restart. Data is seeded
 * through AppDriver's seeder activity, and AppDriver.newProcess is called between seeding and
 * launch, so the home screen that startApp opens has to show what the seeding wrote to disk. Other
 * tests cut or wipe those files and check how a later load or store reacts. The last two send open
 * forms through saved instance state, once through a Parcel and once through recreate, and expect
 * the typed fields and any open sub-screen to come back.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalSetDataApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static selmemex.rememberme.intent.AppDriver.addNewDialog;
import static selmemex.rememberme.intent.AppDriver.body;
import static selmemex.rememberme.intent.AppDriver.click;
import static selmemex.rememberme.intent.AppDriver.find;
import static selmemex.rememberme.intent.AppDriver.itemText;
import static selmemex.rememberme.intent.AppDriver.recreate;
import static selmemex.rememberme.intent.AppDriver.started;
import static selmemex.rememberme.intent.AppDriver.tap;
import static selmemex.rememberme.intent.AppDriver.text;
import static selmemex.rememberme.intent.AppDriver.title;

@RunWith(RobolectricTestRunner.class)
public class KeepingDataTest {

    @Test
    public void whatWasSavedIsThereAfterANewStart() {
        // Seeding runs through its own activity, so the data is already in the files directory
        // before the app under test starts.
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann", "Bob");
        // The trailing 1 names the second stored person, Bob, as a member, which is why the group
        // screen later shows Bob in its first row.
        AppDriver.storeGroup(seeder, "Friends", 1);
        // Stores a memo titled Birthday with content In May under person 1, the same Bob whose row
        // is tapped at the end.
        AppDriver.storeMemo(seeder, 1, "Birthday", "In May");
        // Both files must exist before the restart, or the later checks could pass on data that
        // was never written.
        assertTrue(new File(seeder.getFilesDir(), "People").isFile());
        assertTrue(new File(seeder.getFilesDir(), "Groups").isFile());

        // Sits between seeding and launch, so the home screen must load what the seeding left
        // rather than reuse it.
        AppDriver.newProcess();
        PeopleActivity home = AppDriver.startApp();

        ListView everyone = home.findViewById(R.id.people_activity_everyone_list_view);
        // Row 1 reads Bob, so the stored order, Ann then Bob, is kept on reload.
        assertEquals("Bob", itemText(everyone, 1));
        tap((GridView) home.findViewById(R.id.people_activity_groups_grid_view), 0);
        GroupActivity group = started(home, GroupActivity.class);
        assertEquals("Bob", itemText((ListView) group.findViewById(R.id.group_activity_people_list_view), 0));
        tap(everyone, 1);
        MemosActivity memos = started(home, MemosActivity.class);
        // memoCard picks the card in Bob's column list whose content is In May, and that card must
        // be visible, not only present.
        assertEquals(View.VISIBLE, AppDriver.memoCard(
                memos.findViewById(R.id.memos_activity_memos_column_list_view), "In May").getVisibility());
    }

    @Test
    public void wipedFilesStartAsTheEmptyState() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann");
        AppDriver.storeGroup(seeder, "Friends", 0);

        // Both stores are wiped after seeding, and the restarted home screen must then show the
        // no-people layout.
        GlobalSetDataApplication.wipePeople(seeder);
        GlobalSetDataApplication.wipeGroups(seeder);
        AppDriver.newProcess();
        PeopleActivity home = AppDriver.startApp();

        assertEquals(View.VISIBLE,
                home.findViewById(R.id.people_activity_no_people_relative_layout).getVisibility());
    }

    @Test
    public void aFileThatCannotBeReadIsNotWrittenOver() throws Exception {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann", "Bob");
        // A write that was cut off leaves the file short.
        Path people = new File(seeder.getFilesDir(), "People").toPath();
        // Keeps only the first 20 bytes and writes them back over the file, so the stored list can
        // no longer be read whole.
        byte[] cut = Arrays.copyOf(Files.readAllBytes(people), 20);
        Files.write(people, cut);

        AppDriver.newProcess();
        // After the restart the next store must throw IllegalStateException; fail() is reached
        // only if the store returns normally.
        try {
            AppDriver.storePeople(AppDriver.seeder(), "Cy");
            fail();
        } catch (IllegalStateException expected) {
        }
        // The file still holds exactly the cut bytes, so the store that refused did not overwrite
        // the unreadable data.
        assertArrayEquals(cut, Files.readAllBytes(people));
    }

    @Test
    public void theMemoFormWithNoPersonChosenGoesThroughAParcel() {
        // Two people are stored because with none the memo button opens the no-people dialog
        // instead of this form.
        AppDriver.storePeople(AppDriver.seeder(), "Ann", "Bob");
        PeopleActivity home = AppDriver.startApp();
        click(home.findViewById(R.id.people_activity_add_memo_button));
        NewMemoBodyFragment memo = body(addNewDialog(home), "NEW_MEMO_ANY_PERSON");
        ((EditText) find(memo, R.id.new_memo_body_fragment_memo_content_text_view)).setText("Baker");

        // Sent to the background as Android does it: the state is written to a Parcel.
        Bundle state = new Bundle();
        // The calls follow Android's own order: pause, then stop, then save the instance state
        // into the Bundle.
        AppDriver.controller(home).pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // The Parcel's position must go back to 0 after writing, or readBundle would start past
        // the data just written.
        parcel.setDataPosition(0);
        // A fresh PeopleActivity is set up from the read-back Bundle; the activity's class loader
        // is passed so the app's own classes inside the Bundle can be unparceled.
        home = Robolectric.buildActivity(PeopleActivity.class)
                .setup(parcel.readBundle(home.getClassLoader())).get();
        AppDriver.idle();

        memo = body(addNewDialog(home), "NEW_MEMO_ANY_PERSON");
        assertEquals("Baker", text(find(memo, R.id.new_memo_body_fragment_memo_content_text_view)));
        // With no person chosen, the chooser must still show its prompt after the round trip.
        assertEquals(home.getString(R.string.choose_a_person),
                text(find(memo, R.id.new_memo_body_fragment_choose_a_person_text_view)));
    }

    @Test
    public void theFormsAndTheMemosScreenSurviveRecreation() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann", "Bob");
        AppDriver.storeGroup(seeder, "Friends");
        PeopleActivity home = AppDriver.startApp();

        // The new-person form, with its memo sub-screen open.
        click(home.findViewById(R.id.people_activity_add_person_button));
        // The dialog is taken through a name, a group choice and a confirmed memo. The memo
        // sub-screen is then opened again, so recreation happens with that sub-screen on top of
        // the person form.
        AddNewDialogFragment dialog = addNewDialog(home);
        NewPersonBodyFragment person = body(dialog, "NEW_PERSON");
        ((EditText) find(person, R.id.new_person_body_fragment_name_edit_text)).setText("Cy");
        click(find(person, R.id.new_person_body_fragment_choose_a_group_text_view));
        tap((ListView) find(body(dialog, "CHOOSE_A_GROUP"),
                R.id.choose_from_list_body_fragment_list_view), 0);
        click(find(person, R.id.new_person_body_fragment_write_a_memo_text_view));
        NewMemoBodyFragment memo = body(dialog, "NEW_MEMO_THIS_PERSON");
        ((EditText) find(memo, R.id.new_memo_body_fragment_memo_content_text_view)).setText("Hi");
        // The right button confirms the memo and returns to the person form, which is why
        // write-a-memo is clicked a second time.
        AppDriver.rightButton(dialog);
        click(find(person, R.id.new_person_body_fragment_write_a_memo_text_view));

        // recreate returns the new activity, so every dialog and form reference below is fetched
        // again from it.
        home = recreate(home);
        dialog = addNewDialog(home);
        // The title reads write_a_memo, so the restored dialog reopened the memo sub-screen and
        // not the person form.
        assertEquals(home.getString(R.string.write_a_memo), title(dialog));
        memo = body(dialog, "NEW_MEMO_THIS_PERSON");
        assertEquals("Hi", text(find(memo, R.id.new_memo_body_fragment_memo_content_text_view)));
        AppDriver.leftButton(dialog);
        person = body(dialog, "NEW_PERSON");
        assertEquals("Cy", text(find(person, R.id.new_person_body_fragment_name_edit_text)));
        assertEquals("\uD83D\uDE03 Friends",
                text(find(person, R.id.new_person_body_fragment_choose_a_group_text_view)));
        // The label reads edit_memo because a memo was confirmed before recreation.
        assertEquals(home.getString(R.string.edit_memo),
                text(find(person, R.id.new_person_body_fragment_write_a_memo_text_view)));
        AppDriver.leftButton(dialog);

        // The new-group form.
        click(home.findViewById(R.id.people_activity_add_group_button));
        NewGroupBodyFragment group = body(addNewDialog(home), "NEW_GROUP");
        click(find(group, R.id.new_group_body_fragment_group_emoji_text_view));
        // Picks the emoji at grid position 1 rather than the default, so the value restored after
        // recreation proves the pick was kept.
        tap((GridView) find(group, R.id.new_group_body_fragment_group_emoji_picker), 1);
        ((EditText) find(group, R.id.new_group_body_fragment_group_name_edit_text)).setText("Work");
        home = recreate(home);
        group = body(addNewDialog(home), "NEW_GROUP");
        assertEquals("\uD83D\uDE0E", text(find(group, R.id.new_group_body_fragment_group_emoji_text_view)));
        assertEquals("Work", text(find(group, R.id.new_group_body_fragment_group_name_edit_text)));
        AppDriver.leftButton(addNewDialog(home));

        // The memo form, with a person chosen.
        click(home.findViewById(R.id.people_activity_add_memo_button));
        dialog = addNewDialog(home);
        memo = body(dialog, "NEW_MEMO_ANY_PERSON");
        click(find(memo, R.id.new_memo_body_fragment_choose_a_person_text_view));
        // Position 1 in the person chooser is Bob.
        tap((ListView) find(body(dialog, "CHOOSE_A_PERSON"),
                R.id.choose_from_list_body_fragment_list_view), 1);
        ((EditText) find(memo, R.id.new_memo_body_fragment_memo_title_text_view)).setText("Job");
        ((EditText) find(memo, R.id.new_memo_body_fragment_memo_content_text_view)).setText("Baker");
        ((EditText) find(memo, R.id.new_memo_body_fragment_memo_tags_text_view)).setText("#work #bread");
        home = recreate(home);
        memo = body(addNewDialog(home), "NEW_MEMO_ANY_PERSON");
        assertEquals("Bob", text(find(memo, R.id.new_memo_body_fragment_choose_a_person_text_view)));
        assertEquals("Job", text(find(memo, R.id.new_memo_body_fragment_memo_title_text_view)));
        assertEquals("Baker", text(find(memo, R.id.new_memo_body_fragment_memo_content_text_view)));
        assertEquals("#work #bread", text(find(memo, R.id.new_memo_body_fragment_memo_tags_text_view)));
        // Saving closes the form and starts Bob's memos screen, which is recreated next.
        AppDriver.rightButton(addNewDialog(home));

        // The memos screen that the save opened.
        MemosActivity memos = recreate(started(home, MemosActivity.class));
        // The action-bar title still names Bob after recreation, so the person the screen was
        // opened for survives it.
        assertEquals("Bob", memos.getSupportActionBar().getTitle());
    }
}
