/*
 * Shows a comic as a full-screen flipper of pages: a start page, a contents page, a run of
 * drawable pages that each lay a drawing board over an image, and an end page. On first launch a
 * password dialog gates setup; a match stores a flag in shared preferences, so later launches go
 * straight to init. Touches reach onTouch, which feeds the gesture detector: flings turn pages
 * through checkFling, double taps toggle zoom, and drags pan a zoomed page. Menu and tools-dialog
 * actions start other activities for a result, and onActivityResult applies those results to the
 * current page's drawing board. The static currentPage is kept equal to the flipper's displayed
 * child, and closeMusic keeps the music playing while those activities are in front.
 */
package com.lanrilix.comicdrawing220024;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrilix.comicdrawing.model.ComicImage;
import com.lanrilix.comicdrawing.model.ContentButton;
import com.lanrilix.comicdrawing.model.ContentImage;
import com.lanrilix.comicdrawing.util.ComicViewFlipperAnimation;
import com.lanrilix.comicdrawing.util.Phone;
import com.lanrilix.comicdrawing.util.phone.setting.Setting;
import com.lanrilix.comicdrawing.view.ComicGroupView;
import com.lanrilix.comicdrawing.view.ComicImageView;
import com.lanrilix.comicdrawing.view.ComicViewFlipper;
import com.lanrilix.comicdrawing.view.ContentView;
import com.lanrilix.comicdrawing.view.DrawingBoardView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Main extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Name of the shared preferences file that holds the is_login flag.
	 */
	public static final String PREFS_NAME = "Setting";
	/**
	 * editTextIntent is reused for every text request, and its extras are refilled from
	 * editTextBundle each time, so the text editor receives the last accepted text settings.
	 */
	private Intent photoIntent, selectPhotoIntent,
			editBackgroundIntent = new Intent(),
			editTextIntent = new Intent(), editPenIntent = new Intent();
	/**
	 * Holds every page; a child's index is the page number kept in currentPage. It stays null
	 * until init runs, that is, while the password dialog is still open.
	 */
	private ComicViewFlipper comicFrameList;
	private DisplayMetrics displayMetrics;
	private AlertDialog.Builder loginDialog, loginErrorDialog, toolsDialog,
			exitDialog, builder;
	/**
	 * editTextBundle keeps the last accepted text result and editPenBundle the last pen result;
	 * both start empty.
	 */
	private Bundle loadSaveBundle, editBackgroundBundle = new Bundle(),
			editTextBundle = new Bundle(), editPenBundle = new Bundle();
	/**
	 * These values serve as menu item ids, and as the request codes of the activities that the
	 * pen, photo, text, share and setting items start.
	 */
	final private int undoMenu = 0, redoMenu = 1, penMenu = 2, photoMenu = 3,
			textMenu = 4, rubberMenu = 5, saveAsImageMenu = 6, shareMenu = 7,
			contentMenu = 8, okMenu = 9, cancelMenu = 10, settingMenu = 11,
			zoomInMenu = 12, zoomOutMenu = 13, toolsMenu = 14;
	/**
	 * init creates this player with no data source, and a setting result replaces it. It can
	 * become null when the setting chooses no music or the chosen file cannot be played.
	 */
	private MediaPlayer backgroundMusic;
	private Bitmap backgroundImage;
	private GestureDetector _gestureDetector;
	/**
	 * Whether the gesture detector handled the last touch event; onTouch pans the page only when
	 * it did not.
	 */
	private static boolean _hasFling;
	/**
	 * allowFling is false while the current page is zoomed, so drags pan instead of turning pages.
	 * While isPenMode is true the menu offers only OK and Cancel, and Back leaves pen mode.
	 * closeMusic is false while an activity started here is in front, so onPause leaves the music
	 * playing.
	 */
	private boolean allowFling = true, isPenMode, closeMusic = true;
	private Timer timer;
	/**
	 * The drawable pages use contextCount consecutive resource ids that start at contextPage: i =
	 * 0 gives contextPage and i = 59 gives contextPage + 59.
	 */
	private int bgColor, startPage = R.drawable.page_01,
			contentPage = R.drawable.page_02, contextPage = R.drawable.page_03,
			endPage = R.drawable.page_63, contextCount = 60;
	private String bgImage, email = "share@mail.example",
			tempPhotopath = null;
	private Drawable gbDrawable;

	/**
	 * totalPage is the flipper's child count: 1 start + 1 contents + 60 drawable + 1 end = 63
	 * pages, so the valid indexes are 0 to 62.
	 */
	public static int currentPage = 0, totalPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which runs later inside init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		displayMetrics = new DisplayMetrics();
		// These metrics supply the page size that init copies into Phone.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		final SharedPreferences.Editor settingEditor = settings.edit();
		// The flag defaults to false, so the first launch shows the password dialog.
		boolean isLogin = settings.getBoolean("is_login", false);
		if (isLogin) {
			init();
		} else {
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.alert_dialog_password, null);
			loginDialog = new AlertDialog.Builder(Main.this);
			loginDialog.setIcon(R.drawable.icon);
			loginDialog.setTitle(R.string.app_name);
			// The dialog cannot be cancelled, so the user must press one of its three buttons;
			// without the right password init never runs.
			loginDialog.setCancelable(false);
			loginDialog.setView(textEntryView);
			loginDialog.setPositiveButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EditText password = (EditText) textEntryView
									.findViewById(R.id.password_edit);
							// On a match the flag is committed before init, so the dialog is
							// skipped from then on. A mismatch shows an error dialog whose only
							// button ends the process.
							if (password.getText().toString().equals("PASSWORD_PLACEHOLDER")) {
								settingEditor.putBoolean("is_login", true);
								settingEditor.commit();
								init();
							} else {
								loginErrorDialog = new AlertDialog.Builder(
										Main.this);
								loginErrorDialog
										.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
								loginErrorDialog
										.setTitle(R.string.app_name);
								loginErrorDialog
										.setMessage(R.string.login_error_dialog_message);
								loginErrorDialog.setPositiveButton("確定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												System.exit(0);
											}
										});
								loginErrorDialog.show();
							}
						}
					});
			// Opens a web page in a viewer activity and then ends this process.
			loginDialog.setNegativeButton("查詢",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String url = "http://www.vendor.example/";
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
							System.exit(0);
						}
					});
			loginDialog.setNeutralButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
			loginDialog.show();
		}
	}

	private void init() {
		// The screen size goes into Phone before checkPhoneModel runs and before any page is built
		// from it.
		Phone.screenWidth = displayMetrics.widthPixels;
		Phone.screenHeight = displayMetrics.heightPixels;
		Phone.checkPhoneModel();
		comicFrameList = new ComicViewFlipper(this);
		comicFrameList.setOnTouchListener(this);
		ComicImageView comicImageView = new ComicImageView(this,
				new ComicImage(this, 0, 0, Phone.screenWidth,
						Phone.screenHeight, 255, 0, 0, 0, startPage));
		// Index 0 is the start page and index 1 the contents page.
		comicFrameList.addView(comicImageView);
		Vector<ContentButton> btnList = Phone.androidPhone.getContentButton();
		ContentView contentView = new ContentView(this, new ContentImage(this,
				0, 0, Phone.screenWidth, Phone.screenHeight, 255, 0, 0, 0,
				contentPage, btnList));
		comicFrameList.addView(contentView);
		// Each drawable page is a group whose child 0 is the image and child 1 is the drawing
		// board. Other methods cast getChildAt(1) to DrawingBoardView, so this order must be kept.
		// These groups fill indexes 2 to contextCount + 1.
		for (int i = 0; i < contextCount; i++) {
			ComicGroupView comicGroupView = new ComicGroupView(
					this);
			comicImageView = new ComicImageView(
					this,
					new ComicImage(this, 0, 0, Phone.screenWidth,
							Phone.screenHeight, 255, 0, 0, 0, contextPage + i));
			comicGroupView.addView(comicImageView);
			DrawingBoardView drawingBoardView = new DrawingBoardView(
					this, Phone.screenWidth, Phone.screenHeight,
					getContentResolver());
			comicGroupView.addView(drawingBoardView);
			comicFrameList.addView(comicGroupView);
		}
		comicImageView = new ComicImageView(this, new ComicImage(this, 0, 0,
				Phone.screenWidth, Phone.screenHeight, 255, 0, 0, 0, endPage));
		// The end page goes last, at index contextCount + 2.
		comicFrameList.addView(comicImageView);
		setContentView(comicFrameList);
		// Read only after every page has been added.
		totalPage = comicFrameList.getChildCount();
		_gestureDetector = new GestureDetector(this);
		_gestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
					// Acts only on drawable pages. Turning zoom off puts the image and board back
					// at full-screen size, which also undoes any panning, and allows flings again.
					// Turning zoom on blocks flings, so onTouch pans instead.
					public boolean onDoubleTap(MotionEvent e) {
						View view = comicFrameList.getChildAt(currentPage);
						if (view instanceof ComicGroupView) {
							ComicImageView civ = (ComicImageView) ((ComicGroupView) view)
									.getChildAt(0);
							DrawingBoardView dbv = (DrawingBoardView) ((ComicGroupView) view)
									.getChildAt(1);
							if (civ.zoom) {
								civ.zoom = false;
								civ.layout(0, 0, Phone.screenWidth,
										Phone.screenHeight);
								dbv.zoom = false;
								dbv.layout(0, 0, Phone.screenWidth,
										Phone.screenHeight);
								allowFling = true;
							} else {
								civ.zoom = true;
								civ.invalidate();
								dbv.zoom = true;
								dbv.invalidate();
								allowFling = false;
							}
							civ.invalidate();
							dbv.invalidate();
						}
						return false;
					}

					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}

					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;
					}

				});
		// The instance is not kept; checkFling uses only static members of that class.
		new ComicViewFlipperAnimation();
		timer = new Timer();
		// Runs System.gc every 1000 ms on the timer's own thread, starting at once;
		// onSaveInstanceState cancels it.
		timer.schedule(new TimerTask() {
			public void run() {
				System.gc();
			}
		}, 0, 1000);
		backgroundMusic = new MediaPlayer();
		backgroundMusic.setLooping(true);
		CharSequence[] toolsItem = { getResources().getText(R.string.pen),
				getResources().getText(R.string.photo),
				getResources().getText(R.string.text),
				getResources().getText(R.string.rubber) };
		toolsDialog = new AlertDialog.Builder(Main.this);
		toolsDialog.setIcon(android.R.drawable.ic_menu_edit);
		toolsDialog.setTitle(R.string.tools_dialog_title);
		// With -1 no item is preselected. The indexes follow toolsItem: 0 pen, 1 photo, 2 text, 3
		// rubber. The first three start activities, so closeMusic is cleared first to keep the
		// music playing while they are in front.
		toolsDialog.setSingleChoiceItems(toolsItem, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (which == 0) { // Pen
							closeMusic = false;
							Intent intent = new Intent(Main.this,
									ColorPickerActivity.class);
							startActivityForResult(intent, penMenu);
						} else if (which == 1) { // Photo
							closeMusic = false;
							Intent intent = new Intent();
							intent.setType("image/*"); // 取得影像時
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, photoMenu);
						} else if (which == 2) { // Text
							closeMusic = false;
							editTextIntent.setClass(Main.this,
									EditTextActivity.class);
							editTextIntent.putExtras(editTextBundle);
							startActivityForResult(editTextIntent, textMenu);
						} else if (which == 3) { // Rubber
							// The tools menu exists only on drawable pages, so the current view is
							// a group with its board at index 1. Rubber mode turns on pen mode,
							// which cuts the menu down to OK and Cancel.
							DrawingBoardView d = (DrawingBoardView) ((ViewGroup) comicFrameList
									.getCurrentView()).getChildAt(1);
							d.setPaintToRubber();
							isPenMode = true;
							d.setPenMode(isPenMode);
							d.setRubber(true);
							d.setPaint();
						}
					}
				});
		// Shown by the Back key outside pen mode. Exit ends the process, and the other button
		// moves the task to the back without finishing it.
		exitDialog = new AlertDialog.Builder(Main.this);
		exitDialog.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		exitDialog.setTitle(R.string.exit_dialog_title);
		exitDialog.setMessage(R.string.exit_dialog_message);
		exitDialog.setCancelable(true);
		exitDialog.setPositiveButton(R.string.exit_dialog_exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(0);
					}
				});
		exitDialog.setNegativeButton(R.string.exit_dialog_run_at_background,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						moveTaskToBack(true);
					}
				});
	}

	@Override
	protected void onPause() {
		// Music pauses only when no activity started here is in front.
		if (closeMusic && backgroundMusic != null) {
			backgroundMusic.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Starts the player on every resume, including returns from the activities started here.
		if (backgroundMusic != null) {
			backgroundMusic.start();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu opens. Normal mode gets nine items. Pen mode gets only OK and
		// Cancel, which end or keep drawing.
		if (!isPenMode) {
			menu.clear();
			menu.add(0, contentMenu, 0, R.string.content).setIcon(
					android.R.drawable.ic_menu_gallery);
			menu.add(0, toolsMenu, 1, R.string.tools).setIcon(
					android.R.drawable.ic_menu_edit);
			menu.add(0, saveAsImageMenu, 2, R.string.save_as_image).setIcon(
					android.R.drawable.ic_menu_save);
			menu.add(0, undoMenu, 3, R.string.undo).setIcon(
					android.R.drawable.ic_menu_revert);
			menu.add(0, redoMenu, 4, R.string.redo).setIcon(
					android.R.drawable.ic_menu_rotate);
			menu.add(0, shareMenu, 5, R.string.share).setIcon(
					android.R.drawable.ic_menu_share);
			menu.add(0, settingMenu, 6, R.string.setting).setIcon(
					android.R.drawable.ic_menu_preferences);
			menu.add(0, zoomInMenu, 7, R.string.zoom_in).setIcon(
					android.R.drawable.ic_menu_zoom);
			menu.add(0, zoomOutMenu, 8, R.string.zoom_out).setIcon(
					android.R.drawable.ic_menu_search);
		} else {
			menu.clear();
			menu.add(0, okMenu, 0, R.string.ok);
			menu.add(0, cancelMenu, 1, R.string.cancel);
		}
		// Pages 0, 1 and the last page have no drawing board, so they show an empty menu; with 63
		// pages these are indexes 0, 1 and 62.
		if (currentPage == 0 || currentPage == 1 || currentPage == totalPage - 1) {
			menu.clear();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureid, MenuItem item) {
		switch (item.getItemId()) {
		// Undo and redo act on the board of the current page; the menu offers them only on
		// drawable pages.
		case undoMenu:
			DrawingBoardView dUndo = (DrawingBoardView) ((ViewGroup) comicFrameList
					.getCurrentView()).getChildAt(1);
			dUndo.undo();
			break;
		case redoMenu:
			DrawingBoardView dRedo = (DrawingBoardView) ((ViewGroup) comicFrameList
					.getCurrentView()).getChildAt(1);
			dRedo.redo();
			break;
		// The pen, photo, text and rubber ids are not added by onPrepareOptionsMenu; these cases
		// mirror the tools dialog branches.
		case penMenu:
			Intent intent = new Intent(Main.this, ColorPickerActivity.class);
			startActivityForResult(intent, penMenu);

			break;
		case photoMenu:
			intent = new Intent();
			intent.setType("image/*"); // 取得影像時
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, photoMenu);
			break;
		case textMenu:
			editTextIntent.setClass(Main.this, EditTextActivity.class);
			editTextIntent.putExtras(editTextBundle);
			startActivityForResult(editTextIntent, textMenu);
			break;
		case rubberMenu:
			DrawingBoardView d = (DrawingBoardView) ((ViewGroup) comicFrameList
					.getCurrentView()).getChildAt(1);
			d.setPaintToRubber();
			isPenMode = true;
			d.setPenMode(isPenMode);
			d.setRubber(true);
			d.setPaint();
			break;
		case saveAsImageMenu:
			SaveAsImage();
			break;
		case shareMenu:
			// share
			closeMusic = false;
			tempPhotopath = SaveAsImage();
			// Nothing is shared when saving failed, and no activity is started.
			if (tempPhotopath == null) {
				closeMusic = true;
				break;
			}
			Intent intent2 = new Intent(Intent.ACTION_SEND);
			intent2.setType("image/jpeg");
			intent2.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			intent2.putExtra(Intent.EXTRA_SUBJECT, "Congratulations");
			intent2.putExtra(Intent.EXTRA_TEXT, "Congratulations");
			// The saved path is absolute, so the prefix turns it into a file URI.
			intent2.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + tempPhotopath));
			startActivityForResult(Intent.createChooser(intent2, "Share"), shareMenu);
			break;
		case contentMenu:
			// currentPage is set first so it keeps matching the displayed child; here the page
			// jumps with no fling animation chosen.
			currentPage = 1;
			comicFrameList.setDisplayedChild(currentPage);
			break;
		case okMenu:
			// Leaves pen mode; the next menu opening shows the full menu again.
			isPenMode = false;
			DrawingBoardView dv = (DrawingBoardView) ((ViewGroup) comicFrameList
					.getCurrentView()).getChildAt(1);
			dv.setPenMode(isPenMode);
			break;
		case cancelMenu:

			break;
		case settingMenu:
			closeMusic = false;
			intent = new Intent(Main.this, SettingActivity.class);
			startActivityForResult(intent, settingMenu);
			break;
		case zoomInMenu:
			View view1 = comicFrameList.getChildAt(currentPage);
			if (view1 instanceof ComicGroupView) {
				ComicImageView civ = (ComicImageView) ((ComicGroupView) view1)
						.getChildAt(0);
				civ.zoom = true;
				civ.invalidate();
				DrawingBoardView dbv = (DrawingBoardView) ((ComicGroupView) view1)
						.getChildAt(1);
				dbv.zoom = true;
				dbv.invalidate();
			}
			// Flinging is blocked even when the page is not a group, but the menu is empty on
			// those pages.
			allowFling = false;
			break;
		case zoomOutMenu:
			view1 = comicFrameList.getChildAt(currentPage);
			if (view1 instanceof ComicGroupView) {
				ComicImageView civ = (ComicImageView) ((ComicGroupView) view1)
						.getChildAt(0);
				civ.zoom = false;
				// Going back to the full-screen rectangle removes any offset that panning in
				// onTouch applied.
				civ.layout(0, 0, Phone.screenWidth, Phone.screenHeight);
				civ.invalidate();
				DrawingBoardView dbv = (DrawingBoardView) ((ComicGroupView) view1)
						.getChildAt(1);
				dbv.zoom = false;
				dbv.layout(0, 0, Phone.screenWidth, Phone.screenHeight);
				dbv.invalidate();
				allowFling = true;
			}
			break;
		case toolsMenu:
			toolsDialog.show();
			break;
		}
		return super.onMenuItemSelected(featureid, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request codes are the menu ids of the pen, photo, text, share and setting items, as
		// passed to startActivityForResult.
		if (requestCode == penMenu) { // Draw
			// Any exception here is caught and ignored. Because isPenMode is set before the paint
			// is read, a result without extras can leave pen mode on.
			if (resultCode == RESULT_OK) {
				switch (resultCode) {
				case RESULT_OK:
					try {
						editPenBundle = intent.getExtras();
						isPenMode = true;
						DrawingBoardView d = (DrawingBoardView) ((ViewGroup) comicFrameList
								.getCurrentView()).getChildAt(1);
						d.setPenMode(isPenMode);
						d.setRubber(false);
						d.setPaint(intent.getExtras().getInt("color"), intent
								.getExtras().getInt("stroke_width"));
					} catch (Exception e) {
					}
					break;
				}

			}
			// Reset whatever the result, so onPause pauses the music again.
			closeMusic = true;
		} else if (requestCode == photoMenu) { // Photo
			if (resultCode == RESULT_OK) {
				switch (resultCode) {
				case RESULT_OK:
					DrawingBoardView d = (DrawingBoardView) ((ViewGroup) comicFrameList
							.getCurrentView()).getChildAt(1);
					// The picked content URI is passed as a string, then saveTemp runs on the
					// board.
					d.createImage(intent.getData().toString());
					d.saveTemp();
					break;
				}

			}
			closeMusic = true;
		} else if (requestCode == textMenu) { // Text
			switch (resultCode) {
			case RESULT_OK:
				// Kept so the next text request sends these values back to the editor through
				// editTextIntent.
				editTextBundle = intent.getExtras();
				DrawingBoardView d = (DrawingBoardView) ((ViewGroup) comicFrameList
						.getCurrentView()).getChildAt(1);
				d.createText(editTextBundle.getString("text"),
						editTextBundle.getInt("textColor"),
						editTextBundle.getInt("textSize"));
				d.saveTemp();
				break;
			}
			closeMusic = true;
		} else if (requestCode == shareMenu) { // share
			closeMusic = true;
		} else if (requestCode == settingMenu) { // setting
			switch (resultCode) {
			case RESULT_OK:
				String backgroundMusicPath = intent.getExtras().getString(
						"background_music");
				// The old player is stopped and released before replacement. The literal string
				// "null" means no background music, so nothing new is started; there is then no
				// player, as there is when create fails on a file that cannot be played.
				if (backgroundMusic != null) {
					backgroundMusic.stop();
					backgroundMusic.release();
					backgroundMusic = null;
				}
				// Any casing of "null" counts as no music.
				if (!backgroundMusicPath.equalsIgnoreCase("null")) {
					backgroundMusic = MediaPlayer.create(this,
							Uri.parse(backgroundMusicPath));
					if (backgroundMusic != null) {
						backgroundMusic.setLooping(true);
						backgroundMusic.start();
					}
				}
				break;
			}
			closeMusic = true;

		}
	}

	/**
	 * Returns the absolute path of the saved PNG, or null if any step throws, after telling the
	 * user that saving failed.
	 */
	public String SaveAsImage() {
		Bitmap bitmap = null, newbitmap = null;
		try {

			// Capturing the root view takes in the whole window, not just the page view. The copy
			// is cut to the top-left screen-sized rectangle, and it throws if the cache is
			// smaller.
			View v = comicFrameList.getCurrentView().getRootView();
			v.setDrawingCacheEnabled(true);
			bitmap = v.getDrawingCache();
			newbitmap = Bitmap.createBitmap(bitmap, 0, 0, Phone.screenWidth,
					Phone.screenHeight);
			v.setDrawingCacheEnabled(false);
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			// The file name is a fourteen-digit timestamp to the second, so two saves within the
			// same second write to the same file and the second replaces the first.
			String path = extStorageDirectory + "/MyWeddingApps";
			File folder = new File(path);
			// The result is not checked; if the folder cannot be made, opening the stream throws
			// and the catch reports the failure.
			folder.mkdirs();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar cal = Calendar.getInstance();
			Date date = cal.getTime();
			String currentDate = dateFormat.format(date);
			File file = new File(path, currentDate + ".png");
			FileOutputStream outStream = new FileOutputStream(file);
			newbitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			// The capture and its copy are both released only after the PNG has been written and
			// the stream closed.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (!newbitmap.isRecycled()) {
				newbitmap.recycle();
			}
			// Broadcasts a media-mounted intent for the storage root, which prompts a rescan of
			// that volume.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
			return path + "/" + currentDate + ".png";

		} catch (Exception e) {
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
			return null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first leaves pen mode. Outside pen mode it shows the exit dialog, or ends at once
		// if init never built that dialog. Returning true stops the default Back handling, which
		// would finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPenMode) {
				isPenMode = false;
				DrawingBoardView dv = (DrawingBoardView) ((ViewGroup) comicFrameList
						.getCurrentView()).getChildAt(1);
				dv.setPenMode(isPenMode);
			} else {
				if (exitDialog != null) {
					exitDialog.show();
				} else {
					System.exit(0);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在螢幕旋轉、掛起應用程式、前景被其他應用程式搶佔時，將會呼叫此方法保存 狀態。復原上次儲存的狀態時，將會在 onCreate、onStart 或
	 * onRestoreInstanceState 被呼叫。
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onRestoreInstanceState.
		outState.putInt("currectPage", currentPage);
		// The timer and the pages exist only after init(), so not while the password dialog is up.
		if (timer != null) {
			timer.cancel();
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// currentPage is restored even before init. With no flipper, because the login dialog is
		// still up, nothing else is restored.
		currentPage = savedInstanceState.getInt("currectPage");
		if (comicFrameList == null) {
			return;
		}
		comicFrameList.setDisplayedChild(currentPage);
		timer.schedule(new TimerTask() {
			public void run() {
				System.gc();
			}
		}, 0, 1000);
	}

	// 以下兩種都可以實作在OnGesture中，手勢的監聽器，另用Touch事件來觸控的監聽
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (allowFling) {
			return checkFling(e1, e2);
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * At ACTION_DOWN these hold the image's top-left corner minus the touch point, so moves keep
	 * that same offset. With left -100 and touch x 300, tempX is -400; moving to x 350 gives left
	 * -50.
	 */
	int tempX, tempY;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector always sees the event first so that flings and double taps are recognised.
		// Panning runs only when it did not handle the event and flinging is blocked, that is,
		// when the page is zoomed. Returning true keeps the rest of the gesture coming here.
		_hasFling = _gestureDetector.onTouchEvent(event);
		if (!_hasFling && !allowFling) {
			// ACTION_MASK strips the pointer index bits, so multi-touch events match too.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				View view1 = comicFrameList.getChildAt(currentPage);
				if (view1 instanceof ComicGroupView) {
					ComicImageView civ = (ComicImageView) ((ComicGroupView) view1)
							.getChildAt(0);
					tempX = (int) (civ.getLeft() - event.getX());
					tempY = (int) (civ.getTop() - event.getY());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				view1 = comicFrameList.getChildAt(currentPage);
				if (view1 instanceof ComicGroupView) {
					ComicImageView civ = (ComicImageView) ((ComicGroupView) view1)
							.getChildAt(0);
					// The zoomed image is taken as twice its bitmap size in each direction, and
					// right and bottom are measured from the same shifted origin.
					int left = (int) event.getX() + tempX, top = (int) event
							.getY() + tempY, right = (int) event.getX()
							+ civ.getComicImage().getImage().getWidth() * 2
							+ tempX, bottom = (int) event.getY()
							+ civ.getComicImage().getImage().getHeight() * 2
							+ tempY;
					// left is clamped to the range -screenWidth to 0 and top to -screenHeight to
					// 0; with a width of 480, a left of 20 becomes 0 and -600 becomes -480. For
					// right the view's own width is applied last, so it wins; for bottom the
					// screen height is applied last, so it wins.
					if (left > 0) {
						left = 0;
					}
					if (left < Phone.screenWidth * -1) {
						left = Phone.screenWidth * -1;
					}
					if (top > 0) {
						top = 0;
					}
					if (top < Phone.screenHeight * -1) {
						top = Phone.screenHeight * -1;
					}
					if (right < Phone.screenWidth) {
						right = Phone.screenWidth;
					}
					if (right > civ.getWidth()) {
						right = civ.getWidth();
					}
					if (bottom > civ.getHeight()) {
						bottom = civ.getHeight();
					}
					if (bottom < Phone.screenHeight) {
						bottom = Phone.screenHeight;
					}
					// The board gets the same rectangle, so strokes stay lined up with the image.
					civ.layout(left, top, right, bottom);
					DrawingBoardView dbv = (DrawingBoardView) ((ComicGroupView) view1)
							.getChildAt(1);
					dbv.layout(left, top, right, bottom);
				}
				break;
			}
		}
		return true;
	}

	/**
	 * The axis with the larger travel decides the direction, and travel must be more than 120
	 * pixels. A left or downward swipe shows the next page, and a right or upward swipe shows the
	 * previous one. currentPage wraps from the last page to 0 and from 0 to the last page, just as
	 * the flipper does. For example, x going from 400 to 250 with 30 pixels of vertical travel
	 * moves to the next page. A turn starts only while mIsFling is false; this class sets it true
	 * and nothing here clears it. The method returns true for any swipe past the threshold, even
	 * when the turn is skipped, and false for short or exactly diagonal swipes.
	 */
	private Boolean checkFling(MotionEvent e1, MotionEvent e2) {
		if (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) { // 向左右滑動
			if ((e1.getX() - e2.getX()) > 120) { // 向左滑動
				if (!ComicViewFlipperAnimation.mIsFling) {
					comicFrameList
							.setInAnimation(ComicViewFlipperAnimation.flipPageUpIn);
					comicFrameList
							.setOutAnimation(ComicViewFlipperAnimation.flipPageUpOut);
					ComicViewFlipperAnimation.mIsFling = true;
					if (currentPage >= totalPage - 1) {
						currentPage = 0;
					} else {
						currentPage++;
					}
					Setting.allowLayout = true;
					comicFrameList.showNext();
				}
				return true;
			} else if ((e1.getX() - e2.getX()) < -120) { // 向右滑動
				if (!ComicViewFlipperAnimation.mIsFling) {
					comicFrameList
							.setInAnimation(ComicViewFlipperAnimation.flipPageDownIn);
					comicFrameList
							.setOutAnimation(ComicViewFlipperAnimation.flipPageDownOut);
					ComicViewFlipperAnimation.mIsFling = true;
					if (currentPage <= 0) {
						currentPage = totalPage - 1;
					} else {
						currentPage--;
					}
					Setting.allowLayout = true;
					comicFrameList.showPrevious();
				}
				return true;
			}
		} else if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
				- e2.getX())) { // 向上下滑動
			if ((e1.getY() - e2.getY()) > 120) { // 向上滑動
				if (!ComicViewFlipperAnimation.mIsFling) {
					comicFrameList
							.setInAnimation(ComicViewFlipperAnimation.flipPageDownIn);
					comicFrameList
							.setOutAnimation(ComicViewFlipperAnimation.flipPageDownOut);
					ComicViewFlipperAnimation.mIsFling = true;
					if (currentPage <= 0) {
						currentPage = totalPage - 1;
					} else {
						currentPage--;
					}
					Setting.allowLayout = true;
					comicFrameList.showPrevious();
				}
				return true;
			} else if ((e1.getY() - e2.getY()) < -120) { // 向下滑動
				if (!ComicViewFlipperAnimation.mIsFling) {
					comicFrameList
							.setInAnimation(ComicViewFlipperAnimation.flipPageUpIn);
					comicFrameList
							.setOutAnimation(ComicViewFlipperAnimation.flipPageUpOut);
					ComicViewFlipperAnimation.mIsFling = true;
					if (currentPage >= totalPage - 1) {
						currentPage = 0;
					} else {
						currentPage++;
					}
					Setting.allowLayout = true;
					comicFrameList.showNext();
				}
				return true;
			}
		}
		return false;
	}
}
