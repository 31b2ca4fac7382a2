package garnonor.farsikeyboard;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/** Test shadow that counts the key clicks played through the audio manager. */
@Implements(AudioManager.class)
public class SoundRecorder extends ShadowAudioManager {

	/**
	 * Static, so it is shared by every AudioManager and is kept across tests until set back.
	 */
	static int clicks;

	/**
	 * Replaces the platform call, so no sound is played and only the count changes.
	 */
	@Implementation
	protected void playSoundEffect(int effectType) {
		clicks++;
	}
}
