/*
 * Drives memo creation and the memos screen from end to end. openMemoFormFromHome seeds people,
 * starts the home screen and opens the memo form, leaving the home activity, the add-new dialog
 * and the form body in the three fields that write and the tests read. openMemosOfFirstPerson
 * instead opens the memos screen by tapping the first person. The tests cover choosing a person
 * and parsing tags on save, the no-people dialog, validation that shakes only the failing field,
 * the two-column card layout with its hidden filler and scrolling, and the empty state.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.widget.ColumnListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmemex.rememberme.intent.AppDriver.addNewDialog;
import static selmemex.rememberme.intent.AppDriver.body;
import static selmemex.rememberme.intent.AppDriver.click;
import static selmemex.rememberme.intent.AppDriver.find;
import static selmemex.rememberme.intent.AppDriver.itemText;
import static selmemex.rememberme.intent.AppDriver.memoCard;
import static selmemex.rememberme.intent.AppDriver.memoCards;
import static selmemex.rememberme.intent.AppDriver.rightButton;
import static selmemex.rememberme.intent.AppDriver.started;
import static selmemex.rememberme.intent.AppDriver.tap;
import static selmemex.rememberme.intent.AppDriver.text;
import static selmemex.rememberme.intent.AppDriver.title;

@RunWith(RobolectricTestRunner.class)
public class MemosTest {

    /**
     * These are set by openMemoFormFromHome, or by a test directly, before write or any dialog
     * check uses them; JUnit makes a new instance for each test, so nothing carries over between
     * tests.
     */
    private PeopleActivity mHome;
    private AddNewDialogFragment mDialog;
    private NewMemoBodyFragment mForm;

    private void openMemoFormFromHome(String... people) {
        AppDriver.storePeople(AppDriver.seeder(), people);
        mHome = AppDriver.startApp();
        click(mHome.findViewById(R.id.people_activity_add_memo_button));
        mDialog = addNewDialog(mHome);
        mForm = body(mDialog, "NEW_MEMO_ANY_PERSON");
    }

    /**
     * Assumes mForm already holds the memo form and that id names one of its EditText fields.
     */
    private void write(int id, String text) {
        ((EditText) find(mForm, id)).setText(text);
    }

    /**
     * Seeding must happen first: the home screen is started here, and tapping its first list row
     * opens that person's memos.
     */
    private MemosActivity openMemosOfFirstPerson() {
        mHome = AppDriver.startApp();
        tap((ListView) mHome.findViewById(R.id.people_activity_everyone_list_view), 0);
        return started(mHome, MemosActivity.class);
    }

    /**
     * Turns the view's position in the window plus its size into a Rect, so cards can be compared
     * for alignment and overlap; a 100 by 50 view at (10, 20) gives left 10, top 20, right 110 and
     * bottom 70.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aMemoFromHomeIsStoredUnderTheChosenPerson() {
        openMemoFormFromHome("Ann", "Bob");
        assertEquals(mHome.getString(R.string.new_memo), title(mDialog));

        click(find(mForm, R.id.new_memo_body_fragment_choose_a_person_text_view));
        assertEquals(mHome.getString(R.string.choose_a_person), title(mDialog));
        ListView people = find(body(mDialog, "CHOOSE_A_PERSON"),
                R.id.choose_from_list_body_fragment_list_view);
        // The chooser lists people in stored order, so position 1 is Bob.
        assertEquals("Ann", itemText(people, 0));
        tap(people, 1);
        assertEquals("Bob", text(find(mForm, R.id.new_memo_body_fragment_choose_a_person_text_view)));
        write(R.id.new_memo_body_fragment_memo_title_text_view, "Birthday");
        write(R.id.new_memo_body_fragment_memo_content_text_view, "In May");
        // A double space and a word without # are both accepted: the tags are parsed into family,
        // may and party.
        write(R.id.new_memo_body_fragment_memo_tags_text_view, "#family  #may party");
        rightButton(mDialog);

        assertNull(addNewDialog(mHome));
        GlobalGetDataApplication app = (GlobalGetDataApplication) mHome.getApplication();
        // Ann was not chosen, and her memo list stays null rather than empty.
        assertNull(app.getPersonFromId(mHome, 0).mMemos);
        Memo memo = app.getPersonFromId(mHome, 1).mMemos.get(0);
        assertEquals("Birthday", memo.mTitle);
        assertEquals("In May", memo.mContent);
        assertEquals(Arrays.asList("family", "may", "party"), memo.mTags);
        // Saving also opens the memos screen for the chosen person.
        assertEquals("Bob", started(mHome, MemosActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void withNoPeopleTheMemoButtonShowsTheNoPeopleDialog() {
        mHome = AppDriver.startApp();
        click(mHome.findViewById(R.id.people_activity_add_memo_button));

        assertNull(addNewDialog(mHome));
        // The no-people dialog is found using its class name as the fragment tag.
        DialogFragment noPeople = (DialogFragment) mHome.getSupportFragmentManager()
                .findFragmentByTag(NoPeopleDialogFragment.class.getName());
        assertTrue(noPeople.getDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.no_people_button));
        // After its button is pressed, the fragment no longer holds a dialog.
        assertNull(noPeople.getDialog());
    }

    @Test
    public void emptyContentOrNoPersonShakesThatFieldAndStoresNothing() {
        openMemoFormFromHome("Ann");
        View person = find(mForm, R.id.new_memo_body_fragment_choose_a_person_text_view);
        View content = find(mForm, R.id.new_memo_body_fragment_memo_content_text_view);

        write(R.id.new_memo_body_fragment_memo_content_text_view, "In May");
        // Content is filled in but no person is chosen, so only the person field shakes and the
        // content field has no animation.
        assertTrue(AppDriver.rightButtonShakes(mDialog, person));
        assertNull(content.getAnimation());
        // A single space counts as empty, so once a person is chosen the content field shakes
        // instead.
        write(R.id.new_memo_body_fragment_memo_content_text_view, " ");
        click(person);
        tap((ListView) find(body(mDialog, "CHOOSE_A_PERSON"),
                R.id.choose_from_list_body_fragment_list_view), 0);
        assertTrue(AppDriver.rightButtonShakes(mDialog, content));

        // Neither refused save closes the dialog or gives Ann a memo.
        assertTrue(mDialog.getDialog().isShowing());
        GlobalGetDataApplication app = (GlobalGetDataApplication) mHome.getApplication();
        assertNull(app.getPersonFromId(mHome, 0).mMemos);
    }

    @Test
    public void theMemosScreenShowsMemosInColumnsAndItsFormAddsOne() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann");
        // The trailing arguments are tags; the card shows each one with a # and separates them
        // with spaces.
        AppDriver.storeMemo(seeder, 0, "Birthday", "In May", "family", "may");
        // A null title is allowed; the single-memo test shows that the card then hides its title
        // view.
        AppDriver.storeMemo(seeder, 0, null, "Likes tea");
        MemosActivity memos = openMemosOfFirstPerson();

        assertEquals("Ann", memos.getSupportActionBar().getTitle());
        ColumnListView columns = memos.findViewById(R.id.memos_activity_memos_column_list_view);
        assertEquals(View.VISIBLE, columns.getVisibility());
        View first = memoCard(columns, "In May");
        assertEquals("Birthday", text(first.findViewById(R.id.memo_linear_layout_title_text_view)));
        assertEquals("#family #may", text(first.findViewById(R.id.memo_linear_layout_tags_text_view)));
        Rect second = onScreen(memoCard(columns, "Likes tea"));
        // The same top edge, with the first card ending left of where the second starts, puts the
        // first two memos side by side in two columns.
        assertEquals(onScreen(first).top, second.top);
        assertTrue(onScreen(first).right < second.left);

        click(memos.findViewById(R.id.memos_activity_add_memo_button));
        mDialog = addNewDialog(memos);
        mForm = body(mDialog, "NEW_MEMO_ANY_PERSON");
        // On the memos screen the person is already known, so the form hides its person chooser.
        assertEquals(View.GONE,
                find(mForm, R.id.new_memo_body_fragment_choose_a_person_text_view).getVisibility());
        write(R.id.new_memo_body_fragment_memo_content_text_view, "Plays chess");
        rightButton(mDialog);

        assertEquals(3, memoCards(columns).size());
        // The cards are made anew: the first memo's card is looked up again.
        Rect firstAgain = onScreen(memoCard(columns, "In May"));
        Rect third = onScreen(memoCard(columns, "Plays chess"));
        // The third memo goes into the left column, below the bottom edge of the first.
        assertEquals(firstAgain.left, third.left);
        assertTrue(firstAgain.bottom < third.top);
        // The up button in the action bar finishes the memos screen.
        shadowOf(memos).clickMenuItem(android.R.id.home);
        assertTrue(memos.isFinishing());
    }

    @Test
    public void aSingleMemoIsPaddedWithAHiddenFiller() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann");
        AppDriver.storeMemo(seeder, 0, null, "Likes tea");
        MemosActivity memos = openMemosOfFirstPerson();

        ColumnListView columns = memos.findViewById(R.id.memos_activity_memos_column_list_view);
        List<View> cards = memoCards(columns);
        // One memo gives two cards: the memo itself and a filler for the other column.
        assertEquals(2, cards.size());
        assertEquals(View.VISIBLE, cards.get(0).getVisibility());
        // The memo has no title, so its title view is hidden.
        assertEquals(View.GONE, cards.get(0)
                .findViewById(R.id.memo_linear_layout_title_text_view).getVisibility());
        assertEquals(View.GONE, cards.get(1).getVisibility());
        // The filler neither takes room nor widens the memo beyond its column.
        assertTrue(cards.get(0).getWidth() < columns.getWidth() / 2);
    }

    @Test
    public void memosOfDifferentHeightsStandInTwoColumnsWithoutOverlapAndScroll() {
        Activity seeder = AppDriver.seeder();
        AppDriver.storePeople(seeder, "Ann");
        AppDriver.storeMemo(seeder, 0, "Coffee order",
                "Flat white\nOat milk\nNo sugar\nLarge\nTo go\nHot", "coffee", "morning");
        AppDriver.storeMemo(seeder, 0, null, "Allergic to walnuts");
        AppDriver.storeMemo(seeder, 0, "Kids", "Two boys", "family");
        AppDriver.storeMemo(seeder, 0, "Car", "Blue van");
        // Forty copies of Novel, each followed by a line break, make one card much taller than the
        // rest, so the list overflows and has to scroll.
        AppDriver.storeMemo(seeder, 0, "Books", new String(new char[40]).replace("\0", "Novel\n"));
        MemosActivity memos = openMemosOfFirstPerson();

        ColumnListView columns = memos.findViewById(R.id.memos_activity_memos_column_list_view);
        List<View> cards = memoCards(columns);
        assertEquals(5, cards.size());
        // Left edges are collected to count the columns, and every card must share the first
        // card's width.
        Set<Integer> lefts = new HashSet<>();
        for (View card : cards) {
            lefts.add(onScreen(card).left);
            assertEquals(cards.get(0).getWidth(), card.getWidth());
            for (View other : cards) {
                // A card is skipped only when compared with itself; any two different cards must
                // not intersect.
                assertTrue(card == other || !Rect.intersects(onScreen(card), onScreen(other)));
            }
        }
        assertEquals(2, lefts.size());
        // Direction 1 checks that the list can still scroll down.
        assertTrue(columns.canScrollVertically(1));
    }

    @Test
    public void withNoMemosTheScreenShowsTheRobotAndTheName() {
        AppDriver.storePeople(AppDriver.seeder(), "Ann");
        MemosActivity memos = openMemosOfFirstPerson();

        assertEquals(View.GONE,
                memos.findViewById(R.id.memos_activity_memos_column_list_view).getVisibility());
        View noMemos = memos.findViewById(R.id.memos_activity_no_memos_relative_layout);
        assertEquals(View.VISIBLE, noMemos.getVisibility());
        // The message is the string resource followed by a space, the person's name and an
        // exclamation mark.
        assertEquals(memos.getString(R.string.no_memos_message) + " Ann!",
                text(noMemos.findViewById(R.id.no_content_message_text_view)));
        ImageView robot = noMemos.findViewById(R.id.no_content_image_view);
        // Robolectric's drawable shadow reports which resource the robot image was created from.
        assertEquals(R.drawable.robot_hand_drawn_icon,
                shadowOf(robot.getDrawable()).getCreatedFromResId());
        assertEquals(memos.getString(R.string.click_here_to_write_a_memo),
                text(noMemos.findViewById(R.id.no_content_click_here_message_text_view)));
    }
}
