package com.lanrilix.comicdrawing220024;

import android.content.Intent;
import android.graphics.Color;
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
		// Main hands an empty bundle before the first text: black, size 30.
		text.setText(getIntent().getStringExtra("text"));
		setColor(getIntent().getIntExtra("textColor", Color.BLACK));
		size.setProgress(getIntent().getIntExtra("textSize", 30) - 1);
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
