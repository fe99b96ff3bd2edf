/*
 * Robolectric tests of the collage activity's first screen, its frame and texture switching, and
 * its back handling, checked through pixel colors, child counts and view visibility.
 */
package com.libs.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

import org.junit.Test;

import spcm.diwaliphotoframe.diwaliphotoeditor.R;

public class StartTest extends CollageTest {
	private int border() {
		// Five pixels inside the left edge at mid-height hits the frame's border texture, not a
		// photo slot.
		return pixel(a.collageView.bounds.left + 5, a.collageView.bounds.centerY());
	}

	/** Also the README's run: writes target/screen.png. */
	@Test
	public void startShowsTexturedFrameAddButtonsMenuAndFrameList() throws Exception {
		launch();
		View root = a.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The screen is written before the asserts run, so the image exists even when an assertion
		// fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, AppConfig.screenHeight);
		assertEquals(0xff8b5a2b, border());
		float[] add = slot(0);
		// The add button's color is expected 15 pixels up and to the left of slot 0's point.
		assertEquals(0xff2e7d32, screen.getPixel((int) add[0] - 15, (int) add[1] - 15));
		assertTrue(a.findViewById(R.id.imgClickSave).isShown());
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.linear2)).getChildCount());
	}

	@Test
	public void frameChangeRelaysPhotosAndDropsTheExtraOnes() throws Exception {
		launch();
		LinearLayout frames = a.findViewById(R.id.linear2);
		// The third frame entry has four slots; going back to the second drops the fourth photo
		// and keeps the others in place.
		frames.getChildAt(2).performClick();
		assertEquals(4, a.collageView.getPhotoSlotCount());
		int[] colors = { RED, BLUE, 0xff00ff00, 0xffffff00 };
		for (int i = 0; i < 4; i++) {
			addPhoto(i, photo(colors[i], colors[i]));
		}
		frames.getChildAt(1).performClick();
		assertEquals(3, a.collageView.getPhoto().size());
		assertEquals(RED, pixel(slot(0)));
		assertEquals(0xff00ff00, pixel(slot(2)));
		Bitmap frame = a.collageView.getImage();
		frames.getChildAt(1).performClick();
		// Choosing the frame that is already shown keeps the same Bitmap, so nothing is reloaded.
		assertSame(frame, a.collageView.getImage());
	}

	@Test
	public void textureFillsTheFrame() {
		launch();
		click(R.id.imgClickTexture);
		LinearLayout textures = a.findViewById(R.id.linearColor1);
		// The panel has one child for each FrameData.textures entry.
		assertEquals(FrameData.textures.length, textures.getChildCount());
		textures.getChildAt(2).performClick();
		assertEquals(0xff43a047, border());
		click(R.id.imgColor1);
		assertFalse(a.findViewById(R.id.layoutIncludeColor).isShown());
	}

	@Test
	public void backClosesTheOpenPanelThenLeaves() {
		launch();
		click(R.id.imgClickDraw);
		// Back first closes the open panel and only finishes the activity once no panel is shown.
		a.onBackPressed();
		assertFalse(a.findViewById(R.id.layoutIncludeSeekbar).isShown());
		click(R.id.imgClickFrame);
		a.onClickBack(null);
		assertFalse(a.findViewById(R.id.layoutIncludeStyle).isShown());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
