package selmemex.rememberme.util;

import android.content.Context;

public class DataUtil {

    public static final String PEOPLE_FILE_NAME = "People";
    public static final String GROUPS_FILE_NAME = "Groups";

    public static String getFilePath(Context context, String fileName) {
        // Joins the files directory and fileName by plain string concatenation.
        return context.getFilesDir() + fileName;
    }
}
