/*
 * Loads suggestion words on a background thread into the shared static list
 * RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords. onPreExecute first swaps in a new empty list.
 * doInBackground then picks the word source by ID: 0 reads the Gujarati asset, 1 reads the English
 * asset and then adds contact names and user-dictionary words. onPostExecute sets IsDictLoad and
 * rebuilds the list through a HashSet to drop repeats. Exceptions are caught and ignored at each
 * stage, so a partial or empty load still ends with the loaded flag set.
 */
package garnonor.farsikeyboard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

public class RPS_SOFT_KEYBOARD_GujaratiDictionaryLoadTask extends
        AsyncTask<String, String, String> {

    /**
     * Context used for both the asset manager and the content resolver.
     */
    Context rContext;
    /**
     * Selects the word source; any value other than 0 or 1 adds no words, but onPostExecute still
     * marks the dictionary as loaded.
     */
    int ID = 0;
    /**
     * Returned unchanged by doInBackground and ignored by onPostExecute.
     */
    private String resp = "load";

    public RPS_SOFT_KEYBOARD_GujaratiDictionaryLoadTask(Context c, int LangId) {
        rContext = c;
        ID = LangId;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            String filename;
            switch (ID) {

                case 0:
                    filename = "gujaratidictionary.txt";
                    AddDictionaryWord(filename);
                    break;

                case 1:
                    filename = "english.txt";
                    AddDictionaryWord(filename);
                    // Contact and user-dictionary words are added only for ID 1, after the asset
                    // words, so the contains checks there also skip words already read from the
                    // file.
                    addContactAndUserWords();
                    break;

            }

        } catch (Exception e) {
        }

        return resp;
    }

    @Override
    protected void onPostExecute(String result) {
        try {

            // Set before deduplication and regardless of how much loading succeeded.
            RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad = true;

            // remove duplicate words
            HashSet<String> hs = new HashSet<String>();
            // A HashSet has no defined order, so after the rebuild the words are no longer in file
            // order; for example, ["a", "b", "a"] becomes two entries in unspecified order.
            hs.addAll(RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords);
            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.clear();
            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.addAll(hs);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the background load always appends to a
        // fresh empty list and words from an earlier load do not remain.
        RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.clear();
        RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords = null;
        RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords = new ArrayList<String>();
    }

    @Override
    protected void onProgressUpdate(String... text) {
    }

    public void addContactAndUserWords() {
        try {
            ContentResolver cr = rContext.getContentResolver();
            // Queries every contact with all columns, and only the display name is read.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    String name = cur.getString(cur
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // A contact without a display name adds nothing.
                    if (name == null)
                        continue;

                    // Multi-word names are split on single spaces, so "Ann Lee" adds "Ann" and
                    // "Lee"; two spaces in a row give an empty string, which is added once like
                    // any other part.
                    if (name.contains(" ")) {
                        String[] splitdata = name.split(" ");
                        for (int i = 0; i < splitdata.length; i++) {
                            // ArrayList.contains scans the whole list, so each check costs time in
                            // proportion to the words already loaded, including the asset words.
                            if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                    .contains(splitdata[i])) {
                                RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                        .add(splitdata[i]);
                            }
                        }
                    } else {
                        if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                .contains(name)) {
                            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                    .add(name);
                        }
                    }
                }
            }
            // Reached only if nothing above threw; otherwise the catch skips it.
            cur.close();

        } catch (Exception e) {
        }

        // A separate try block, so a failure while reading contacts does not stop the
        // user-dictionary words from loading.
        try {

            Uri dic = UserDictionary.Words.CONTENT_URI;
            Cursor cursor = rContext.getContentResolver().query(dic, null,
                    null, null, null);

            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor
                        .getColumnIndex(UserDictionary.Words.WORD));

                // Splits and deduplicates exactly as the contact names above.
                if (word.contains(" ")) {
                    String[] splitdata = word.split(" ");
                    for (int i = 0; i < splitdata.length; i++) {
                        if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                .contains(splitdata[i])) {
                            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                    .add(splitdata[i]);
                        }
                    }
                } else {
                    if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                            .contains(word)) {
                        RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                .add(word);
                    }
                }

            }
            cursor.close();
        } catch (Exception e) {
        }

    }

    /**
     * Appends each line of the asset as one entry without deduplication; onPostExecute removes the
     * repeats later. Blank lines become empty strings.
     */
    public void AddDictionaryWord(String DictionaryName) {
        try {

            // A missing asset throws IOException, which is caught below, so nothing is added from
            // this file.
            InputStream is = rContext.getAssets().open(DictionaryName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is));

            String line;
            while ((line = reader.readLine()) != null) {
                RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(line);
            }

            reader.close();


        } catch (IOException e) {
        }

    }
}
