/*
 * Lets the user pick a pen colour from a palette and a stroke width, and returns both to the
 * caller when OK is clicked. There is one swatch button for each entry of the colour name array.
 * getLayout, setColor and getResult are the hooks that EditTextActivity overrides or reuses.
 * onCreate must find ok before the first setColor, because setColor paints ok's background.
 */
package com.lanrilix.comicdrawing220024;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks the pen: a colour from the palette and a stroke width. The OK button shows the chosen
 * colour.
 */
public class ColorPickerActivity extends Activity {

	protected int color;
	protected SeekBar size;
	private Button ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		size = (SeekBar) findViewById(R.id.size);
		// Progress 9 gives a default stroke width of 10, because getResult adds one.
		size.setProgress(9);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getResult());
				finish();
			}
		});
		LinearLayout palette = (LinearLayout) findViewById(R.id.palette);
		String[] names = getResources().getStringArray(R.array.color_names);
		TypedArray colors = getResources().obtainTypedArray(R.array.color_values);
		for (int i = 0; i < names.length; i++) {
			// An entry of the value array that holds no value falls back to black.
			final int swatchColor = colors.getColor(i, Color.BLACK);
			Button swatch = new Button(this);
			swatch.setText(names[i]);
			swatch.setTextColor(Color.WHITE);
			swatch.setBackgroundColor(swatchColor);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setColor(swatchColor);
				}
			});
			// With width 0 and weight 1, the swatches share the palette's width equally.
			palette.addView(swatch, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// The colours are already read into the listeners, so the array can be recycled here.
		colors.recycle();
		// The colour starts as black, so OK returns black until a swatch is clicked.
		setColor(Color.BLACK);
	}

	protected int getLayout() {
		return R.layout.color_picker;
	}

	protected void setColor(int color) {
		this.color = color;
		ok.setBackgroundColor(color);
	}

	protected Intent getResult() {
		// The bar counts from 0, so adding one keeps the width at least 1. For example, progress 9
		// returns 10.
		return new Intent().putExtra("color", color).putExtra("stroke_width",
				size.getProgress() + 1);
	}
}
