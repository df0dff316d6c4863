/*
 * Lists a no-music entry and then the audio files of the public Music folder, sorted, and returns
 * the chosen entry's path as background_music. names and paths are filled in step, so one list
 * position indexes both.
 */
package com.lanrilix.comicdrawing220024;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Chooses the background music: no music, or an audio file of the Music folder.
 */
public class SettingActivity extends ListActivity {

	private Vector<String> paths = new Vector<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vector<String> names = new Vector<String>();
		names.add(getString(R.string.no_music));
		// The string "null", not a null reference, stands for no music in the result.
		paths.add("null");
		File[] files = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_MUSIC).listFiles();
		// listFiles gives null when the folder is missing or can't be read. Then only the no-music
		// entry is offered.
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				// The match is case-insensitive and runs to the end of the name, so song.MP3 is
				// listed and song.mp3.txt is not.
				if (file.getName().matches("(?i).*\\.(mp3|ogg|wav|m4a|aac|mid|flac)")) {
					names.add(file.getName());
					paths.add(file.getPath());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("background_music", paths.get(position)));
		finish();
	}
}
