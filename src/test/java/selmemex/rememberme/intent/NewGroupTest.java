/*
 * Tests the new-group form opened from the home screen. openForm runs before each test and keeps
 * the emoji view, the emoji picker grid and the name field in fields, so every test starts with
 * the form open. The tests cover picking an emoji and saving, leaving the picker with its back
 * button, the name length limit and the refusal of an empty name.
 */
package selmemex.rememberme.intent;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.widget.GroupRelativeLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selmemex.rememberme.intent.AppDriver.addNewDialog;
import static selmemex.rememberme.intent.AppDriver.body;
import static selmemex.rememberme.intent.AppDriver.click;
import static selmemex.rememberme.intent.AppDriver.find;
import static selmemex.rememberme.intent.AppDriver.leftButton;
import static selmemex.rememberme.intent.AppDriver.rightButton;
import static selmemex.rememberme.intent.AppDriver.tap;
import static selmemex.rememberme.intent.AppDriver.text;
import static selmemex.rememberme.intent.AppDriver.title;

@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {

    private PeopleActivity mHome;
    private AddNewDialogFragment mDialog;
    private TextView mEmoji;
    private GridView mPicker;
    private EditText mName;

    @Before
    public void openForm() {
        mHome = AppDriver.startApp();
        click(mHome.findViewById(R.id.people_activity_add_group_button));
        mDialog = addNewDialog(mHome);
        NewGroupBodyFragment form = body(mDialog, "NEW_GROUP");
        mEmoji = find(form, R.id.new_group_body_fragment_group_emoji_text_view);
        mPicker = find(form, R.id.new_group_body_fragment_group_emoji_picker);
        mName = find(form, R.id.new_group_body_fragment_group_name_edit_text);
    }

    @Test
    public void addAGroupWithAPickedEmoji() {
        assertEquals(mHome.getString(R.string.new_group), title(mDialog));
        // Before any pick, the emoji view shows the form's default emoji.
        assertEquals("\uD83D\uDE03", text(mEmoji));

        click(mEmoji);
        assertEquals(View.VISIBLE, mPicker.getVisibility());
        assertEquals(mHome.getString(R.string.group_emoji), title(mDialog));
        // The picker offers one cell for each entry of Group.EMOJI_PICKER_LIST.
        assertEquals(Group.EMOJI_PICKER_LIST.size(), mPicker.getAdapter().getCount());
        // Tapping cell 3 closes the picker, copies entry 3 of EMOJI_PICKER_LIST into the emoji
        // view and sets the title back to new_group.
        tap(mPicker, 3);
        assertEquals(View.GONE, mPicker.getVisibility());
        assertEquals(Group.EMOJI_PICKER_LIST.get(3), text(mEmoji));
        assertEquals(mHome.getString(R.string.new_group), title(mDialog));

        mName.setText("Climbing");
        rightButton(mDialog);

        assertNull(addNewDialog(mHome));
        Group group = ((GlobalGetDataApplication) mHome.getApplication()).getGroups(mHome).get(0);
        // The first group stored gets id 0.
        assertEquals(Integer.valueOf(0), group.mId);
        assertEquals(Group.EMOJI_PICKER_LIST.get(3), group.mEmoji);
        GridView groups = mHome.findViewById(R.id.people_activity_groups_grid_view);
        assertEquals(View.VISIBLE, groups.getVisibility());
        // The grid's first child is the new group's cell, showing its name.
        GroupRelativeLayout cell = (GroupRelativeLayout) groups.getChildAt(0);
        assertEquals("Climbing", text(cell.findViewById(R.id.group_name_text_view)));
    }

    @Test
    public void thePickersBackClosesItAndKeepsTheEmoji() {
        click(mEmoji);
        // With the picker open, the left button closes only the picker; the dialog stays and the
        // default emoji is kept.
        leftButton(mDialog);

        assertEquals(View.GONE, mPicker.getVisibility());
        assertEquals(View.VISIBLE, mEmoji.getVisibility());
        assertEquals("\uD83D\uDE03", text(mEmoji));
        assertEquals(mHome.getString(R.string.new_group), title(mDialog));
    }

    @Test
    public void theNameIsCutAtNineteenCharacters() {
        mName.setText("A name much longer than nineteen");

        // Input stops at 19 characters: "A name much longer " is exactly 19, trailing space
        // included.
        assertEquals("A name much longer ", mName.getText().toString());
    }

    @Test
    public void anEmptyNameShakesTheFieldAndStoresNothing() {
        assertTrue(AppDriver.rightButtonShakes(mDialog, mName));

        assertTrue(mDialog.getDialog().isShowing());
        // With nothing stored, getGroups returns null rather than an empty list.
        assertNull(((GlobalGetDataApplication) mHome.getApplication()).getGroups(mHome));
    }
}
