/*
 * Receives a prefetch task's image URL list or its network availability.
 */
package garnonor.farsikeyboard.online;

public interface RPS_SOFT_KEYBOARD_OnListDataLoad {
	void onlistLoaded(String[]  imageUrlList);

	void isInternetAvailable(boolean availability);
	
}
