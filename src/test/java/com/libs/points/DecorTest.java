/*
 * Tests freehand drawing, stickers and both text editors through the editor's buttons and dialogs.
 * Each test checks the result as pixels of the captured collage, as items in the collage view, as
 * state of the text dialog's widgets, or as values in default shared preferences. PAINT is the
 * colour that strokes and inline text get when no colour has been picked.
 */
package com.libs.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import spcm.diwaliphotoframe.diwaliphotoeditor.R;

public class DecorTest extends CollageTest {
	private static final int PAINT = 0xfff31919;

	private void stroke() {
		// A horizontal stroke along y = 100 from x = 40 to x = 280, so x = 160 lies on it.
		drag(40, 100, 280, 100);
	}

	private int stored(String key) {
		return PreferenceManager.getDefaultSharedPreferences(a).getInt(key, 0);
	}

	private boolean keyboardShown() {
		return shadowOf((InputMethodManager) a.getSystemService(Activity_Main1.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	private static boolean holds(Bitmap b, int color) {
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				if (b.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void strokesAreDrawnOnlyInDrawMode() {
		launch();
		stroke();
		// Outside draw mode the drag leaves that pixel at 0.
		assertEquals(0, pixel(160, 100));
		click(R.id.imgClickDraw);
		stroke();
		assertEquals(PAINT, pixel(160, 100));
	}

	@Test
	public void brushSizeSetsTheWidthOfTheNextStrokes() {
		launch();
		click(R.id.imgClickDraw);
		SeekBar size = a.findViewById(R.id.dummy2);
		size.setProgress(30);
		stroke();
		// y = 112 is 12 pixels off the stroke's centre, more than half of the default width of 10,
		// so it is painted only if the new size widened the stroke.
		assertEquals(PAINT, pixel(160, 112));
		click(R.id.dummy4);
		assertFalse(size.isShown());
	}

	@Test
	public void pickedColourPaintsAndStaysForTheNextStart() {
		launch();
		click(R.id.imgClickDraw);
		click(R.id.dummy6);
		pickColor();
		// The picked colour is saved under "color_1"; the second launch below must paint with it
		// again.
		int color = stored("color_1");
		assertNotEquals(PAINT, color);
		stroke();
		assertEquals(color, pixel(160, 100));
		launch();
		click(R.id.imgClickDraw);
		stroke();
		assertEquals(color, pixel(160, 100));
	}

	@Test
	public void undoRemovesTheLastStrokeAndRedoBringsItBack() {
		launch();
		click(R.id.imgClickDraw);
		stroke();
		// Undo clears the stroke's pixel, redo restores it, and the close button hides the drawing
		// controls.
		click(R.id.dummy8);
		assertEquals(0, pixel(160, 100));
		click(R.id.dummy10);
		assertEquals(PAINT, pixel(160, 100));
		click(R.id.dummy12);
		assertFalse(a.findViewById(R.id.layoutIncludeSeekbar).isShown());
	}

	private void addSticker(int i) {
		click(R.id.imgClickSticker);
		Dialog d = ShadowDialog.getLatestDialog();
		((GridView) d.findViewById(R.id.gridDecoreSticker)).getChildAt(i).performClick();
		idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void stickerDialogAddsTheTappedStickerInTheMiddle() {
		launch();
		float x = a.collageView.bounds.centerX(), y = a.collageView.bounds.centerY();
		addSticker(0);
		// The second sticker covers the first at the centre, because later items are drawn on top.
		assertEquals(0xffe53935, pixel(x, y));
		addSticker(3);
		assertEquals(0xfffb8c00, pixel(x, y));
		assertTrue(((Sticker) a.collageView.getPhoto().get(1)).isDecoration());
	}

	@Test
	public void stickerDragsTurnsByItsHandleAndGoesWithAFrameChange() {
		launch();
		addSticker(0);
		Sticker s = (Sticker) a.collageView.getPhoto().get(0);
		float x = a.collageView.bounds.centerX(), y = a.collageView.bounds.centerY();
		drag(x, y, x + 40, y);
		assertEquals(0xffe53935, pixel(x + 40, y));
		// Maps the bitmap's bottom-right corner, where the handle sits, so the drag starts on the
		// handle.
		float[] corner = { s.bitmap.getWidth(), s.bitmap.getHeight() };
		s.matrix.mapPoints(corner);
		drag(corner[0], corner[1], corner[0] + 60, corner[1] + 10);
		float[] m = new float[9];
		s.matrix.getValues(m);
		// A mapped radius above 1.2 shows the drag scaled the sticker, and a non-zero skew entry
		// shows it rotated.
		assertTrue(s.matrix.mapRadius(1) > 1.2f && m[Matrix.MSKEW_X] != 0);
		((LinearLayout) a.findViewById(R.id.linear2)).getChildAt(1).performClick();
		assertEquals(0, a.collageView.getPhoto().size());
	}

	private void openTextDialog() {
		launch();
		click(R.id.imgClickText1);
	}

	@Test
	public void doneAddsTheWholeTypedTextAsASticker() {
		openTextDialog();
		a.textDialogView.setText("Hi");
		a.textDialogView.setCursorVisible(false);
		Bitmap view = Activity_Main1.captureView(a.textDialogView);
		// Finds the horizontal extent of non-transparent pixels in the rendered editor; Done must
		// produce a sticker bitmap exactly that wide.
		int min = view.getWidth(), max = -1;
		for (int x = 0; x < view.getWidth(); x++) {
			for (int y = 0; y < view.getHeight(); y++) {
				if (view.getPixel(x, y) != 0) {
					min = Math.min(min, x);
					max = Math.max(max, x);
				}
			}
		}
		a.doneButton.performClick();
		assertEquals(max - min + 1, ((Sticker) a.collageView.getPhoto().get(0)).bitmap.getWidth());
		assertFalse(a.textDialog.isShowing());
	}

	@Test
	public void fontGridSetsTheTappedFont() {
		openTextDialog();
		a.fontButton.performClick();
		idle();
		assertTrue(a.fontGrid.isShown());
		Typeface before = a.textDialogView.getTypeface();
		a.fontGrid.getChildAt(1).performClick();
		assertNotSame(before, a.textDialogView.getTypeface());
	}

	private int background() {
		return ((ColorDrawable) a.textDialogView.getBackground()).getColor();
	}

	@Test
	public void colourGridsSetTextAndBackgroundOrOpenThePicker() {
		openTextDialog();
		a.colorButton.performClick();
		idle();
		// Colour cell 3 sets a fixed text colour, and cell 0 opens the picker; in the background
		// grid, cell 2 is white, cell 1 is transparent and cell 0 opens the picker.
		a.colorGrid.getChildAt(3).performClick();
		assertEquals(0xffe53935, a.textDialogView.getCurrentTextColor());
		a.colorGrid.getChildAt(0).performClick();
		pickColor();
		assertNotEquals(0xffe53935, a.textDialogView.getCurrentTextColor());
		a.colorGrid2.getChildAt(2).performClick();
		assertEquals(Color.WHITE, background());
		a.colorGrid2.getChildAt(1).performClick();
		assertEquals(0, background());
		a.colorGrid2.getChildAt(0).performClick();
		pickColor();
		assertNotEquals(0, background());
	}

	@Test
	public void opacityAlignKeyboardAndTextureShapeTheDialogText() {
		openTextDialog();
		a.colorButton.performClick();
		idle();
		SeekBar opacity = a.textDialog.findViewById(R.id.seektextopocity);
		a.colorGrid2.getChildAt(2).performClick();
		opacity.setProgress(100);
		// Progress 100 becomes alpha 0x64, which is 100, on the white background.
		assertEquals(0x64ffffff, background());
		a.colorGrid2.getChildAt(1).performClick();
		opacity.setProgress(50);
		// A transparent background stays 0 whatever the opacity.
		assertEquals(0, background());
		// Each press of the align button cycles left, then right, then centre.
		for (int gravity : new int[] { Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL }) {
			a.alignButton.performClick();
			assertEquals(gravity, a.textDialogView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		}
		a.kbButton.performClick();
		assertTrue(keyboardShown() && !a.colorLayout2.isShown());
		// Losing focus must hide the soft keyboard that kb showed.
		a.textDialogView.clearFocus();
		assertFalse(keyboardShown());
		a.textureButton.performClick();
		idle();
		a.fontGrid.getChildAt(2).performClick();
		// Choosing a texture sets a shader on the text paint.
		assertNotNull(a.textDialogView.getPaint().getShader());
	}

	@Test
	public void inlinePanelAddsTheTextOrAsksForIt() {
		launch();
		click(R.id.imgClickText);
		assertTrue(a.findViewById(R.id.layoutIncludeText).isShown());
		click(R.id.imgEditText1);
		// With empty text a toast asks for it and nothing is added.
		assertEquals("Please Add Text", ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.collageView.getPhoto().size());
		click(R.id.imgClickText);
		((EditText) a.findViewById(R.id.myEditText1)).setText("Hello");
		click(R.id.imgEditText1);
		TextSticker text = (TextSticker) a.collageView.getPhoto().get(0);
		assertTrue(holds(text.bitmap, PAINT));
		assertTrue(a.findViewById(R.id.layoutIncludeTexture).isShown());
		click(R.id.imgTextureDone);
		assertFalse(a.findViewById(R.id.layoutIncludeTexture).isShown());
	}

	@Test
	public void inlineTextTakesThePickedColour() {
		launch();
		click(R.id.imgClickText);
		click(R.id.txtEditText);
		pickColor();
		((EditText) a.findViewById(R.id.myEditText1)).setText("Hello");
		click(R.id.imgEditText1);
		// The inline text's colour is saved under "color_2", separately from the brush colour.
		assertTrue(holds(((Sticker) a.collageView.getPhoto().get(0)).bitmap, stored("color_2")));
	}

	@Test
	public void inlineEditorShowsItsTextAndHidesTheKeyboardOnFocusLoss() {
		launch();
		click(R.id.imgClickText);
		EditText edit = a.findViewById(R.id.myEditText1);
		edit.setText("Hello");
		// The label mirrors whatever the inline editor holds.
		assertEquals("Hello", ((TextView) a.findViewById(R.id.txtEditText)).getText().toString());
		edit.requestFocus();
		((InputMethodManager) a.getSystemService(Activity_Main1.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
		edit.clearFocus();
		assertFalse(keyboardShown());
	}
}
