/*
 * Checks the app's storage round trip in Robolectric: each test writes through the static
 * GlobalSetDataApplication methods, reloads from the files with fetchPeople and fetchGroups, then
 * reads back through the GlobalGetDataApplication getters. It covers reading back stored people
 * and groups, the rule that a new id must equal the current count, group membership updates,
 * appending memos, and carrying a Person and a Group through one Parcel.
 */
package selmemex.rememberme.data;

import android.app.Activity;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class GlobalDataTest {

    private Activity mActivity;
    private GlobalGetDataApplication mApp;

    /**
     * Each test gets a new activity; the cast fails with ClassCastException unless the app's
     * application class is GlobalGetDataApplication.
     */
    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        mApp = (GlobalGetDataApplication) mActivity.getApplication();
    }

    private static Person person(int id, String name) {
        return new Person.Builder().setId(id).setName(name).build();
    }

    /**
     * The ids are wrapped in a new ArrayList, so a group given no ids gets an empty list, not
     * null.
     */
    private static Group group(int id, String name, Integer... personIds) {
        return new Group.Builder().setId(id).setEmoji("\uD83D\uDE03").setName(name)
                .setPersonIds(new ArrayList<>(Arrays.asList(personIds))).build();
    }

    @Test
    public void storedPeopleAndGroupsAreReadBackFromTheFiles() {
        GlobalSetDataApplication.storeNewPerson(mActivity, person(0, "Ann"), null);
        GlobalSetDataApplication.storeNewGroup(mActivity, group(0, "Friends"));
        // The list is captured before fetching, so assertNotSame below proves fetchPeople swaps in
        // a new list read from the file.
        List<Person> peopleInMemory = mApp.getPeople(mActivity);

        GlobalGetDataApplication.fetchPeople(mActivity);
        GlobalGetDataApplication.fetchGroups(mActivity);

        assertNotSame(peopleInMemory, mApp.getPeople(mActivity));
        assertEquals("Ann", mApp.getPersonNameFromId(mActivity, 0));
        assertEquals("\uD83D\uDE03 Friends",
                mApp.getGroupFromId(mActivity, 0).getOneLineDisplayString());
    }

    /**
     * With nothing stored, the only id accepted is 0, so id 1 must throw for both a person and a
     * group. Both getters being null after fetching shows that neither refused call wrote a file.
     */
    @Test
    public void anIdOtherThanTheCountIsRefusedAndNothingIsWritten() {
        try {
            GlobalSetDataApplication.storeNewPerson(mActivity, person(1, "Ann"), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            GlobalSetDataApplication.storeNewGroup(mActivity, group(1, "Friends"));
            fail();
        } catch (IllegalArgumentException expected) {
        }

        GlobalGetDataApplication.fetchPeople(mActivity);
        GlobalGetDataApplication.fetchGroups(mActivity);
        assertNull(mApp.getPeople(mActivity));
        assertNull(mApp.getGroups(mActivity));
    }

    /**
     * Group 0 starts with no members and group 1 with [0]; storing Bob (id 1) with group 1 makes
     * it [0, 1]. Setting group 0 to [1] must replace only that group's list and leave group 1's
     * ids and name as they were.
     */
    @Test
    public void membershipChangesOnlyTheGivenGroup() {
        GlobalSetDataApplication.storeNewPerson(mActivity, person(0, "Ann"), null);
        GlobalSetDataApplication.storeNewGroup(mActivity, group(0, "Friends"));
        GlobalSetDataApplication.storeNewGroup(mActivity, group(1, "Work", 0));
        GlobalSetDataApplication.storeNewPerson(mActivity, person(1, "Bob"),
                mApp.getGroupFromId(mActivity, 1));

        GlobalSetDataApplication.setPersonIdsToGroup(mActivity, 0, Arrays.asList(1));
        GlobalGetDataApplication.fetchGroups(mActivity);

        assertEquals(Arrays.asList(1), mApp.getGroupFromId(mActivity, 0).mPersonIds);
        assertEquals(Arrays.asList(0, 1), mApp.getGroupFromId(mActivity, 1).mPersonIds);
        assertEquals("Work", mApp.getGroupFromId(mActivity, 1).mName);
    }

    @Test
    public void aMemoIsAppendedToItsOwnPerson() {
        GlobalSetDataApplication.storeNewPerson(mActivity, person(0, "Ann"), null);
        GlobalSetDataApplication.storeNewPerson(mActivity, person(1, "Bob"), null);

        GlobalSetDataApplication.storeMemo(mActivity,
                new Memo.Builder().setPersonId(1).setContent("First").build());
        GlobalSetDataApplication.storeMemo(mActivity,
                new Memo.Builder().setPersonId(1).setContent("Second").build());
        GlobalGetDataApplication.fetchPeople(mActivity);

        // Ann was built without memos, so her list stays null rather than empty; memos for person
        // 1 go only to Bob.
        assertNull(mApp.getPersonFromId(mActivity, 0).mMemos);
        List<Memo> memos = mApp.getPersonFromId(mActivity, 1).mMemos;
        assertEquals(2, memos.size());
        assertEquals("Second", memos.get(1).mContent);
    }

    @Test
    public void aPersonWithMemosAndAGroupWithIdsComeBackWholeThroughAParcel() {
        Memo memo = new Memo.Builder().setPersonId(0).setTitle("Birthday").setContent("In May")
                .setTags(Arrays.asList("family")).build();
        Person person = new Person.Builder().fromOld(person(0, "Ann"))
                .setMemos(new ArrayList<>(Arrays.asList(memo))).build();

        // Both objects are written into one Parcel and read back in the same order;
        // setDataPosition(0) rewinds it, or the reads would start past the written data.
        Parcel parcel = Parcel.obtain();
        person.writeToParcel(parcel, 0);
        group(3, "Friends", 0, 2).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Person personBack = Person.CREATOR.createFromParcel(parcel);
        Group groupBack = Group.CREATOR.createFromParcel(parcel);

        assertEquals("Ann", personBack.mName);
        Memo memoBack = personBack.mMemos.get(0);
        assertEquals("Birthday", memoBack.mTitle);
        // The test expects the tag "family" to come back as "#family" from getTagsAsOneLine.
        assertEquals("#family", memoBack.getTagsAsOneLine());
        assertEquals(Integer.valueOf(3), groupBack.mId);
        assertEquals("\uD83D\uDE03 Friends", groupBack.getOneLineDisplayString());
        assertEquals(Arrays.asList(0, 2), groupBack.mPersonIds);
    }
}
