/*
 * Checks what the home screen shows for each mix of stored data, and how it reacts to taps, the
 * info menu item and touches around the floating add menu. Data is seeded before startApp. The
 * tests then read the no-people layout, the groups grid and the everyone list, and follow taps
 * into the activities they start by reading the Parcelable extras those activities received. The
 * touch helper sends a single down event directly to the activity.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import selmemex.rememberme.R;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.widget.GroupRelativeLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmemex.rememberme.intent.AppDriver.itemText;
import static selmemex.rememberme.intent.AppDriver.startApp;
import static selmemex.rememberme.intent.AppDriver.started;
import static selmemex.rememberme.intent.AppDriver.tap;
import static selmemex.rememberme.intent.AppDriver.text;

@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {

    @Test
    public void nothingStoredShowsTheNoPeopleState() {
        // Nothing is seeded, so the home screen starts in its empty state.
        PeopleActivity home = startApp();

        View noPeople = home.findViewById(R.id.people_activity_no_people_relative_layout);
        assertEquals(View.VISIBLE, noPeople.getVisibility());
        assertEquals(View.GONE,
                home.findViewById(R.id.people_activity_content_scroll_view).getVisibility());
        assertEquals(home.getString(R.string.no_people_messsage),
                text(noPeople.findViewById(R.id.no_content_message_text_view)));
        ImageView image = noPeople.findViewById(R.id.no_content_image_view);
        // The drawable's shadow reports which resource the image was created from.
        assertEquals(R.drawable.no_people_girl_boy_icon,
                shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeListsGroupsAndEveryoneAndOpensWhatIsTapped() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann", "Bob", "Cy");
        // Friends gets person 0 as a member; Work and Family get none.
        AppDriver.storeGroup(seeder, "Friends", 0);
        AppDriver.storeGroup(seeder, "Work");
        AppDriver.storeGroup(seeder, "Family");
        PeopleActivity home = startApp();

        assertEquals(View.GONE,
                home.findViewById(R.id.people_activity_no_people_relative_layout).getVisibility());
        GridView groups = home.findViewById(R.id.people_activity_groups_grid_view);
        GroupRelativeLayout cell = (GroupRelativeLayout) groups.getChildAt(0);
        assertEquals("\uD83D\uDE03", text(cell.findViewById(R.id.group_emoji_text_view)));
        assertEquals("Friends", text(cell.findViewById(R.id.group_name_text_view)));
        // Both rows of the grid are laid out too.
        assertEquals(3, groups.getChildCount());
        ListView everyone = home.findViewById(R.id.people_activity_everyone_list_view);
        // Every row is laid out: the list is as tall as all its names.
        assertEquals(3, everyone.getChildCount());
        assertEquals("Cy", text(everyone.getChildAt(2)));

        tap(everyone, 1);
        // Tapping Bob's row starts MemosActivity with him as a Parcelable extra under PERSON_KEY.
        Person person = started(home, MemosActivity.class).getIntent()
                .getParcelableExtra(MemosActivity.PERSON_KEY);
        assertEquals("Bob", person.mName);
        tap(groups, 0);
        // Tapping the first cell starts GroupActivity with Friends under GROUP_KEY.
        Group group = started(home, GroupActivity.class).getIntent()
                .getParcelableExtra(GroupActivity.GROUP_KEY);
        assertEquals("Friends", group.mName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as it is drawn, so a long name wraps
    public void aNameTooLongForOneLineLeavesTheLastPersonWhollyInTheList() {
        // The two long names have to wrap onto more than one line each.
        AppDriver.storePeople(AppDriver.seeder(), "Maximiliana Theodora von Hohenzollern-Sigmaringen",
                "Esperanza Guadalupe de los Santos Villanueva", "Zoe Lastrow");
        ListView everyone = startApp().findViewById(R.id.people_activity_everyone_list_view);

        View last = everyone.getChildAt(everyone.getChildCount() - 1);
        assertEquals("Zoe Lastrow", text(last));
        // The last row's bottom must lie within the list's height, so the list sized itself to fit
        // the wrapped rows as well.
        assertTrue(last.getBottom() <= everyone.getHeight());
    }

    @Test
    public void peopleWithoutGroupsShowOnlyEveryone() {
        AppDriver.storePeople(AppDriver.seeder(), "Ann");
        PeopleActivity home = startApp();

        // With no groups, both the grid and its header are hidden.
        assertEquals(View.GONE,
                home.findViewById(R.id.people_activity_groups_grid_view).getVisibility());
        assertEquals(View.GONE,
                home.findViewById(R.id.people_activity_groups_text_view).getVisibility());
        ListView everyone = home.findViewById(R.id.people_activity_everyone_list_view);
        assertEquals(View.VISIBLE, everyone.getVisibility());
        assertEquals("Ann", itemText(everyone, 0));
    }

    @Test
    public void groupsWithoutPeopleShowOnlyTheGrid() {
        AppDriver.storeGroup(AppDriver.seeder(), "Work");
        PeopleActivity home = startApp();

        // With no people, the everyone list and its header are hidden while the grid stays
        // visible.
        assertEquals(View.GONE,
                home.findViewById(R.id.people_activity_everyone_list_view).getVisibility());
        assertEquals(View.GONE,
                home.findViewById(R.id.people_activity_everyone_text_view).getVisibility());
        assertEquals(View.VISIBLE,
                home.findViewById(R.id.people_activity_groups_grid_view).getVisibility());
    }

    @Test
    public void infoItemOpensTheAboutAndCreditsDialog() {
        PeopleActivity home = startApp();

        shadowOf(home).clickMenuItem(R.id.action_info);
        // Lets the dialog opened by the menu item appear before it is read.
        AppDriver.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.about_description),
                text(dialog.findViewById(R.id.info_dialog_fragment_about_text_view)));
        assertEquals(home.getString(R.string.credits_description),
                text(dialog.findViewById(R.id.info_dialog_fragment_credits_text_view)));
    }

    @Test
    public void aTouchOutsideTheOpenMenuCollapsesItAndOneInsideDoesNot() {
        PeopleActivity home = startApp();
        FloatingActionsMenu menu = home.findViewById(R.id.people_activity_add_menu_button);
        menu.expand();
        Rect bounds = new Rect();
        menu.getGlobalVisibleRect(bounds);

        // A touch at the menu's centre lands inside it and must leave the menu open.
        touch(home, bounds.centerX(), bounds.centerY());
        assertTrue(menu.isExpanded());
        // A touch near the window's top-left corner falls outside the menu and collapses it.
        touch(home, 1, 1);
        assertFalse(menu.isExpanded());
    }

    /**
     * Sends only ACTION_DOWN, with down time and event time both set to now and no modifier keys;
     * no up event follows, so the menu's response comes from the down event alone.
     */
    private static void touch(Activity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
