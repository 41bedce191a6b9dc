/*
 * Tests the new-person form. openForm starts the home screen and opens the form, keeping the home
 * activity, the dialog and the form body in fields, and people() reads the stored list back from
 * the application. The tests cover a person saved with a group and a memo, a person saved alone,
 * name validation, the group chooser with no groups, backing out of the memo sub-screen and
 * cancelling. Any seeding must happen before openForm, because the app is started there.
 */
package selmemex.rememberme.intent;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selmemex.rememberme.intent.AppDriver.addNewDialog;
import static selmemex.rememberme.intent.AppDriver.body;
import static selmemex.rememberme.intent.AppDriver.click;
import static selmemex.rememberme.intent.AppDriver.find;
import static selmemex.rememberme.intent.AppDriver.itemText;
import static selmemex.rememberme.intent.AppDriver.leftButton;
import static selmemex.rememberme.intent.AppDriver.rightButton;
import static selmemex.rememberme.intent.AppDriver.started;
import static selmemex.rememberme.intent.AppDriver.tap;
import static selmemex.rememberme.intent.AppDriver.text;
import static selmemex.rememberme.intent.AppDriver.title;

@RunWith(RobolectricTestRunner.class)
public class NewPersonTest {

    private PeopleActivity mHome;
    private AddNewDialogFragment mDialog;
    private NewPersonBodyFragment mForm;

    private void openForm() {
        mHome = AppDriver.startApp();
        click(mHome.findViewById(R.id.people_activity_add_person_button));
        mDialog = addNewDialog(mHome);
        mForm = body(mDialog, "NEW_PERSON");
    }

    private List<Person> people() {
        return ((GlobalGetDataApplication) mHome.getApplication()).getPeople(mHome);
    }

    @Test
    public void addAPersonInAGroupWithAMemo() {
        // The group is seeded before openForm so the chooser has an entry.
        AppDriver.storeGroup(AppDriver.seeder(), "Friends");
        openForm();
        assertEquals(mHome.getString(R.string.new_person), title(mDialog));
        assertEquals(mHome.getString(R.string.optional),
                text(find(mForm, R.id.new_person_body_fragment_optional_header_text_view)));
        ((EditText) find(mForm, R.id.new_person_body_fragment_name_edit_text)).setText("Ann");

        click(find(mForm, R.id.new_person_body_fragment_choose_a_group_text_view));
        assertEquals(mHome.getString(R.string.choose_a_group), title(mDialog));
        ListView groups = find(body(mDialog, "CHOOSE_A_GROUP"),
                R.id.choose_from_list_body_fragment_list_view);
        // Chooser rows show the group's emoji, a space and its name.
        assertEquals("\uD83D\uDE03 Friends", itemText(groups, 0));
        tap(groups, 0);
        assertEquals("\uD83D\uDE03 Friends",
                text(find(mForm, R.id.new_person_body_fragment_choose_a_group_text_view)));

        click(find(mForm, R.id.new_person_body_fragment_write_a_memo_text_view));
        assertEquals(mHome.getString(R.string.write_a_memo), title(mDialog));
        NewMemoBodyFragment memoForm = body(mDialog, "NEW_MEMO_THIS_PERSON");
        // The memo sub-screen opened for a new person hides the person chooser.
        assertEquals(View.GONE,
                find(memoForm, R.id.new_memo_body_fragment_choose_a_person_text_view).getVisibility());
        ((EditText) find(memoForm, R.id.new_memo_body_fragment_memo_content_text_view))
                .setText("Likes tea");
        ((EditText) find(memoForm, R.id.new_memo_body_fragment_memo_tags_text_view))
                .setText("#tea #green");
        // The right button on the memo sub-screen confirms the memo without saving the person: the
        // title returns to new_person, the form slides back to translation 0 and its label changes
        // to edit_memo.
        rightButton(mDialog);
        assertEquals(mHome.getString(R.string.new_person), title(mDialog));
        assertEquals(0f, mForm.getView().getTranslationX(), 0f);
        assertEquals(mHome.getString(R.string.edit_memo),
                text(find(mForm, R.id.new_person_body_fragment_write_a_memo_text_view)));

        // A second right button saves the person and dismisses the dialog.
        rightButton(mDialog);
        assertNull(mDialog.getDialog());
        Person ann = people().get(0);
        assertEquals("Ann", ann.mName);
        Memo memo = ann.mMemos.get(0);
        // The memo points at person id 0, the id the new person was given.
        assertEquals(Integer.valueOf(0), memo.mPersonId);
        assertEquals("Likes tea", memo.mContent);
        assertEquals(Arrays.asList("tea", "green"), memo.mTags);
        GlobalGetDataApplication app = (GlobalGetDataApplication) mHome.getApplication();
        // The group now lists the new person's id as its only member.
        assertEquals(Arrays.asList(0), app.getGroupFromId(mHome, 0).mPersonIds);
        MemosActivity memos = started(mHome, MemosActivity.class);
        assertEquals("Ann", memos.getSupportActionBar().getTitle());
        ListView everyone = mHome.findViewById(R.id.people_activity_everyone_list_view);
        assertEquals("Ann", itemText(everyone, 0));
    }

    @Test
    public void aPersonWithoutGroupOrMemoIsStoredAlone() {
        AppDriver.storePeople(AppDriver.seeder(), "Ann");
        AppDriver.storeGroup(AppDriver.seeder(), "Friends");
        openForm();
        ((EditText) find(mForm, R.id.new_person_body_fragment_name_edit_text)).setText("Bob");

        rightButton(mDialog);

        // Bob comes after the seeded Ann and gets id 1.
        Person bob = people().get(1);
        assertEquals(Integer.valueOf(1), bob.mId);
        assertNull(bob.mMemos);
        GlobalGetDataApplication app = (GlobalGetDataApplication) mHome.getApplication();
        // With no group chosen, the group's member list stays null.
        assertNull(app.getGroupFromId(mHome, 0).mPersonIds);
        // Saving still opens the memos screen even though no memo was written.
        started(mHome, MemosActivity.class);
    }

    @Test
    public void anEmptyOrBlankNameShakesTheFieldAndStoresNothing() {
        openForm();
        EditText name = find(mForm, R.id.new_person_body_fragment_name_edit_text);

        assertTrue(AppDriver.rightButtonShakes(mDialog, name));
        // Three spaces count as empty, the same as no text at all.
        name.setText("   ");
        assertTrue(AppDriver.rightButtonShakes(mDialog, name));

        assertTrue(mDialog.getDialog().isShowing());
        // Nothing was stored, so people() returns null.
        assertNull(people());
    }

    @Test
    public void withNoGroupsTheChooserShowsTheNoGroupsStateAndBackReturns() {
        openForm();

        click(find(mForm, R.id.new_person_body_fragment_choose_a_group_text_view));
        // With no groups stored, the chooser shows its no-groups image instead of a list.
        assertNotNull(find(body(mDialog, "CHOOSE_A_GROUP"), R.id.no_groups_image_view));
        leftButton(mDialog);

        assertEquals(mHome.getString(R.string.new_person), title(mDialog));
        // Going back removes the chooser body and leaves the field's prompt unchanged.
        assertNull(body(mDialog, "CHOOSE_A_GROUP"));
        assertEquals(mHome.getString(R.string.choose_a_group),
                text(find(mForm, R.id.new_person_body_fragment_choose_a_group_text_view)));
    }

    @Test
    public void theMemoScreenShakesEmptyContentAndItsBackDropsTheMemo() {
        openForm();
        click(find(mForm, R.id.new_person_body_fragment_write_a_memo_text_view));
        NewMemoBodyFragment memoForm = body(mDialog, "NEW_MEMO_THIS_PERSON");
        EditText content = find(memoForm, R.id.new_memo_body_fragment_memo_content_text_view);

        // Empty content shakes the field and keeps the memo sub-screen open.
        assertTrue(AppDriver.rightButtonShakes(mDialog, content));
        assertEquals(mHome.getString(R.string.write_a_memo), title(mDialog));
        content.setText("Likes tea");
        // Going back from the sub-screen discards the typed content: the label stays write_a_memo
        // and the form holds no memo data.
        leftButton(mDialog);

        assertEquals(mHome.getString(R.string.new_person), title(mDialog));
        assertEquals(mHome.getString(R.string.write_a_memo),
                text(find(mForm, R.id.new_person_body_fragment_write_a_memo_text_view)));
        assertNull(mForm.getMemoData());
    }

    @Test
    public void cancelClosesTheFormAndStoresNothing() {
        openForm();
        ((EditText) find(mForm, R.id.new_person_body_fragment_name_edit_text)).setText("Ann");

        // The left button on the person form cancels: the dialog closes and nothing is stored.
        leftButton(mDialog);

        assertNull(addNewDialog(mHome));
        assertNull(people());
    }
}
