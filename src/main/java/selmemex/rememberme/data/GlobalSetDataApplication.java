/*
 * Writes groups, people and memos by editing the lists cached in GlobalGetDataApplication, then
 * serializing the whole list over its file. Each change fetches the list through the application's
 * getters and then either appends to it or replaces one element with a rebuilt copy. It then calls
 * storeGroups or storePeople. A new group or person must carry the next id, which equals its
 * position once appended. Write errors end in a toast rather than an exception.
 */
package selmemex.rememberme.data;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.common.base.Preconditions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.util.DataUtil;

public class GlobalSetDataApplication {

    public static void storeNewGroup(Activity activity, Group group) {
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();

        // With three groups stored, nextGroupId is 3, so only a group whose mId is 3 passes; any
        // other id makes checkArgument throw IllegalArgumentException.
        Integer nextGroupId = app.getNextGroupId(activity);
        Preconditions.checkArgument(group.mId != null && group.mId.equals(nextGroupId));

        List<Group> groups = app.getGroups(activity);
        // A list made here is written to the file but not put in the cache, so the next getGroups
        // call reads it back from the file.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        // When the cache exists, this add changes it directly, so readers see the new group even
        // if the write below fails.
        groups.add(group);
        storeGroups(activity, groups);
    }

    private static void storeGroups(Context context, List<Group> groups) {
        String filePath = DataUtil.getFilePath(context, DataUtil.GROUPS_FILE_NAME);
        writeToFile(context, filePath, groups);
    }

    public static void setPersonIdsToGroup(Activity activity, Integer groupId,
            List<Integer> personIds) {
        if (groupId == null) {
            return;
        }
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();
        List<Group> groups = app.getGroups(activity);
        // Only the first group with a matching id is replaced and written; if nothing matches,
        // nothing is written.
        for (int i = 0; i < groups.size(); ++i) {
            Group groupInList = groups.get(i);
            if (!groupInList.mId.equals(groupId)) {
                continue;
            }
            // The rebuilt group goes back at the same index, which also updates the cached list.
            groupInList = new Group.Builder().fromOld(groupInList).setPersonIds(personIds).build();
            groups.set(i, groupInList);
            storeGroups(activity, groups);
            break;
        }
    }

    public static void addPersonIdToGroup(Activity activity, Integer personId, Integer groupId) {
        if (personId == null || groupId == null) {
            return;
        }
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();
        List<Group> groups = app.getGroups(activity);
        for (int i = 0; i < groups.size(); ++i) {
            Group groupInList = groups.get(i);
            if (!groupInList.mId.equals(groupId)) {
                continue;
            }
            List<Integer> personIds = groupInList.mPersonIds;
            if (personIds == null) {
                personIds = new ArrayList<>();
            }
            // Ids already present are not checked, so adding the same person twice lists the id
            // twice.
            personIds.add(personId);
            groupInList = new Group.Builder().fromOld(groupInList).setPersonIds(personIds).build();
            groups.set(i, groupInList);
            storeGroups(activity, groups);
            // Let's assume there's only one.
            break;
        }
    }

    public static void storeNewPerson(Activity activity, Person person,
            @Nullable Group group) {
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();

        Integer nextPersonId = app.getNextPersonId(activity);
        Preconditions.checkArgument(person.mId != null && person.mId.equals(nextPersonId));

        List<Person> people = app.getPeople(activity);
        if (people == null) {
            people = new ArrayList<>();
        }
        people.add(person);
        storePeople(activity, people);

        // Linking to the group is a second file write, made after the people file is saved; a
        // group with a null id is skipped by addPersonIdToGroup.
        if (group != null) {
            addPersonIdToGroup(activity, person.mId, group.mId);
        }
    }

    private static void storePeople(Context context, List<Person> people) {
        String filePath = DataUtil.getFilePath(context, DataUtil.PEOPLE_FILE_NAME);
        writeToFile(context, filePath, people);
    }

    public static void storeMemo(Activity activity, Memo memo) {
        // A memo without a person id is dropped silently, and a person id that matches no one also
        // stores nothing.
        if (memo == null || memo.mPersonId == null) {
            return;
        }
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();
        List<Person> people = app.getPeople(activity);
        for (int i = 0; i < people.size(); ++i) {
            Person personInList = people.get(i);
            if (!personInList.mId.equals(memo.mPersonId)) {
                continue;
            }
            List<Memo> memos = personInList.mMemos;
            if (memos == null) {
                memos = new ArrayList<>();
            }
            memos.add(memo);

            personInList = new Person.Builder().fromOld(personInList).setMemos(memos).build();
            people.set(i, personInList);
            storePeople(activity, people);
            break;
        }
    }

    private static void writeToFile(Context context, String filePath,
            Object object) {
        try (FileOutputStream fos = new FileOutputStream(filePath);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(object);
        } catch (IOException e) {
            // Execution continues after the toast, and the cached list may already hold the change
            // that was not written.
            Toast.makeText(context, context.getString(R.string.sorry_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void wipePeople(Context context) {
        String filePath = DataUtil.getFilePath(context, DataUtil.PEOPLE_FILE_NAME);
        // Serializes null, so readFromFile returns null and fetchPeople leaves an already loaded
        // cache unchanged.
        writeToFile(context, filePath, null);
    }

    public static void wipeGroups(Context context) {
        String filePath = DataUtil.getFilePath(context, DataUtil.GROUPS_FILE_NAME);
        // Same as wipePeople, for the groups file.
        writeToFile(context, filePath, null);
    }

}
