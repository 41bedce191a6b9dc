/*
 * Normalizes user text by treating null, empty and whitespace-only strings as absent and returning
 * null for them, and splits text into whitespace-free words. getListOfWordsOrNull relies on
 * getNonEmptyWordOrNull to filter the pieces its split produces.
 */
package selmemex.rememberme.util;

import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    private static boolean isEmpty(String string) {

        if (string == null || string.isEmpty()) {
            return true;
        }

        // Remove all white spaces, spaces, tabs, new lines, etc.
        string = string.replaceAll("\\s+", "");

        return string.isEmpty();
    }

    /**
     * Returns the input unchanged, with inner and outer whitespace kept, unless it is blank.
     */
    @Nullable
    public static String getNonEmptyStringOrNull(String string) {
        return isEmpty(string) ? null : string;
    }

    @Nullable
    public static String getNonEmptyWordOrNull(String word) {
        String nonEmpty = null;
        if (word != null && word.length() != 0) {
            // Remove all white spaces, spaces, tabs, new lines, etc.
            word = word.replaceAll("\\s+", "");
            if (!word.isEmpty()) {
                nonEmpty = word;
            }
        }
        return nonEmpty;
    }

    @Nullable
    public static List<String> getListOfWordsOrNull(String stringOfWords, String customDelimiter) {
        List<String> listOfWords = null;
        if (stringOfWords != null && stringOfWords.length() != 0) {
            String regex = "\\s+";
            // Check if customDelimiter is valid.
            if (!customDelimiter.isEmpty()) {
                Preconditions.checkArgument(customDelimiter.length() == 1);
                regex += "|" + customDelimiter;
            }

            // Remove white spaces and/or customDelimiter.
            String[] arrayOfWords = stringOfWords.split(regex);

            // Preprocess the words.
            listOfWords = new ArrayList<>();
            for (String word : arrayOfWords) {
                word = getNonEmptyWordOrNull(word);
                if (word != null) {
                    listOfWords.add(word);
                }
            }

            if (listOfWords.size() <= 0) {
                listOfWords = null;
            }
        }
        return listOfWords;
    }
}
