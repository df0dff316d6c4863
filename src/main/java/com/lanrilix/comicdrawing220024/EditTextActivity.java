package com.lanrilix.comicdrawing220024;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Writes a text, with the palette and the size bar of ColorPickerActivity. It shows the text,
 * colour and size that Main hands it from the last time.
 */
public class EditTextActivity extends ColorPickerActivity {

	private EditText text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = (EditText) findViewById(R.id.text);
		Bundle last = getIntent().getExtras();
		if (last != null) {
			text.setText(last.getString("text"));
			setColor(last.getInt("textColor"));
			size.setProgress(last.getInt("textSize") - 1);
		} else {
			size.setProgress(29);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_text;
	}

	@Override
	protected Intent getResult() {
		return new Intent().putExtra("text", text.getText().toString())
				.putExtra("textColor", color).putExtra("textSize", size.getProgress() + 1);
	}
}
