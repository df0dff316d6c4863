/*
 * Drives the drawing tools on page 2 the way a user does. The tests pick pens, the rubber, text
 * and photos through the tools dialog (menu 14) and the activities it starts. They then read the
 * board's pixels to check strokes, erasing, undo and redo, and the saved and shared image. pixel
 * and inked draw the board into a 320x470 bitmap, where 0 is a transparent pixel.
 */
package com.lanrilix.comicdrawing220024;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class DrawingBoardTest extends BookTestBase {

	/**
	 * The colours of palette swatches 1 and 3, as pen(1, …) and pen(3, …) pick them.
	 */
	static final int RED = 0xFFD32F2F, BLUE = 0xFF1565C0;

	/** Picks a pen in ColorPickerActivity, from the tools dialog as a user does. */
	private void pen(int swatch, int width) {
		IntentForResult started = tool(0);
		// Request code 2 is the one Main uses for the pen picker.
		assertEquals(2, started.requestCode);
		ColorPickerActivity picker = open(started, ColorPickerActivity.class);
		click(picker, R.id.palette, swatch);
		((SeekBar) picker.findViewById(R.id.size)).setProgress(width - 1);
		picker.findViewById(R.id.ok).performClick();
		reply(started, picker);
	}

	@Test
	public void penDrawsInThePickedColourAndWidthUntilOkOrBack() {
		start();
		turnTo(2);
		pen(1, 10);
		drag(50, 50, 150, 50, 150, 50);
		// A round stroke 10 wide along y = 50 covers y 45 to 55, so y = 54 is red and y = 58 is
		// still clear.
		assertEquals(RED, pixel(board(), 100, 50));
		assertEquals(RED, pixel(board(), 100, 54));
		assertEquals(0, pixel(board(), 100, 58));
		// Menu 9 ends pen mode, so the next drag leaves the board untouched.
		menu(9);
		drag(50, 150, 150, 150, 150, 150);
		assertEquals(0, pixel(board(), 100, 150));

		// While zoomed in with menu 12, the drag from screen x 200 to 240 at y 300 lands on the
		// board at x 100 to 120, y 150. After zooming out, the stroke shows at (110, 150).
		menu(12);
		pen(3, 4);
		drag(200, 300, 240, 300, 240, 300);
		assertEquals(BLUE, pixel(board(), 220, 300));
		// Back leaves pen mode, so the drag at y 400 draws nothing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		drag(200, 400, 240, 400, 240, 400);
		assertEquals(0, pixel(board(), 220, 400));
		menu(13);
		assertEquals(BLUE, pixel(board(), 110, 150));
	}

	@Test
	public void rubberErasesStrokes() {
		start();
		turnTo(2);
		pen(1, 10);
		drag(50, 50, 150, 50, 150, 50);
		tool(3);
		// The rubber's stroke is 30 wide, so this vertical stroke at x = 100 clears x 85 to 115.
		// The red pixel at x = 60 survives.
		drag(100, 20, 100, 80, 100, 80);
		assertEquals(0, pixel(board(), 100, 50));
		assertEquals(RED, pixel(board(), 60, 50));
	}

	private void text(String text, int color, int size) {
		IntentForResult started = tool(2);
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
				.putExtra("text", text).putExtra("textColor", color).putExtra("textSize", size));
	}

	/**
	 * Only an exact colour match counts, so antialiased edges don't. That is why the texts are
	 * large and have solid interiors.
	 */
	private boolean inked(int color) {
		Bitmap board = shot(board());
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 470; y++) {
				if (board.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void undoAndRedoWalkTheSteps() {
		start();
		turnTo(2);
		pen(1, 10);
		drag(50, 50, 150, 50, 150, 50);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		text("WW", BLUE, 200);
		assertTrue(inked(BLUE));
		// The stroke is step 1 and the text step 2, so one undo removes only the blue text.
		menu(0);
		assertFalse(inked(BLUE));
		assertEquals(RED, pixel(board(), 100, 50));
		// The second undo reaches the empty step 0. The third does nothing there.
		menu(0);
		menu(0);
		assertEquals(0, pixel(board(), 100, 50));
		// Two redos bring back steps 1 and 2. The third finds no step beyond 2.
		menu(1);
		menu(1);
		menu(1);
		assertTrue(inked(BLUE));
		menu(0);
		menu(0);
		// After two undos the board is at step 0. The new red text becomes step 1 and drops the
		// old steps 1 and 2, so the redo at 938 finds nothing and the red stroke stays gone.
		text("WW", RED, 200);
		menu(1);
		assertTrue(inked(RED));
		assertEquals(0, pixel(board(), 100, 50));
	}

	@Test
	public void photoIsPutOnTheBoard() throws Exception {
		start();
		turnTo(2);
		IntentForResult started = tool(1);
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		File file = File.createTempFile("photo", ".png");
		Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(BLUE);
		photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
				.setData(Uri.fromFile(file)));
		// The 40x20 photo scales by min(320/40, 470/20) = 8 to 320x160. Centred, it spans y 155 to
		// 315, so y 160 and 310 are blue and y 150 and 320 are clear.
		assertEquals(BLUE, pixel(board(), 2, 160));
		assertEquals(BLUE, pixel(board(), 317, 310));
		assertEquals(0, pixel(board(), 160, 150));
		assertEquals(0, pixel(board(), 160, 320));
		// Placing the photo was saved as a step, so undo clears it.
		menu(0);
		assertEquals(0, pixel(board(), 160, 235));
	}

	@Test
	public void textActivityWritesOnThePageAndShowsTheLastText() {
		start();
		turnTo(2);
		IntentForResult started = tool(2);
		assertEquals(4, started.requestCode);
		EditTextActivity writer = open(started, EditTextActivity.class);
		// Main passes no extras before the first text, so the bar shows the default size 30 minus
		// one.
		assertEquals(29, ((SeekBar) writer.findViewById(R.id.size)).getProgress());
		((EditText) writer.findViewById(R.id.text)).setText("WW");
		click(writer, R.id.palette, 3);
		((SeekBar) writer.findViewById(R.id.size)).setProgress(79);
		writer.findViewById(R.id.ok).performClick();
		reply(started, writer);
		assertTrue(inked(BLUE));

		// The second opening shows the last text and size 80 that Main handed back.
		writer = open(tool(2), EditTextActivity.class);
		assertEquals("WW", ((EditText) writer.findViewById(R.id.text)).getText().toString());
		assertEquals(79, ((SeekBar) writer.findViewById(R.id.size)).getProgress());
		writer.findViewById(R.id.ok).performClick();
		assertEquals(BLUE, shadowOf(writer).getResultIntent().getIntExtra("textColor", 0));
	}

	@Test
	public void saveAsImageWritesTheScreen() throws Exception {
		start();
		turnTo(2);
		pen(1, 10);
		drag(50, 50, 150, 50, 150, 50);
		String path = main.SaveAsImage();
		assertTrue(path, path.matches(Environment.getExternalStorageDirectory()
				+ "/MyWeddingApps/\\d{14}\\.png"));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(path));
		// The board is clear at (100, 300), so the saved file shows the page's own picture there.
		assertEquals(RED, saved.getPixel(100, 50));
		assertEquals(BitmapFactory.decodeResource(main.getResources(), R.drawable.page_03)
				.getPixel(0, 0), saved.getPixel(100, 300));
	}

	@Test
	public void shareSendsTheSavedImage() throws Exception {
		start();
		turnTo(2);
		// A file where the folder should be: saving fails, the user is told and nothing is sent.
		File blocker = new File(Environment.getExternalStorageDirectory(), "MyWeddingApps");
		blocker.createNewFile();
		menu(7);
		// Saving failed, so no share activity was started.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(main.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		blocker.delete();
		menu(7);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		// The started intent carries the send intent in EXTRA_INTENT, under request code 7.
		Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertArrayEquals(new String[] { "share@mail.example" },
				send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Congratulations", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Congratulations", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).isFile());
	}
}
