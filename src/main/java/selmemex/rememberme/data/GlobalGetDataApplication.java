/*
 * Keeps an app-wide cache of groups and people, loaded lazily from two serialized files. Each
 * getter checks its field and, when it is null, calls the matching static fetch method. That
 * method reads the file, keeps only elements of the expected type and stores the result back
 * through the Application instance reached from the Activity. The id helpers and lookups all go
 * through these getters, so any of them can trigger the first read. Callers receive the cached
 * list itself, which GlobalSetDataApplication then edits and writes back.
 */
package selmemex.rememberme.data;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.util.DataUtil;

/**
 * This application acts as a interface for applications in this package.
 */
public class GlobalGetDataApplication extends Application {

    /**
     * Each cache stays null until a read finds a non-null list, so with no file every getter call
     * tries the read again.
     */
    private List<Group> mGroups;
    private List<Person> mPeople;

    /**
     * Reads the serialized "Groups" file and caches only the Group elements, silently dropping
     * anything else. If the file is missing or holds null, the cache keeps its previous value; an
     * unreadable file throws.
     */
    public static void fetchGroups(Activity activity) {
        String filePath = DataUtil.getFilePath(activity.getApplicationContext(),
                DataUtil.GROUPS_FILE_NAME);
        Object object = readFromFile(filePath);
        if (object != null) {
            List<Group> persistedList = new ArrayList<>();
            // The stored object must be a List; any other non-null object throws
            // ClassCastException here.
            for (Object object_i : (List<?>) object) {
                if (object_i instanceof Group) {
                    persistedList.add((Group) object_i);
                }
            }
            // The Activity must run under this Application class, or this cast fails.
            GlobalGetDataApplication app =
                    (GlobalGetDataApplication) activity.getApplication();
            app.setGroups(persistedList);
        }
    }

    private void setGroups(List<Group> groups) {
        mGroups = groups;
    }

    /**
     * Returns the live cached list, not a copy, so changes made by callers are seen by later
     * reads; it is still null after the fetch when no file exists.
     */
    public List<Group> getGroups(Activity activity) {
        if (mGroups == null) {
            fetchGroups(activity);
        }
        return mGroups;
    }

    /**
     * Same steps as fetchGroups, for the people file and Person elements.
     */
    public static void fetchPeople(Activity activity) {
        String filePath = DataUtil.getFilePath(activity.getApplicationContext(),
                DataUtil.PEOPLE_FILE_NAME);
        Object object = readFromFile(filePath);
        if (object != null) {
            List<Person> persistedList = new ArrayList<>();
            for (Object object_i : (List<?>) object) {
                if (object_i instanceof Person) {
                    persistedList.add((Person) object_i);
                }
            }
            GlobalGetDataApplication app =
                    (GlobalGetDataApplication) activity.getApplication();
            app.setPeople(persistedList);
        }
    }

    private void setPeople(List<Person> people) {
        mPeople = people;
    }

    public List<Person> getPeople(Activity activity) {
        if (mPeople == null) {
            fetchPeople(activity);
        }
        return mPeople;
    }

    /**
     * A missing file yields null, which callers treat as "no data". A file that is there but can't
     * be read throws, so that no store writes a fresh list over it.
     */
    private static Object readFromFile(String filePath) {
        Object object = null;
        try (FileInputStream fis = new FileInputStream(filePath);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // The try-with-resources closes both streams whether the read succeeds or fails.
            object = is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // With no file, keep object as null.
            if (new File(filePath).exists()) {
                // The original error is kept as the cause of the unchecked exception.
                throw new IllegalStateException("Cannot read " + filePath, e);
            }
        }
        return object;
    }

    public int getNextGroupId(Activity activity) {
        List<Group> groups = getGroups(activity);
        // The next id is the number of stored groups, which storeNewGroup requires a new group to
        // carry: with ids 0, 1 and 2 stored it returns 3, and with no list it returns 0.
        int nextGroupId = (groups == null) ? 0 : groups.size();
        return nextGroupId;
    }

    public int getNextPersonId(Activity activity) {
        List<Person> people = getPeople(activity);
        int nextPersonId = (people == null) ? 0 : people.size();
        return nextPersonId;
    }

    public String getPersonNameFromId(Activity activity, Integer personId) {
        // Returns the first match that has a name set, so a match with a null name is passed over
        // and a later entry with the same id can still supply the name; with no match the result
        // is null.
        String name = null;
        if (personId != null) {
            List<Person> people = getPeople(activity);
            if (people != null) {
                for (Person person : people) {
                    if (person != null) {
                        if (person.mId != null) {
                            if (person.mId.equals(personId)) {
                                if (person.mName != null) {
                                    name = person.mName;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return name;
    }

    public Person getPersonFromId(Activity activity, Integer personId) {
        // Null is returned for a null id, for no loaded list, or when nothing matches;
        // Integer.equals compares values, so boxed ids match by number.
        Person person = null;
        if (personId != null) {
            List<Person> people = getPeople(activity);
            if (people != null) {
                for (Person personInList : people) {
                    if (personInList != null) {
                        if (personInList.mId != null) {
                            if (personInList.mId.equals(personId)) {
                                person = personInList;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return person;
    }

    /**
     * Same scan as getPersonFromId, over groups.
     */
    public Group getGroupFromId(Activity activity, Integer groupId) {
        Group group = null;
        if (groupId != null) {
            List<Group> groups = getGroups(activity);
            if (groups != null) {
                for (Group groupInList : groups) {
                    if (groupInList != null) {
                        if (groupInList.mId != null) {
                            if (groupInList.mId.equals(groupId)) {
                                group = groupInList;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return group;
    }

    public static boolean hasPeople(Activity activity) {
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();
        List<Person> people = app.getPeople(activity);
        // True once any list has been read, even an empty one.
        return (people != null);
    }

}
