/*
 * Builds absolute paths for named data files inside the app's private files directory, with fixed
 * names for the people and groups files.
 */
package selmemex.rememberme.util;

import android.content.Context;

import java.io.File;

public class DataUtil {

    public static final String PEOPLE_FILE_NAME = "People";
    public static final String GROUPS_FILE_NAME = "Groups";

    public static String getFilePath(Context context, String fileName) {
        // The file named fileName inside the files directory.
        return new File(context.getFilesDir(), fileName).getPath();
    }
}
