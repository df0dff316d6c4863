/*
 * Tests that Main's settings screen chooses its background music. It creates files in the public
 * Music folder and tells the shadow media player that one plays and one fails. It then picks list
 * items in the settings activity and reads Main's player to check playback, including across
 * activity pause and resume.
 */
package com.lanrilix.comicdrawing220024;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends BookTestBase {

	private MediaPlayer player() throws Exception {
		// Reads Main's private backgroundMusic field by reflection; null is how the test sees that
		// no music is set.
		Field field = Main.class.getDeclaredField("backgroundMusic");
		field.setAccessible(true);
		return (MediaPlayer) field.get(main);
	}

	private void choose(int item) {
		// Menu item 11 starts the settings activity for a result, and its reply is delivered back
		// to Main.
		menu(11);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		SettingActivity setting = open(started, SettingActivity.class);
		assertEquals(3, setting.getListView().getCount());
		setting.getListView().performItemClick(null, item, item);
		reply(started, setting);
	}

	@Test
	public void settingChoosesTheBackgroundMusic() throws Exception {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		folder.mkdirs();
		File song = new File(folder, "song.mp3");
		song.createNewFile();
		new File(folder, "notes.txt").createNewFile();
		File broken = new File(folder, "broken.mp3");
		broken.createNewFile();
		// Setting broken.mp3 as a data source throws, which drives the failure path.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()),
				new IOException("not audio"));
		// A 60000 ms duration lets the shadow player prepare and play the song.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		start();
		choose(2);
		MediaPlayer playing = player();
		assertTrue(playing.isPlaying() && playing.isLooping());
		// Lifecycle pause must stop playback, and resume must restart the same player.
		controller.pause();
		assertFalse(playing.isPlaying());
		controller.resume();
		assertTrue(playing.isPlaying());

		// A file that cannot be played stops the music, and another choice still plays.
		choose(1);
		assertNull(player());
		choose(2);
		playing = player();
		assertTrue(playing.isPlaying());

		choose(0);
		assertNull(player());
	}
}
