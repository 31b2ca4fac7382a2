/*
 * Holds one theme's preview image path and whether it loads from app assets.
 */
package garnonor.farsikeyboard.online;

public class RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel {

	public RPS_SOFT_KEYBOARD_OfflineKeypadThemeModel(String packName, boolean isFromAsset) {
		this.packName = packName;		
		this.isFromAsset = isFromAsset;
	}

	String packName, themeName;
	boolean isFromAsset;
}
