/*
 * Checks the book as a whole: the password gate, the 63 pages in order, and turning pages by fling
 * with wrap-around. It also covers the contents page, the options menu for each kind of page, zoom
 * and pan, the exit dialog, and keeping the page across recreation. Flipper child 1 is the
 * contents page and children 2 to 61 are drawing pages. Each page is matched to its drawable by
 * the top-left pixel.
 */
package com.lanrilix.comicdrawing220024;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.lanrilix.comicdrawing.model.ContentButton;
import com.lanrilix.comicdrawing.util.Phone;
import com.lanrilix.comicdrawing.view.ComicGroupView;
import com.lanrilix.comicdrawing.view.ComicImageView;
import com.lanrilix.comicdrawing.view.ContentView;
import com.lanrilix.comicdrawing.view.DrawingBoardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends BookTestBase {

	@Test
	public void passwordGateAsksUntilLoggedIn() {
		// This is built without start(), which is what sets is_login, so the gate asks for the
		// password.
		ActivityController<Main> gate = Robolectric.buildActivity(Main.class).setup();
		// A turn of the device while the dialog is up brings the dialog back.
		main = gate.recreate().get();
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		// While the gate is up, no flipper has been set as the content.
		assertNull(book());
		((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.login_error_dialog_message),
				shadowOf(error).getMessage());
		assertNull(book());

		start();
		assertEquals(63, book().getChildCount());
	}

	@Test
	public void bookHoldsSixtyThreePagesInOrder() {
		start();
		assertEquals(63, Main.totalPage);
		assertTrue(book().getChildAt(1) instanceof ContentView);
		for (int i = 0; i < 63; i++) {
			View page = book().getChildAt(i);
			// Children 2 to 61 are drawing pages. Each one holds the picture at child 0 and the
			// board at child 1.
			boolean drawing = i >= 2 && i <= 61;
			assertEquals(drawing, page instanceof ComicGroupView);
			if (drawing) {
				assertTrue(((ComicGroupView) page).getChildAt(1) instanceof DrawingBoardView);
				page = ((ComicGroupView) page).getChildAt(0);
			}
			// The page drawables are taken as consecutive resource ids from page_01.
			assertEquals(BitmapFactory.decodeResource(main.getResources(),
					R.drawable.page_01 + i).getPixel(0, 0), ((ComicImageView) page)
					.getComicImage().getImage().getPixel(0, 0));
		}
	}

	private void assertPage(int page) {
		assertEquals(page, Main.currentPage);
		assertEquals(page, book().getDisplayedChild());
	}

	/** A fling that turns to the expected page, or is swallowed, then the turn's end. */
	private void turn(float x1, float y1, float x2, float y2, int expected) {
		fling(x1, y1, x2, y2);
		assertPage(expected);
		endTurn();
	}

	@Test
	public void flingsTurnPagesAndWrap() {
		start();
		// No endTurn follows this fling, so mIsFling stays set and the next fling inside turn is
		// swallowed. The page ends at 1, not 2.
		fling(250, 200, 50, 200);
		turn(250, 200, 50, 200, 1);
		turn(50, 200, 250, 200, 0);
		// A rightward fling from page 0 wraps to 62. A downward fling from 62 wraps on to 0, and
		// an upward one goes back.
		turn(50, 200, 250, 200, 62);
		turn(100, 100, 100, 300, 0);
		turn(100, 300, 100, 100, 62);
		turn(100, 300, 100, 100, 61);
		// A 100-pixel drag and a diagonal drag both leave page 61 in place.
		turn(150, 200, 50, 200, 61);
		turn(100, 100, 200, 200, 61);
	}

	@Test
	public void contentsShowTheTappedPage() {
		start();
		turnTo(4);
		menu(8);
		assertPage(1);
		// With a 320x470 screen, cells are 53x47 with a margin of 11. Button 10 sits at column 4,
		// row 1, with rect (223, 58, 254, 83), and shows child 12.
		ContentButton button = Phone.androidPhone.getContentButton().get(10);
		Rect rect = button.rect;
		drag(rect.centerX(), rect.centerY(), rect.centerX(), rect.centerY());
		assertPage(button.page);
		assertEquals(12, button.page);
		menu(8);
		// Row y = 0 lies above every button's margin, so the touch reaches the flipper and the
		// fling turns from 1 to 2.
		fling(250, 0, 0, 0);
		assertPage(2);
	}

	private Menu options() {
		RoboMenu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void optionsMenuFitsThePage() {
		start();
		// Page 0, the contents page and the last page have no options.
		assertEquals(0, options().size());
		turnTo(1);
		assertEquals(0, options().size());
		turnTo(2);
		Menu menu = options();
		assertEquals(9, menu.size());
		assertEquals(main.getString(R.string.content), menu.getItem(0).getTitle());
		assertEquals(main.getString(R.string.zoom_out), menu.getItem(8).getTitle());
		// With the rubber in use, the menu holds only OK and Cancel.
		tool(3);
		menu = options();
		assertEquals(2, menu.size());
		assertEquals(main.getString(R.string.ok), menu.getItem(0).getTitle());
		assertEquals(main.getString(R.string.cancel), menu.getItem(1).getTitle());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		turnTo(62);
		assertEquals(0, options().size());
	}

	@Test
	public void zoomDoublesThePageAndDragsPanIt() {
		start();
		turnTo(2);
		ComicImageView image = (ComicImageView) child(0);
		menu(12);
		assertTrue(image.zoom && board().zoom);
		// While zoomed in, a fling pans the page instead of turning it.
		fling(250, 200, 50, 200);
		assertPage(2);
		drag(200, 300, 150, 220, 150, 220);
		// The page is laid out again to check that the pan survives a layout pass.
		book().getCurrentView().requestLayout();
		idle();
		assertEquals(new Rect(-250, -80, 390, 470), new Rect(image.getLeft(),
				image.getTop(), image.getRight(), image.getBottom()));
		assertEquals(-250, board().getLeft());
		// Panning is clamped. A far drag right and down stops at (0, 0), and a far drag left and
		// up stops at (-320, -470).
		drag(10, 10, 900, 900, 900, 900);
		assertEquals(0, image.getLeft());
		assertEquals(0, image.getTop());
		drag(300, 460, -300, -300, -300, -300);
		assertEquals(-320, image.getLeft());
		assertEquals(-470, image.getTop());
		menu(13);
		assertFalse(image.zoom || board().zoom);
		assertEquals(0, image.getLeft());
		// A double tap switches zoom on and off again. Zooming out puts the page back at 0.
		doubleTap(100, 100);
		assertTrue(image.zoom && board().zoom);
		doubleTap(100, 100);
		assertFalse(image.zoom || board().zoom);
		assertEquals(0, image.getLeft());
		fling(250, 200, 50, 200);
		assertPage(3);
	}

	@Test
	public void backAsksBeforeExit() {
		start();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_dialog_title), shadowOf(exit).getTitle());
		// The negative button of the exit dialog moves the task to the back.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void currentPageSurvivesRecreation() {
		start();
		turnTo(3);
		// The page shown before recreation is shown again afterwards.
		main = controller.recreate().get();
		assertEquals(3, book().getDisplayedChild());
	}
}
