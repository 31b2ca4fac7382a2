package garnonor.farsikeyboard.online;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import garnonor.farsikeyboard.R;

/**
 * Reads the image URLs listed for a folder on the theme server, one a line; the server's address
 * is the theme_server string.
 */
public class RPS_SOFT_KEYBOARD_URLFind {

	/**
	 * Needs RPS_SOFT_KEYBOARD_ListThemeActivity to have been created, or construction throws a
	 * NullPointerException.
	 */
	String server = RPS_SOFT_KEYBOARD_ListThemeActivity.activity.getString(R.string.theme_server);

	/**
	 * Blank lines are dropped and the rest trimmed. On an IOException it returns whatever was read
	 * so far, possibly an empty array, never null.
	 */
	public String[] get_url_as_asked(String folderName, String subFolderName) {
		ArrayList<String> urls = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(server + folderName + "/" + subFolderName + "/").openStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0)
					urls.add(line.trim());
			}
			reader.close();
		} catch (IOException e) {
		}
		return urls.toArray(new String[0]);
	}
}
