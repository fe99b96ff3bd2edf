/*
 * Sticker drawables grouped by set; there is one set of four.
 */
package spcm.diwaliphotoframe.diwaliphotoeditor;

public class StickerItems {
	public static final int[][] stickerSets = { { R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4 } };
}
