/*
 * Content provider that answers every query with a two-row cursor of fixed names, used in tests as
 * the device's contacts and user dictionary. For the contacts authority the column is
 * display_name, for any other authority it is word. onCreate reports success, and the other
 * methods return null or zero.
 */
package garnonor.farsikeyboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** Test provider standing for the device's contacts and user dictionary: two rows each. */
public class WordsProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Picks the column and the rows by authority alone; the projection, selection and sort are
		// ignored.
		boolean contacts = uri.getAuthority().equals("com.android.contacts");
		MatrixCursor cursor = new MatrixCursor(new String[] { contacts ? "display_name" : "word" });
		cursor.addRow(new Object[] { contacts ? "Zohreh Karimi" : "zaferan" });
		cursor.addRow(new Object[] { contacts ? "Babak" : "nowruz" });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
