/*
 * Robolectric tests that drive the collage activity in the inherited field a through picking
 * photos, sampling large files, saving and sharing, removing temp files, and the double-tap
 * dialogs for photos and stickers. Most tests seed the album or slots with helpers such as album,
 * photo, launch and addPhoto. They then check the outcome by reading pixel colors at slot points,
 * by reading intents recorded by Robolectric shadows, or by counting a.collageView.getPhoto().
 * Media.files and StoragePaths.savePath are static state that the tests read or change.
 */
package com.libs.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import spcm.diwaliphotoframe.diwaliphotoeditor.Activity_Share_Bitmap;
import spcm.diwaliphotoframe.diwaliphotoeditor.R;

public class PhotoTest extends CollageTest {
	/**
	 * Assumes the album grid is the first child of the content view, so a layout that wraps the
	 * grid in another view would break this helper.
	 */
	private GridView albumGrid(Intent pick) {
		Activity album = Robolectric.buildActivity(Activity_Album.class, pick).setup().get();
		return (GridView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void addButtonPicksFromTheAlbumIntoTheSlot() throws Exception {
		album(photo(RED, RED), photo(BLUE, BLUE));
		launch();
		tap(slot(1));
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		GridView grid = albumGrid(pick.intent);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second album entry, the BLUE photo; the album's result intent is then
		// handed back to the collage activity just as the platform would deliver it.
		grid.performItemClick(null, 1, 1);
		Activity album = (Activity) grid.getContext();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		idle();
		float[] s = slot(1);
		assertEquals(BLUE, pixel(s));
		// k scales from a frame space 300 units wide to the on-screen bounds; the point (20, 210)
		// in that space must not turn BLUE, so the picked photo stays inside its slot.
		float k = a.collageView.bounds.width() / 300;
		assertNotEquals(BLUE, pixel(a.collageView.bounds.left + 20 * k, a.collageView.bounds.top + 210 * k));
		drag(s[0], s[1], s[0] + 30, s[1]);
		float[] m = new float[9];
		((Sticker) a.collageView.getPhoto().get(0)).matrix.getValues(m);
		// The check holds when the translation began at s[0] - 100 × scale, for example scale 0.5
		// and s[0] = 200 give 150 before the drag and 180 after it, and 180 - (200 - 50) = 30.
		assertEquals(30, m[Matrix.MTRANS_X] - (s[0] - 100 * m[Matrix.MSCALE_X]), 0.5f);
		Media.files.clear();
		// A grid built after the list is cleared shows nothing, so the adapter count follows
		// Media.files.
		assertEquals(0, albumGrid(pick.intent).getAdapter().getCount());
	}

	@Test
	public void largePicturesAreSampledDownToFit() throws Exception {
		Bitmap big = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
		File f = File.createTempFile("big", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			big.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A sample factor of 4 turns 1000×800 into 250×200, which fits 320×470, while factor 2
		// would still be 500 wide.
		assertEquals(250, BitmapLoader.loadBitmap(null, 320, 470, true, null, f.getPath()).getWidth());
	}

	@Test
	public void startsWithTheMediaStorePhotosInSlotsOneTwo() throws Exception {
		album(photo(RED, RED), photo(BLUE, BLUE));
		launch(1, 2);
		assertEquals(RED, pixel(slot(0)));
		assertEquals(BLUE, pixel(slot(1)));
		RectF b = a.collageView.bounds;
		float[] c = new FrameData().getCenters(a.frameIndex)[1];
		// mapToCanvas gets a Point of (left + right, top + bottom) and a zero-size rect at the
		// centre of frame slot 1, and its far corner must land within 1 pixel of slot(1).
		RectF m = a.mapToCanvas(new Point((int) (b.left + b.right), (int) (b.top + b.bottom)), new RectF(c[0], c[1], c[0], c[1]));
		assertEquals(slot(1)[0], m.right, 1);
		assertEquals(slot(1)[1], m.bottom, 1);
	}

	@Test
	public void saveWaitsForEverySlotThenWritesAndShares() throws Exception {
		launch();
		addPhoto(0, photo(RED, RED));
		click(R.id.imgClickSave);
		// With slot 1 empty, Save only shows a toast and leaves savedImagePath null.
		assertEquals("Please Add All photo and than Save Collage !!!", ShadowToast.getTextOfLatestToast());
		assertNull(a.savedImagePath);
		addPhoto(1, photo(BLUE, BLUE));
		click(R.id.imgClickSave);
		File saved = new File(a.savedImagePath);
		assertEquals(StoragePaths.savePath, saved.getParent());
		assertTrue(saved.length() > 0);
		float[] s = slot(1);
		// The saved image uses the same coordinates as the screen, so slot(1) in the file reads
		// BLUE.
		assertEquals(BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel((int) s[0], (int) s[1]));
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(saved.getPath(), show.getStringExtra("iimage"));

		Activity share = Robolectric.buildActivity(Activity_Share_Bitmap.class, show).setup().get();
		ImageView image = (ImageView) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel((int) s[0], (int) s[1]));
		image.performClick();
		// The started intent wraps the real ACTION_SEND intent in EXTRA_INTENT, and its stream Uri
		// points at the saved file.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(saved.getPath(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
	}

	@Test
	public void saveRequestWritesTheCollageToItsPath() throws Exception {
		launch();
		addPhoto(0, photo(RED, RED));
		File out = File.createTempFile("collage", ".png");
		// Request 101 with a savepath extra writes the file even though slot 1 is still empty,
		// unlike the Save button.
		a.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("savepath", out.getPath()));
		idle();
		float[] s = slot(0);
		assertEquals(RED, BitmapFactory.decodeFile(out.getPath()).getPixel((int) s[0], (int) s[1]));
	}

	@Test
	public void destroyDeletesTheTempFolder() throws Exception {
		launch();
		File temp = new File(Environment.getExternalStorageDirectory() + "/dcim/" + AppConfig.appFolder + "/temp");
		// Nested content checks that onDestroy removes the folder recursively and not only when it
		// is empty.
		new File(temp, "part").mkdirs();
		new File(temp, "part/photo.png").createNewFile();
		a.onDestroy();
		assertFalse(temp.exists());
	}

	private Dialog tapPhoto() {
		doubleTap(slot(0));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void doubleTapOnAPhotoFlipsFiltersOrCancels() throws Exception {
		launch();
		addPhoto(0, photo(RED, BLUE));
		float[] s = slot(0);
		tap(s);
		// A single tap opens no dialog; only the double tap in tapPhoto does.
		assertNull(ShadowDialog.getLatestDialog());
		// The photo has RED to the left of the slot point, so a horizontal flip puts BLUE there.
		assertEquals(RED, pixel(s[0] - 20, s[1]));
		tapPhoto().findViewById(R.id.linearDoubleClickFlip).performClick();
		assertEquals(BLUE, pixel(s[0] - 20, s[1]));
		tapPhoto().findViewById(R.id.linearDoubleClickFilter).performClick();
		int grey = pixel(s[0] - 20, s[1]);
		// A filtered pixel has equal blue and green channels and is no longer BLUE.
		assertTrue((grey & 0xff) == (grey >> 8 & 0xff) && grey != BLUE);
		Dialog d = tapPhoto();
		d.findViewById(R.id.linearDoubleClickCancel).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void replacePutsThePickedImageInTheSameSlot() throws Exception {
		album(photo(RED, RED), photo(BLUE, BLUE));
		launch();
		addPhoto(0, photo(RED, RED));
		Uri[] picked = { ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2),
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99),
				Uri.fromFile(new File(photo(RED, RED))), Uri.parse("http://localhost/photo.png") };
		// The expected colors show that media id 99 and the http Uri leave the slot as it was,
		// BLUE and then RED.
		int[] shown = { BLUE, BLUE, RED, RED };
		for (int i = 0; i < picked.length; i++) {
			tapPhoto().findViewById(R.id.linearDoubleClickReplace).performClick();
			IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(9072, pick.requestCode);
			shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked[i]));
			idle();
			assertEquals(shown[i], pixel(slot(0)));
			// Replacing swaps the image in place and never adds a second entry.
			assertEquals(1, a.collageView.getPhoto().size());
		}
	}

	@Test
	public void doubleTapOnAStickerAsksBeforeDeleting() {
		launch();
		a.onClick(a.findViewById(R.id.imgClickSticker));
		// The sticker goes on at the centre of the bounds, which is where the double taps below
		// land.
		a.onTextureSelected(R.drawable.sticker1);
		float x = a.collageView.bounds.centerX(), y = a.collageView.bounds.centerY();
		doubleTap(x, y);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteNo).performClick();
		assertEquals(1, a.collageView.getPhoto().size());
		doubleTap(x, y);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteYes).performClick();
		assertEquals(0, a.collageView.getPhoto().size());
	}
}
