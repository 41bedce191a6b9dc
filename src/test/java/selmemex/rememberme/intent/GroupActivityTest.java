/*
 * Drives GroupActivity as a user would, starting from the launcher through AppDriver. An
 * AppDriver.seeder activity stores people and groups before the app starts, and openFirstGroup
 * goes from the home screen to the group in the first grid cell. The tests cover toggling members
 * in the edit panel and saving them, closing the panel by cancel or back without saving, and the
 * messages shown when a group has no members or no people exist at all.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmemex.rememberme.intent.AppDriver.click;
import static selmemex.rememberme.intent.AppDriver.itemText;
import static selmemex.rememberme.intent.AppDriver.started;
import static selmemex.rememberme.intent.AppDriver.tap;
import static selmemex.rememberme.intent.AppDriver.text;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * The app is started anew on each call, so the group screen is built from whatever was stored
     * before the call.
     */
    private GroupActivity openFirstGroup() {
        PeopleActivity home = AppDriver.startApp();
        tap((GridView) home.findViewById(R.id.people_activity_groups_grid_view), 0);
        return started(home, GroupActivity.class);
    }

    /**
     * Reads the background colour of a freshly built row; a row whose background is not a
     * ColorDrawable makes this throw ClassCastException.
     */
    private static int shade(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground())
                .getColor();
    }

    @Test
    public void thePanelTogglesMembershipAndSaveShowsTheNewList() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann", "Bob");
        // Ids come from getNextPersonId, so Ann is 0 and Bob is 1, and Friends holds only Ann.
        AppDriver.storeGroup(seeder, "Friends", 0);
        GroupActivity group = openFirstGroup();
        assertEquals("\uD83D\uDE03 Friends", group.getSupportActionBar().getTitle());
        ListView members = group.findViewById(R.id.group_activity_people_list_view);
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("Ann", itemText(members, 0));

        click(group.findViewById(R.id.group_activity_add_people_button));
        View panel = group.findViewById(R.id.group_activity_edit_people_in_group_relative_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A translation of 0 after idling means the panel has finished sliding into place.
        assertEquals(0f, panel.getTranslationY(), 0f);
        ListView everyone = panel.findViewById(R.id.edit_people_in_group_list_view);
        // Rows of current members are shaded cyan_50: Ann (row 0) is shaded and Bob (row 1) is not
        // until the tap toggles him.
        int shaded = group.getResources().getColor(R.color.cyan_50);
        assertEquals(shaded, shade(everyone, 0));
        assertFalse(shaded == shade(everyone, 1));
        tap(everyone, 1);
        assertEquals(shaded, shade(everyone, 1));
        click(panel.findViewById(R.id.edit_people_in_group_save_button));

        assertEquals(View.GONE, panel.getVisibility());
        GlobalGetDataApplication app = (GlobalGetDataApplication) group.getApplication();
        // Save stores the ids as [0, 1], the old member first and then the added one, and the
        // member list shows Bob in row 1.
        assertEquals(Arrays.asList(0, 1), app.getGroupFromId(group, 0).mPersonIds);
        assertEquals("Bob", itemText(members, 1));
        tap(members, 1);
        // Tapping a member opens MemosActivity, whose title is that person's name.
        assertEquals("Bob", started(group, MemosActivity.class).getSupportActionBar().getTitle());
        shadowOf(group).clickMenuItem(android.R.id.home);
        assertTrue(group.isFinishing());
    }

    @Test
    public void cancelAndBackCloseThePanelWithNothingChanged() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann");
        AppDriver.storeGroup(seeder, "Friends");
        GroupActivity group = openFirstGroup();
        View panel = group.findViewById(R.id.group_activity_edit_people_in_group_relative_layout);
        ListView everyone = panel.findViewById(R.id.edit_people_in_group_list_view);

        click(group.findViewById(R.id.group_activity_add_people_button));
        tap(everyone, 0);
        click(panel.findViewById(R.id.edit_people_in_group_cancel_button));
        assertEquals(View.GONE, panel.getVisibility());
        click(group.findViewById(R.id.group_activity_add_people_button));
        // With the panel open, the first back only closes it and the activity stays; the second
        // back finishes the activity.
        group.onBackPressed();
        AppDriver.idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(group.isFinishing());
        group.onBackPressed();
        assertTrue(group.isFinishing());

        GlobalGetDataApplication app = (GlobalGetDataApplication) group.getApplication();
        // The group was stored with no ids, so mPersonIds is null; it stays null because the
        // toggle of Ann was never saved.
        assertNull(app.getGroupFromId(group, 0).mPersonIds);
    }

    @Test
    public void anEmptyGroupAsksToAddPeopleAndNoPeopleAtAllHidesTheButton() {
        // With no people stored at all, the screen asks to add people, hides the click-here row
        // and hides the add button.
        Activity seeder = AppDriver.seeder();
        AppDriver.storeGroup(seeder, "Friends");
        GroupActivity group = openFirstGroup();
        View noPeople = group.findViewById(R.id.group_activity_no_people_relative_layout);
        assertEquals(View.VISIBLE, noPeople.getVisibility());
        assertEquals(group.getString(R.string.add_some_people),
                text(noPeople.findViewById(R.id.no_content_message_text_view)));
        assertEquals(View.GONE,
                noPeople.findViewById(R.id.no_content_click_here_linear_layout).getVisibility());
        assertEquals(View.GONE,
                group.findViewById(R.id.group_activity_add_people_button).getVisibility());

        // Once a person exists, an empty group gets a different message with the click-here row,
        // and the add button shows again; the app is opened again so the screen is built after Ann
        // is stored.
        AppDriver.storePeople(seeder, "Ann");
        group = openFirstGroup();
        noPeople = group.findViewById(R.id.group_activity_no_people_relative_layout);
        assertEquals(View.GONE,
                group.findViewById(R.id.group_activity_people_list_view).getVisibility());
        assertEquals(group.getString(R.string.no_people_in_this_group),
                text(noPeople.findViewById(R.id.no_content_message_text_view)));
        assertEquals(group.getString(R.string.click_here_to_add_people),
                text(noPeople.findViewById(R.id.no_content_click_here_message_text_view)));
        assertEquals(View.VISIBLE,
                noPeople.findViewById(R.id.no_content_click_here_linear_layout).getVisibility());
        assertEquals(View.VISIBLE,
                group.findViewById(R.id.group_activity_add_people_button).getVisibility());
    }
}
