/*
 * Base class for Robolectric tests of the editor. Each test launches the launcher, reuses the
 * intent the launcher starts, and builds Activity_Main1 from it. The collage view is then driven
 * with synthetic touch events. AsyncTasks run inline and the main looper is idled after each step,
 * so every action completes before the next assertion. Native graphics mode gives real pixels for
 * the colour checks. A content provider under authority "media" serves picture files through the
 * standard image Uri.
 */
package com.libs.points;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import spcm.diwaliphotoframe.diwaliphotoeditor.Activity_Start;

/** Starts the editor from the launcher and plays the user and the host's media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CollageTest {
	static final int RED = 0xffff0000, BLUE = 0xff0000ff;
	Activity_Main1 a;
	/**
	 * Event clock for touches; each tap or drag starts 1000 ms later, so two taps in a row are not
	 * taken as a double tap.
	 */
	private long time = 10000;

	@Before
	public void runTasksInTurn() {
		// Runs every AsyncTask on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// files is static, so it is emptied before each test to stop one test's album leaking into
		// the next.
		Media.files.clear();
	}

	void launch(long... photoIds) {
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		// Given ids replace the empty photo list the launcher put in the intent.
		if (photoIds.length > 0) {
			next.putExtra("photo_id_list", photoIds);
		}
		a = Robolectric.buildActivity(Activity_Main1.class, next).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	int pixel(float... at) {
		return a.captureCollage().getPixel((int) at[0], (int) at[1]);
	}

	float[] slot(int i) {
		float[] c = new FrameData().getCenters(a.frameIndex)[i];
		// Uses the same scaling as the view's add buttons, so the result is the centre of slot i's
		// button on screen.
		float k = a.collageView.bounds.width() / a.collageView.getImage().getWidth();
		return new float[] { a.collageView.bounds.left + c[0] * k, a.collageView.bounds.top + c[1] * k };
	}

	void touch(int action, float x, float y) {
		a.collageView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
		idle();
	}

	void tap(float... at) {
		time += 1000;
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
	}

	void doubleTap(float... at) {
		tap(at);
		// From time 10000 the first tap goes down at 11000; winding back to 10100 puts the second
		// down at 11100, 100 ms later and inside the double-tap timeout.
		time -= 900;
		tap(at);
	}

	void drag(float x0, float y0, float x1, float y1) {
		time += 1000;
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Taps the slot's add button and returns the picked file as the album would. */
	void addPhoto(int slot, String path) {
		tap(slot(slot));
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answers the album request with the chosen path, as a tap in the album grid would.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", path));
		idle();
	}

	/** A picture file, its left half in one colour and its right half in another. */
	static String photo(int left, int right) throws Exception {
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(left);
		// Columns 100 to 199 make the right half.
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				b.setPixel(x, y, right);
			}
		}
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** Moves the open colour picker to the middle of its hue bar and presses OK. */
	static void pickColor() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		View hue = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// Touches the hue bar at half its height, then confirms the choice.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The device's media store: the files given are rows 1, 2, ... */
	static void album(String... paths) {
		Media.files.addAll(Arrays.asList(paths));
		// Registers the provider under authority "media", the authority of the media store's image
		// Uri.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	public static class Media extends ContentProvider {
		static final ArrayList<String> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			String id = uri.getLastPathSegment();
			for (int i = 0; i < files.size(); i++) {
				// A Uri ending in "media", such as the images content Uri, returns every file; a
				// number n returns only file n. After album(p, q), a Uri ending in "2" yields q.
				if (id.equals("media") || id.equals(String.valueOf(i + 1))) {
					c.addRow(new Object[] { files.get(i) });
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
