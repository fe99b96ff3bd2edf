/*
 * Runs a collage editor screen in which photos fill the shaped slots of a frame, and stickers,
 * text and freehand drawing are layered on top before the result is saved as a PNG and shared.
 * onCreate builds the views and the textured, shadowed background, then InitTask turns the
 * starting media-store ids into file paths and addFramePathSticker puts each photo into its slot.
 * Tapping a slot opens the album (request 100), and FrameLoadTask fills that slot; tapping a photo
 * opens a replace, filter, flip or cancel dialog. Shared state ties the steps together:
 * selectedIndex is the 1-based slot in use, mapToCanvas writes scaleX and scaleY before any slot
 * path is built, and stepCounter counts filled slots so that saving is only allowed once every
 * slot has a photo. The many small static listener and task classes reach back into the activity
 * through the field they inherit from ActivityPart.
 */
package com.libs.points;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;

import spcm.diwaliphotoframe.diwaliphotoeditor.Activity_Share_Bitmap;
import spcm.diwaliphotoframe.diwaliphotoeditor.R;
import spcm.diwaliphotoframe.diwaliphotoeditor.StickerItems;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Collage editor screen: frames, photos, stickers, text and drawing.
 */
public class Activity_Main1 extends Activity implements View.OnClickListener, OnFrameSelectListener, OnStickerTapListener, OnTextureSelectListener {

	/**
	 * Sets the starting state: an empty sticker list, and useImageMode false, so onTextureSelected
	 * takes its sticker branch rather than applying the texture to the collage.
	 */
	public Activity_Main1() 
	{
		stickers = new ArrayList();
		isInitialized = true;
		useImageMode = false;
	}

	/**
	 * Picks one element uniformly at random; an empty array makes Random.nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public static int pickRandom(int[] color) {
		return color[new Random().nextInt(color.length)];
	}

	/**
	 * RGB_565 stores 2 bytes per pixel and has no alpha channel; with scaled false the resource
	 * keeps its stored pixel size instead of being resized for the screen density.
	 */
	private Bitmap loadBitmap(int resourceId, boolean scaled) {
		Options options = new Options();
		options.inDither = true;
		options.inPreferredConfig = Config.RGB_565;
		if (scaled)
			options.inScaled = true;
		else
			options.inScaled = false;
		return BitmapFactory.decodeResource(getResources(), resourceId, options);
	}

	/**
	 * Scales each axis independently, so a 100x50 bitmap asked for 300x150 gets postScale(3, 3).
	 * The input bitmap is recycled, so the caller must not touch it afterwards.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth,
			int newHeight) {
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale((float) newWidth / width, (float) newHeight
				/ height);

		Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width,
				height, scaleMatrix, false);
		bitmapToScale.recycle();
		return scaledBitmap;
	}

	/**
	 * Ubhais scales y by -1 (mirrors top to bottom), Aaadis scales x by -1 (mirrors left to
	 * right), and any other value returns the same bitmap object untouched.
	 */
	public static Bitmap flipBitmap(Bitmap bitmap, FlipDirection flipDirection) {
		Matrix matrix = new Matrix();
		if (flipDirection == FlipDirection.Ubhais) {
			matrix.preScale(1f, -1f);
		} else if (flipDirection == FlipDirection.Aaadis) {
			matrix.preScale(-1f, 1f);
		} else {
			return bitmap;
		}
		// With filtering on, the mirrored copy is a new bitmap; the one passed in is left as it
		// was.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Capture a view
	 */
	public static Bitmap captureView(View view) {
		Bitmap b = null;

		// A view that has never been measured reports height 0, so it is measured with UNSPECIFIED
		// specs to take its preferred size and is laid out at the origin before drawing; a view
		// already on screen keeps its current size and position.
		if (view.getMeasuredHeight() <= 0) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			b = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Config.ARGB_8888);
			Canvas c = new Canvas(b);

			view.layout(0, 0, view.getMeasuredWidth(),
					view.getMeasuredHeight());
			view.draw(c);
		} else {
			b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Config.ARGB_8888);
			Canvas c = new Canvas(b);

			view.layout(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
			view.draw(c);
		}

		return b;
	}

	/**
	 * The drawing surface that owns every photo, sticker, text item and brush stroke; almost every
	 * method here works through it.
	 */
	CollageViews collageView;
	/**
	 * Supplies the slot centre points for the current frame; the slot outlines come from
	 * FrameData's static getShapes.
	 */
	private FrameData frameData;
	LinearLayout hiddenLayout;

	/**
	 * Returns the display size, falling back to the older display getters.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display d) {
		final Point point = new Point();
		try {
			// Display.getSize does not exist on older platform levels, and calling it there throws
			// NoSuchMethodError, which selects the width and height getters instead.
			d.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = d.getWidth();
			point.y = d.getHeight();
		}
		return point;
	}

	public static void hideKeyboard(Context ctx, View editText) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		// Closing through the view's window token works from any context, which is why the text
		// dialog's focus listener can use it.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Taken from the "type" extra and handed only to FrameMenu.populate to pick which frame
	 * thumbnails are listed.
	 */
	private int collageType;

	/**
	 * Set together with touchPoint when a photo is tapped, and read later when the replacement
	 * image picked for it comes back.
	 */
	Sticker selectedSticker;
	private TouchInfo touchPoint;

	/**
	 * Replaces the tapped photo with a new sticker made from imagePath, fitted into the same slot
	 * path. The path is turned into a Region so the stored tap point can be tested against the
	 * slot's real outline; if the tap lies outside it, nothing is replaced. The old item's layer
	 * is looked up before the old item is removed and is given to the new sticker after placement,
	 * so the new photo keeps the place the old one had.
	 */
	private void placeStickerInPath(String imagePath, Path path, Object object) {
		float[][] pointsA;
		if (AppConfig.layoutMode == 0) {
			pointsA = frameData.getCenters((frameIndex));
		}else {
			pointsA = frameData.getCenters((frameIndex));
		}

		// selectedIndex counts slots from 1, so slot 1 reads row 0 of the centre table.
		float centerX1 = pointsA[selectedIndex - 1][0];
		float centerY1 = pointsA[selectedIndex - 1][1];
		RectF areaR = new RectF(centerX1, centerY1, centerX1, centerY1);
		Bitmap stickerBmp = BitmapLoader.loadBitmap(this, screenSize.x, screenSize.y, true, null, imagePath);
		// mapToCanvas also refreshes scaleX and scaleY as a side effect.
		RectF mapped = mapToCanvas(screenSize, areaR);
		
		
		// Region.setPath needs a clip region; clipping to the path's own bounds gives a region
		// that covers exactly the path's inside.
		Region r = new Region();
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		r.setPath(path, new Region((int) bounds.left, (int) bounds.top,
				(int) bounds.right, (int) bounds.bottom));
		for (int i = 0; i < pointsA.length; i++) {
			if (!r.contains((int) this.touchPoint.getX(),
					(int) this.touchPoint.getY())) {
				continue;
			}
			Sticker sticker = new Sticker(stickerBmp, getResources());
			sticker.setArea(areaR);

			// The layer is read from the sticker first and looked up in the view only when the
			// sticker has none; this must happen before remove() below, after which the lookup
			// could no longer find it.
			StickerLayer layer = ((Sticker) object).getLayer();
			if (layer == null) {
				layer = this.collageView.findLayer(object);
			}
			collageView.getPhoto().remove(object);
			sticker.setImagePath(imagePath);
			sticker.setDecoration(false);
			sticker.setShowAdjustHandler(false);
			this.collageView.addItem(sticker);

			// placeItem fits the newest item into the slot outline, so addItem must come first.
			this.collageView.placeItem(getBaseContext(), mapped, path);
			if (layer != null) {
				sticker.setLayer(layer);
			}
			break;

		}
	}

	/**
	 * The same decoding as loadBitmap; onFrameChanged calls it with scaled true, so frame bitmaps
	 * are resized for the screen density.
	 */
	final Bitmap decodeBitmap(int resourceId, boolean scaled) {
		Options options = new Options();
		options.inDither = true;
		options.inPreferredConfig = Config.RGB_565;
		if (scaled)
			options.inScaled = true;
		else
			options.inScaled = false;
		return BitmapFactory.decodeResource(getResources(), resourceId, options);
	}

	/**
	 * The slot being filled, counted from 1; set by onFrameChosen from the tapped slot and by
	 * InitTask as it walks through the starting photos.
	 */
	int selectedIndex;

	/**
	 * Returns the bitmap cut to the box around its non-zero pixels. If no such pixel exists, the
	 * original bitmap comes back unchanged.
	 */
	private Bitmap cropToContent(Bitmap bmp) {
		// Every pixel is read through getPixel, so the cost grows with width times height. The
		// test is on the whole ARGB int, so only pixels exactly equal to 0 count as empty.
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		// Starting the minimums at the size and the maximums at 0 lets the first non-empty pixel
		// set all four edges.
		int minx = w;
		int miny = h;
		int maxx = 0;
		int maxy = 0;

		for (int x = 0; x < bmp.getWidth(); x++) {
			for (int y = 0; y < bmp.getHeight(); y++) {
				if (bmp.getPixel(x, y) != 0) {
					miny = (miny > y) ? y : miny;
					maxy = (maxy < y) ? y : maxy;
					minx = (minx > x) ? x : minx;
					maxx = (maxx < x) ? x : maxx;
				}
			}
		}

		// The box holds both its first and last row and column; for x from 10 to 20, the width is 11.
		w = maxx - minx + 1;
		h = maxy - miny + 1;

		if ((w > 0) && (h > 0)) {
			Bitmap bmpClipped = Bitmap.createBitmap(bmp, minx, miny, w, h);
			return bmpClipped;
		} else {
			return bmp;
		}
	}

	/**
	 * Loads imagePath as a sticker and places it into slot selectedIndex of the current frame,
	 * outlined by that slot's shape. Both branches perform the same steps. Each call adds one item
	 * and advances stepCounter, which the save button compares with the number of slots.
	 */
	private void addFramePathSticker(String imagePath) {
		if(AppConfig.layoutMode==0) {
			float[][] pointsA = frameData.getCenters((frameIndex));
			float[][][] pointsB = FrameData.getShapes((frameIndex));
	
			Path path = new Path();
	
			float centerX1 = pointsA[selectedIndex - 1][0];
			float centerY1 = pointsA[selectedIndex - 1][1];			
			RectF areaR = new RectF(centerX1, centerY1, centerX1, centerY1);
			
			Bitmap stickerBmp = BitmapLoader.loadBitmap(this, screenSize.x, screenSize.y, true, null, imagePath);
			
			// This call must come before the outline is built, because it sets the scaleX and
			// scaleY used for every point below.
			RectF mapped = mapToCanvas(screenSize, areaR);
	
			float[][] pointShapeA = pointsB[selectedIndex - 1];
			// the first point starts the shape, the others extend it
			boolean firstPoint = true;
			for (int i = 0; i < pointShapeA.length; i++) {
	
				if (firstPoint) {
					firstPoint = false;
					// Shape points are in frame-image coordinates; each one is scaled and then
					// shifted by the canvas inset. With scaleX 2 and bounds.left 40, a point at x
					// 100 lands at 240 on screen.
					path.moveTo(pointShapeA[i][0] * scaleX + collageView.bounds.left,
							pointShapeA[i][1] * scaleY + collageView.bounds.top);
				} else {
					path.lineTo(pointShapeA[i][0] * scaleX + collageView.bounds.left,
							pointShapeA[i][1] * scaleY + collageView.bounds.top);
				}
			}
			Sticker sticker = new Sticker(stickerBmp, getResources());
			sticker.setArea(areaR);
			
			sticker.setDecoration(false);
			sticker.setImagePath(imagePath);
			sticker.setShowAdjustHandler(false);
			this.collageView.addItem(sticker);
			collageView.placeItem(getBaseContext(), mapped, path);
			// The counter is handed to the view and then advanced, so the first placed photo gets
			// 1, the next 2, and so on.
			collageView.setCurrentIndex(stepCounter++);
		}else {
			// Same steps as the branch above: slot centre, mapping (which sets the scales),
			// outline, then the new sticker placed and counted.
			float[][] pointsA = frameData.getCenters((frameIndex));
			float[][][] pointsB = FrameData.getShapes((frameIndex));
	
			Path path = new Path();
	
			float centerX1 = pointsA[selectedIndex - 1][0];
			float centerY1 = pointsA[selectedIndex - 1][1];
			RectF areaR = new RectF(centerX1, centerY1, centerX1, centerY1);
			Bitmap stickerBmp = BitmapLoader.loadBitmap(this, screenSize.x, screenSize.y, true, null, imagePath);
			RectF mapped = mapToCanvas(screenSize, areaR);
	
			float[][] pointShapeA = pointsB[selectedIndex - 1];
			boolean firstPoint = true;
			for (int i = 0; i < pointShapeA.length; i++) {
	
				if (firstPoint) {
					firstPoint = false;
					path.moveTo(pointShapeA[i][0] * scaleX + collageView.bounds.left,
							pointShapeA[i][1] * scaleY + collageView.bounds.top);
				} else {
					path.lineTo(pointShapeA[i][0] * scaleX + collageView.bounds.left,
							pointShapeA[i][1] * scaleY + collageView.bounds.top);
				}
			}
			Sticker sticker = new Sticker(stickerBmp, getResources());
			sticker.setArea(areaR);
			
			sticker.setDecoration(false);
			sticker.setImagePath(imagePath);
			sticker.setShowAdjustHandler(false);
			this.collageView.addItem(sticker);
			collageView.placeItem(getBaseContext(), mapped, path);
			collageView.setCurrentIndex(stepCounter++);
		}
	}
	
	/**
	 * Starts at 1 and grows by one for each photo placed through addFramePathSticker; replacing a
	 * photo does not change it.
	 */
	private int stepCounter = 1;

	@SuppressLint("InflateParams")
	private void populateTextures() {
		if (colorContainer != null) {
			colorContainer.removeAllViews();
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < FrameData.textures.length; i++) {
			RelativeLayout container = (RelativeLayout) inflater
					.inflate(R.layout.view_1, null);
			container.setId(i);
			container.setOnClickListener(new FrameClickListener(
					Activity_Main1.this));

			ImageView imgSegment = (ImageView) container
					.findViewById(R.id.imgTexture);
			imgSegment.setImageResource(FrameData.textures[i]);
			colorContainer.addView(container);

		}
	}

	/**
	 * The path is passed on to execute, and ImageLoadTask hands it back to placeStickerInPath on
	 * the UI thread.
	 */
	private void loadImage(String path) {
		ImageLoadTask loadTask = new ImageLoadTask(this, path);
		loadTask.execute(path);

	}

	/**
	 * Emptied in onCreate.
	 */
	private ArrayList stickers;
	private Dialog stickerDialog;
	private GridView stickerGrid;
	private StickerGridAdapter stickerAdapter;

	private SeekBar sizeSeekBar;
	private View seekbarLayout;
	private View colorLayout;
	private View decorateLayout;
	private LinearLayout textureLayout;
	private View frameLayout;
	private LinearLayout colorContainer;
	/**
	 * Decoded only when the starting frame index is non-zero.
	 */
	private Bitmap frameBitmap;

	/**
	 * Full display size in pixels; mapToCanvas uses it as the canvas size when it works out the
	 * scale factors.
	 */
	private Point screenSize;
	/**
	 * Media-store image ids from the "photo_id_list" extra; InitTask resolves them into file
	 * paths.
	 */
	long[] photoIds;
	Bitmap photoBitmap;
	private Bitmap addBitmap;

	private EditText textEditor;
	private LinearLayout textLayout;

	/**
	 * The background texture now in use; it is rebuilt into the collage image at start, on texture
	 * taps and on each frame change.
	 */
	int textureResId;

	ProgressDialog progressDialog;
	String savedImagePath;
	int textureIndex;
	int index = 1;

	FontAdapter fontAdapter;
	ColorAdapter colorAdapter;
	TextureAdapter textureAdapter;

	/**
	 * The watcher copies the text to the colour button, and losing focus closes the keyboard.
	 */
	private void setupTextListeners() {
		textEditor.addTextChangedListener(new TextChangeListener(this));
		textEditor
				.setOnFocusChangeListener(new TextFocusListener(Activity_Main1.this));
	}

	final void hideTextKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
	}

	boolean isProcessing;
	private TextSticker textSticker;
	private String fontName;
	/**
	 * Written only by mapToCanvas and read by every slot outline builder, so they stay correct
	 * only if mapToCanvas runs first on each call path.
	 */
	private float scaleY, scaleX;
	/**
	 * Passed to loadBitmap as a drawable resource id in onCreate and also used as the key for
	 * frame centres and shapes.
	 */
	int frameIndex;
	boolean isInitialized;
	boolean useImageMode;
	private float density;
	/**
	 * Asset paths, listed in the font grid in this order; the names mix ".ttf" and ".TTF", and
	 * asset lookup goes by the exact string given.
	 */
	String[] fontPaths = new String[] { "fonts/fontstar1.ttf",
			"fonts/fontstar2.ttf", "fonts/fontstar3.TTF",
			"fonts/fontstar4.ttf", "fonts/fontstar5.ttf",
			"fonts/fontstar6.ttf", "fonts/fontstar7.ttf",
			"fonts/fontstar8.ttf", "fonts/fontstar9.TTF",
			"fonts/fontstar10.ttf", "fonts/fontstar11.ttf",
			"fonts/fontstar12.ttf", "fonts/fontstar13.ttf"
			} ;

	/**
	 * Reads the pixel size from the resources' display metrics, with no use of the Display object.
	 */
	final Point getScreenSize() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}

	/**
	 * Request code 100 is handled in onActivityResult, which starts FrameLoadTask with the
	 * returned "path" extra.
	 */
	private void openAlbum() {
		Intent collageIntent = new Intent(this, Activity_Album.class);
		startActivityForResult(collageIntent, 100);
	}

	/**
	 * Rebuilds the collage for frame style: every photo sticker is taken off and placed again in
	 * order into the new frame's slots. Decorations are not placed back, and photos beyond the new
	 * frame's slot count are dropped, so a 4-photo collage moved to a 3-slot frame keeps its first
	 * three photos.
	 */
	final void applyFrame(int style) {
		float[][] pointsA;
		float[][][] pointsB;
		
		if (AppConfig.layoutMode == 0) {
			pointsA = frameData.getCenters((style));
			pointsB = FrameData.getShapes((style));
		} else {
			pointsA = frameData.getCenters((style));
			pointsB = FrameData.getShapes((style));
		}
		
		
		// The list is copied first because clearItems empties the view's own list, which the loop
		// would otherwise be walking.
		ArrayList<Object> elements = new ArrayList(collageView.getPhoto());
		collageView.clearItems();
		int counter = 0;
		for (Object item : elements) {

			if (item instanceof Sticker) {
				Sticker thumb = ((Sticker) item);
				// Decorations are not re-added; clearItems has already taken them off the canvas.
				if (thumb.isDecoration()) {
					continue;
				}

				// counter only grows for photos that were placed, so the n-th photo goes into slot
				// n.
				if (counter >= pointsB.length) {
					continue;
				}

				float centerX = pointsA[counter][0];
				float centerY = pointsA[counter][1];
				RectF areaR = new RectF(centerX, centerY, centerX, centerY);
				RectF mapped = mapToCanvas(screenSize, areaR);

				Path path = new Path();
				float[][] pointsC = pointsB[counter];
				boolean firstPoint = true;
				for (int i = 0; i < pointsC.length; i++) {

					if (firstPoint) {
						firstPoint = false;
						path.moveTo(pointsC[i][0] * scaleX + collageView.bounds.left,
								pointsC[i][1] * scaleY + collageView.bounds.top);

					} else {
						path.lineTo(pointsC[i][0] * scaleX + collageView.bounds.left,
								pointsC[i][1] * scaleY + collageView.bounds.top);
					}
				}

				// mapToCanvas ran just above, so the scales used for the outline match this area.
				thumb.setArea(mapped);

				thumb.setShowAdjustHandler(false);
				collageView.addItem(thumb);
				collageView.placeItem(getBaseContext(), mapped, path);
				collageView.invalidate();
		
				counter++;
			}
		}

	}

	/**
	 * Builds a bitmap the size of the collage image, filled with maskColor, then clears every
	 * pixel where the collage image is fully empty (value 0). The result has the collage's
	 * silhouette in a single colour.
	 */
	protected Bitmap maskWithColor(int maskColor) {
		Bitmap mainBitmap = collageView.getImage();
		int width = mainBitmap.getWidth();
		
		final Rect rect = new Rect(0, 0, width, mainBitmap.getHeight());
		Bitmap maskBitmap = Bitmap.createBitmap(rect.width(), rect.height(),
				Config.ARGB_8888);

		Canvas c = new Canvas(maskBitmap);
		c.drawColor(maskColor);
		int totalPixels = rect.width() * rect.height();
		int[] mainPixels = new int[totalPixels];
		int[] maskPixels = new int[totalPixels];

		mainBitmap.getPixels(mainPixels, 0, rect.width(), 0, 0, rect.width(),
				rect.height());
		maskBitmap.getPixels(maskPixels, 0, rect.width(), 0, 0, rect.width(),
				rect.height());
		// Working on int arrays avoids a getPixel call per pixel; index i is row i / width and
		// column i % width.
		for (int i = 0; i < totalPixels; i++) {
			if (mainPixels[i] == 0) {
				maskPixels[i] = 0;
			}
		}

		maskBitmap.setPixels(maskPixels, 0, rect.width(), 0, 0, rect.width(),
				rect.height());

		return maskBitmap;
	}

	/**
	 * Like maskWithColor, but the fill is the drawable overlay stretched over the whole collage
	 * image, so the texture shows only where the collage image has pixels.
	 */
	protected Bitmap maskWithOverlay(int overlay) {
		Bitmap mainBitmap = collageView.getImage();
		int width = mainBitmap.getWidth();
		final Rect rect = new Rect(0, 0, width, mainBitmap.getHeight());
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(overlay);

		Bitmap maskBitmap = Bitmap.createBitmap(rect.width(), rect.height(),
				Config.ARGB_8888);

		Canvas c = new Canvas(maskBitmap);

		// Setting the bounds to the full rect stretches the drawable to the collage image size,
		// whatever its own size.
		d.setBounds(rect);
		d.draw(c);
		int totalPixels = rect.width() * rect.height();
		int[] mainPixels = new int[totalPixels];
		int[] maskPixels = new int[totalPixels];

		mainBitmap.getPixels(mainPixels, 0, rect.width(), 0, 0, rect.width(),
				rect.height());
		maskBitmap.getPixels(maskPixels, 0, rect.width(), 0, 0, rect.width(),
				rect.height());
		for (int i = 0; i < totalPixels; i++) {
			if (mainPixels[i] == 0) {
				maskPixels[i] = 0;
			}
		}

		maskBitmap.setPixels(maskPixels, 0, rect.width(), 0, 0, rect.width(),
				rect.height());

		return maskBitmap;
	}

	/**
	 * Keeps only the RGB bits and drops alpha: 0xFF336699 becomes "#336699".
	 */
	private String toHexColor(int color) {
		String colStr = String.format("#%06X", 0xFFFFFF & color);
		return colStr;
	}

	/**
	 * Closes only the first visible panel in a fixed order (text, brush, colour, decorate,
	 * texture, frame), so each back press closes one; when none is showing, the activity's default
	 * back action runs. Drawing is switched off in every case.
	 */
	private void dismissPanels() {
		collageView.setDrawEnabled(false);
		if (this.textLayout.isShown()) {
			this.textLayout.setVisibility(View.GONE);
		} else if (this.seekbarLayout.isShown()) {
			this.seekbarLayout.setVisibility(View.GONE);
		} else if (this.colorLayout.isShown()) {
			this.colorLayout.setVisibility(View.GONE);
		} else if (this.decorateLayout.isShown()) {
			this.decorateLayout.setVisibility(View.GONE);
		} else if (this.textureLayout.isShown()) {
			this.textureLayout.setVisibility(View.GONE);
		} else if (this.frameLayout.isShown()) {
			this.frameLayout.setVisibility(View.GONE);
		} else {
			// Calls the superclass directly because this class's onBackPressed leads back here.
			super.onBackPressed();
		}
	}

	/**
	 * Draws the view at its current on-screen size into a new ARGB bitmap, so the output holds
	 * exactly what collageView draws.
	 */
	final Bitmap captureCollage() {
		Bitmap b = Bitmap.createBitmap(collageView.getWidth(),
				collageView.getHeight(), Config.ARGB_8888);
		Canvas c = new Canvas(b);

		collageView.draw(c);
		return b;
	}

	ImageView kbButton;
	ImageView fontButton;
	ImageView colorButton;
	ImageView textureButton;
	ImageView alignButton;
	ImageView doneButton;
	MyEditText textDialogView;
	GridView fontGrid;
	GridView colorGrid;
	GridView colorGrid2;
	LinearLayout colorLayout2;
	Dialog textDialog;
	private SeekBar opacitySeekBar;

	/**
	 * Opens a full-screen dialog for styled text. Its bar buttons switch between the keyboard, the
	 * font grid and the colour grids, and the done button turns the text into a sticker. The
	 * fields set here are read later by the listener classes and the adapters.
	 */
	private void showTextDialog() {
		textDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		textDialog.setContentView(R.layout.view_text);

		textDialog.setCancelable(true);
		textDialog.setCanceledOnTouchOutside(true);

		textDialog.show();

		RelativeLayout layoutBar = (RelativeLayout) textDialog
		.findViewById(R.id.textDialogRelativeItem);
		// The button bar takes half of the screen height given by AppConfig.
		layoutBar.getLayoutParams().height = AppConfig.screenHeight/2;

		kbButton = (ImageView) textDialog.findViewById(R.id.textDialogimgKB);
		fontButton = (ImageView) textDialog
				.findViewById(R.id.textDialogimgFONT);
		colorButton = (ImageView) textDialog
				.findViewById(R.id.textDialogimgColor);
		textureButton = (ImageView) textDialog
				.findViewById(R.id.textDialogimgTexture);

		alignButton = (ImageView) textDialog
				.findViewById(R.id.textDialogimgAlign);
		doneButton = (ImageView) textDialog.findViewById(R.id.textDialogImgDone);

		textDialogView = (MyEditText) textDialog.findViewById(R.id.textDialogView);

		textDialogView.setOnFocusChangeListener(new DialogTextFocusListener(
				this));
		// Focus is requested and the keyboard is forced open so typing can start at once.
		textDialogView.requestFocus();

		fontGrid = (GridView) textDialog.findViewById(R.id.textDialogGVfont);
		colorGrid = (GridView) textDialog.findViewById(R.id.textDialogGVcolor);
		colorGrid2 = (GridView) textDialog
				.findViewById(R.id.textDialogGVcolor2);
		colorLayout2 = (LinearLayout) textDialog
				.findViewById(R.id.textDialogLinearColor);

		opacitySeekBar = (SeekBar) textDialog
				.findViewById(R.id.seektextopocity);

		// Starts at centre, the first entry of AlignClickListener's list, so the first tap there
		// moves on to left.
		textDialogView.setGravity(Gravity.CENTER);
		opacitySeekBar.setOnSeekBarChangeListener(new OpacityListener(this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		textureButton.setOnClickListener(new TextureClickListener(this));
		alignButton.setOnClickListener(new AlignClickListener(this));
		colorButton.setOnClickListener(new ColorClickListener(this));
		fontButton.setOnClickListener(new FontClickListener(this));
		kbButton.setOnClickListener(new KeyboardClickListener(this));

		InputMethodManager mgr = (InputMethodManager) getSystemService(Activity_Main1.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 0 means no background colour is set; OpacityListener leaves the background alone in that
	 * case.
	 */
	int textBackgroundColor;

	/**
	 * Opens a full-screen grid of the first sticker set; a tap reaches onTextureSelected through
	 * the adapter, which adds the sticker and closes this dialog.
	 */
	private void showStickerDialog() {
		stickerDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		stickerDialog.setContentView(R.layout.view_decorate);

		stickerDialog.setCancelable(true);
		stickerDialog.setCanceledOnTouchOutside(true);

		stickerGrid = (GridView) stickerDialog
				.findViewById(R.id.gridDecoreSticker);

		stickerAdapter = new StickerGridAdapter(this, R.layout.view_album3,
				StickerItems.stickerSets[0], this);
		stickerGrid.setAdapter(stickerAdapter);

		stickerDialog.show();
	}

	private InterstitialAd interstitialAd;

	/**
	 * Shown only when an ad has finished loading; otherwise the call does nothing.
	 */
	private void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Requests an ad only if none is loaded, flagged for child-directed treatment.
	 */
	private void loadInterstitialAd() {
		if (!interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder()
					.tagForChildDirectedTreatment(true)
					.build();

			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Returns a new bitmap of the same size: a black shadow cut from the input's alpha, with the
	 * input drawn on top. The input is not changed.
	 */
	public Bitmap createShadow(Bitmap bitmap) {

		final int sWidth = bitmap.getWidth();
		final int sHeight = bitmap.getHeight();

		final Bitmap bitmapShadow = Bitmap.createBitmap(sWidth, sHeight,
				Config.ARGB_8888);

		final Canvas canvasShadow = new Canvas(bitmapShadow);

		canvasShadow.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		final Paint paintShadow = new Paint();

		paintShadow
		.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));

		final int[] offset = new int[2];

		// extractAlpha fills offset with where the blurred mask must be drawn, because the blur
		// can spread the mask beyond the source's edges.
		final Bitmap alphaBitmap = bitmap.extractAlpha(paintShadow, offset);

		final Paint paintShadowSolid = new Paint();

		paintShadowSolid.setColor(Color.BLACK);

		canvasShadow.drawBitmap(alphaBitmap, offset[0], offset[1],
				paintShadowSolid);

		alphaBitmap.recycle();

		// Drawing the original last keeps it in front of the shadow; any shadow reaching past the
		// edges is cut off by the same-size canvas.
		canvasShadow.drawBitmap(bitmap, 0.0f, 0.0f, null);

		return bitmapShadow;

	}

	Uri imageUri;

	/**
	 * Maps a rectangle from frame-image coordinates to the screen and stores the scale factors in
	 * scaleX and scaleY. Example: screen 1080x1920, bounds.left 40, bounds.top 100 gives cw 1000
	 * and ch 1720; with a 500x860 collage image both scales are 2, so a point at (100, 200) maps
	 * to (240, 500).
	 */
	public RectF mapToCanvas(Point screenSize, RectF rawPath) {

		RectF mapped = new RectF();

		Bitmap imageBitmap = this.collageView.getImage();
		float sx = screenSize.x;// origin width of the canvas
		float sy = screenSize.y;// origin height of the canvas
		int h = imageBitmap.getHeight();
		int w = imageBitmap.getWidth();
		int ch = (int) (sy - this.collageView.bounds.top * 2);// remaining height on the canvas
		int cw = (int) (sx - this.collageView.bounds.left * 2);// remaining width on the canvas
		scaleY = (float) ch / h;
		scaleX = (float) cw / w;

		mapped.set(
				this.collageView.bounds.left + rawPath.left * scaleX,
				this.collageView.bounds.top + rawPath.top * scaleY,
				this.collageView.bounds.left + rawPath.right * scaleX,
				this.collageView.bounds.top + rawPath.bottom * scaleY);

		return mapped;
	}

	/**
	 * Reads the DATA column of the first row. If the query finds no row, moveToFirst returns false
	 * and getString throws.
	 */
	public String getPathFromUri(Uri projectUri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(projectUri, projection, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}

	/**
	 * The picker opens on the colour stored for the slot chosen by useSecondColor, and
	 * ColorPickListener writes the picked colour back under the same key.
	 */
	public void openColorPicker() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		int defaultColor = 0xfff31919;

		int color;
		if (useSecondColor) {
			color = prefs.getInt("color_2", defaultColor);
		}
		else {
			color = prefs.getInt("color_1", defaultColor);
		}
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, true, new ColorPickListener(
				this, prefs));
		dialog.show();
	}

	/**
	 * Chooses the colour key: false means "color_1", the brush colour; true means "color_2", the
	 * colour for new text stickers.
	 */
	boolean useSecondColor;
	private static File saveDirectory;

	@Override
	public void onFrameChosen(int frameIndex, int i) {
		selectedIndex = i;
		textLayout.setVisibility(View.GONE);
		seekbarLayout.setVisibility(View.GONE);
		collageView.setDrawEnabled(false);
		openAlbum();
	}

	@Override
	public void setTextFont(Object fontPath) {
		Typeface font = Typeface.createFromAsset(getAssets(),
				fontPath.toString());
		textDialogView.setTypeface(font);
	}

	@Override
	public void onStickerTapped(Object sticker, TouchInfo touchInfo, int position) {
		if (sticker == null) {
			return;
		}

		if (sticker instanceof Sticker
				&& !((Sticker) sticker).isDecoration()) {

			selectedSticker = (Sticker) sticker;
			touchPoint = touchInfo;

			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow()
			.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.view_replace_filter_flip_cancel1);
			// Not cancelable, so the dialog closes only through one of its buttons, each of which
			// ends by dismissing it.
			dialog.setCancelable(false);
			dialog.show();

			LinearLayout linearDoubleClickFilter = (LinearLayout) dialog
					.findViewById(R.id.linearDoubleClickFilter);

			LinearLayout linearDoubleClickReplace = (LinearLayout) dialog
					.findViewById(R.id.linearDoubleClickReplace);

			LinearLayout linearDoubleClickCancel = (LinearLayout) dialog
					.findViewById(R.id.linearDoubleClickCancel);
			linearDoubleClickCancel.setOnClickListener(new FilterCancelListener(this,
					dialog));

			LinearLayout linearDoubleClickFlip = (LinearLayout) dialog
					.findViewById(R.id.linearDoubleClickFlip);

			linearDoubleClickFlip.setOnClickListener(new FlipClickListener(this,
					dialog, sticker));
			linearDoubleClickFilter
			.setOnClickListener(new FilterClickListener(this, dialog,
					sticker));

			linearDoubleClickReplace.setOnClickListener(new ReplaceClickListener(this, dialog));
		}

		else {
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.view_delete_yes_no);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(false);

			Button btnDeleteYes = (Button) dialog.findViewById(R.id.btnDeleteYes);
			Button btnDeleteNo = (Button) dialog.findViewById(R.id.btnDeleteNo);

			btnDeleteYes.setOnClickListener(new DeleteYesListener(this, sticker,
					dialog));

			btnDeleteNo.setOnClickListener(new DeleteNoListener(this, dialog));

			dialog.show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		if (requestCode == 9072 && resultCode == Activity.RESULT_OK && data != null) {
			this.imageUri = data.getData();
			try {
				String path = UriPathHelper.getPath(
						getApplicationContext(), imageUri);

				if (path != null) {
					loadImage(path);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		// 100 is the album opened for a slot; 101 carries a "savepath" extra where the collage is
		// written.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100: {
				if (resultCode == RESULT_OK && data != null
						&& data.getStringExtra("path") != null) {
					FrameLoadTask task = new FrameLoadTask(this);
					task.execute(data.getStringExtra("path"));
				}
				break;
			}
			case 200:
				boolean dataUpdated = true;

				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The value stays in a local variable and nothing else reads it.
						dataUpdated = bundle.getBoolean("bitmapchanged");
					}
				}

				break;
			case 101:
				if (resultCode == RESULT_OK) {
					try {
						Bundle bundle = data.getExtras();
						String saveImageFilePath = bundle.getString("savepath");
						if (saveImageFilePath != null) {
							String temp = saveImageFilePath;
							// The same path is given to the task's constructor and as the execute
							// argument; the task writes to the constructor one.
							new SaveTask(this, saveImageFilePath).execute(temp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
			}
		}

	}

	/**
	 * The order of setup matters: screen size and the views come first, the frame is initialised
	 * before the textured background is built from the collage image, and InitTask starts last,
	 * after the slots exist, to fill them.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_collage);
		// The screen size is read again further down with the same call.
		screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		textBackgroundColor = 0;

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ads_fullscreen_interstial));
		loadInterstitialAd();

		frameData = new FrameData();
		// Both folders are created up front so later file writes have somewhere to go; mkdirs
		// failure is not checked.
		saveDirectory = new File(StoragePaths.savePath);
		if (!saveDirectory.exists()) {
			saveDirectory.mkdirs();
		}
		File tempDirectory = new File(StoragePaths.tempPath);
		if (!tempDirectory.exists()) {
			tempDirectory.mkdirs();
		}

		frameLayout = findViewById(R.id.layoutIncludeStyle);
		frameIndex = 0;
		Bundle extras = getIntent().getExtras();
		// "type" is only read when "frame" is present; otherwise frameIndex stays 0 and
		// collageType stays 0.
		if (extras != null && extras.containsKey("frame")) {
			collageType = extras.getInt("type");
			frameIndex = extras.getInt("frame");
		}

		collageView = (CollageViews) findViewById(R.id.myStickerView);
		collageView.setOnTapListener(this);
		collageView.setOnButtonClickListener(this);
		// The brush starts with the stored "color_1", using the same fallback as openColorPicker.
		int paintColor = PreferenceManager.getDefaultSharedPreferences(this).getInt("color_1", 0xfff31919);
		collageView.setPaintColor(paintColor);

		sizeSeekBar = (SeekBar) findViewById(R.id.dummy2);
		// Brush width runs from 0 to 50 and starts at 10; BrushSizeListener copies each change
		// straight into collageView.brushSize.
		sizeSeekBar.setMax(50);
		sizeSeekBar.setProgress(10);
		sizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this));

		colorLayout = findViewById(R.id.layoutIncludeColor);
		decorateLayout = findViewById(R.id.layoutIncludeDummy);
		textureLayout = (LinearLayout) findViewById(R.id.layoutIncludeTexture);
		colorContainer = (LinearLayout) findViewById(R.id.linearColor1);
		populateTextures();
		colorLayout.setVisibility(View.GONE);
		seekbarLayout = findViewById(R.id.layoutIncludeSeekbar);
		screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		addBitmap = loadBitmap(R.drawable.image_btn_add, false);

		// A frameIndex of 0 means no frame bitmap is loaded.
		if (frameIndex != 0) {
			frameBitmap = loadBitmap(frameIndex, false);
			collageView.setFrameBitmap(frameBitmap);
			collageView.invalidate();
		}

		textEditor = (EditText) findViewById(R.id.myEditText1);
		setupTextListeners();
		stickers.clear();
		textLayout = (LinearLayout) findViewById(R.id.layoutIncludeText);
		textLayout.setVisibility(View.INVISIBLE);
		collageView.initFrame(frameIndex, addBitmap, screenSize);
		density = getResources().getDisplayMetrics().density;

		// With layoutMode 0 a fixed texture is used and one layout is hidden; otherwise a random
		// texture is picked, with txt_btn_12 swapped for the fixed one.
		if (AppConfig.layoutMode == 0) {
			hiddenLayout = (LinearLayout) findViewById(R.id.lin1234);
			hiddenLayout.setVisibility(View.GONE);
			textureResId = R.drawable.dummy_texture;
		} else {
			int randomTexture = pickRandom(FrameData.textures);
			if (randomTexture == R.drawable.txt_btn_12) {
				textureResId = R.drawable.dummy_texture;
			} else {
				textureResId = randomTexture;
			}
		}

		// The background is the texture cut to the collage's shape with a shadow added, the same
		// chain used on texture taps and frame changes.
		collageView.setImages(createShadow(maskWithOverlay(textureResId)));
		collageView.invalidate();
		FrameMenu.populate(this, (LinearLayout) findViewById(R.id.linear2), this, collageType);
		// getExtras is read again here without a null check, so the editor must be started with
		// extras.
		photoIds = getIntent().getExtras().getLongArray("photo_id_list");
		selectedIndex = 1;
		collageView.setDrawEnabled(false);
		// The argument is never read; InitTask gets its ids from photoIds.
		new InitTask(this).execute("lala");
	}

	@Override
	protected void onDestroy() {
		// Deletes a temp folder under the external storage's dcim folder; any exception is ignored
		// so that destruction always continues.
		try {
			FileCleaner.deleteDirectory(Environment.getExternalStorageDirectory() + "/dcim/" + AppConfig.appFolder + "/" +"temp");
		}
		catch (Exception e) {
		}


		super.onDestroy();
	}

	/**
	 * Nothing happens for a null path, which SaveCollageTask passes when writing fails; otherwise
	 * the share screen opens and an interstitial is shown if one has loaded.
	 */
	void shareImage(String file) {

		Intent intent = new Intent(this, Activity_Share_Bitmap.class);
		if (file != null) {
			intent.putExtra("iimage", file.toString());
			intent.putExtra("folder", getString(R.string.savedpath));
			intent.putExtra("should_show_ads", false);
			intent.putExtra("show_inter_ad", false);
			startActivity(intent);
			showInterstitial();
		}

	}

	@Override
	public void onBackPressed() {
		dismissPanels();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgClickDraw) {

			if (this.seekbarLayout.isShown()) {
				collageView.setDrawEnabled(false);
				this.seekbarLayout.setVisibility(View.GONE);
			} else {
				collageView.setDrawEnabled(true);
				this.textLayout.setVisibility(View.GONE);
				this.colorLayout.setVisibility(View.GONE);
				this.decorateLayout.setVisibility(View.GONE);
				this.textureLayout.setVisibility(View.GONE);
				this.frameLayout.setVisibility(View.GONE);
				this.seekbarLayout.setVisibility(View.VISIBLE);

				Animation slidelinear = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.slide_bottom_to_top);
				this.seekbarLayout.startAnimation(slidelinear);
			}
		} else if (v.getId() == R.id.imgClickSticker) {
			// The decorate panel is only hidden here; opening stickers shows the full-screen
			// sticker dialog instead.
			collageView.setDrawEnabled(false);
			if (this.decorateLayout.getVisibility() == View.VISIBLE) {
				this.decorateLayout.setVisibility(View.GONE);
			} else {
				this.textLayout.setVisibility(View.GONE);
				this.textureLayout.setVisibility(View.GONE);
				this.colorLayout.setVisibility(View.GONE);
				this.seekbarLayout.setVisibility(View.GONE);
				this.frameLayout.setVisibility(View.GONE);

				showStickerDialog();
			}
		} else if (v.getId() == R.id.imgDone) {
			this.decorateLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.imgClickFrame) {

			collageView.setDrawEnabled(false);
			if (this.frameLayout.getVisibility() == View.VISIBLE) {
				this.frameLayout.setVisibility(View.GONE);
			} else {
				this.textLayout.setVisibility(View.GONE);
				this.textureLayout.setVisibility(View.GONE);
				this.colorLayout.setVisibility(View.GONE);
				this.seekbarLayout.setVisibility(View.GONE);
				this.decorateLayout.setVisibility(View.GONE);
				this.frameLayout.setVisibility(View.VISIBLE);

				Animation slidelinear = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.slide_bottom_to_top);
				this.frameLayout.startAnimation(slidelinear);
			}
		} else if (v.getId() == R.id.imgClickTexture) {
			collageView.setDrawEnabled(false);
			// The texture button toggles colorLayout, not textureLayout.
			if (this.colorLayout.getVisibility() == View.VISIBLE) {
				this.colorLayout.setVisibility(View.GONE);
			} else {
				Animation slidelinear = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.slide_bottom_to_top);
				this.colorLayout.startAnimation(slidelinear);

				this.textLayout.setVisibility(View.GONE);
				this.decorateLayout.setVisibility(View.GONE);
				this.textureLayout.setVisibility(View.GONE);
				this.frameLayout.setVisibility(View.GONE);
				this.colorLayout.setVisibility(View.VISIBLE);
				this.seekbarLayout.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.imgColor1) {
			this.colorLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.imgClickText1) {
			collageView.setDrawEnabled(false);

			if (this.textLayout.getVisibility() == View.VISIBLE) {
				this.textLayout.setVisibility(View.GONE);
			} else {
				this.textureLayout.setVisibility(View.GONE);
				this.colorLayout.setVisibility(View.GONE);
				this.decorateLayout.setVisibility(View.GONE);
				this.frameLayout.setVisibility(View.GONE);
				this.seekbarLayout.setVisibility(View.GONE);
				showTextDialog();
			}
		} else if (v.getId() == R.id.dummy8) {
			// Drawing is enabled so undo and redo act on the brush strokes.
			collageView.setDrawEnabled(true);
			collageView.undo();
		} else if (v.getId() == R.id.dummy10) {
			collageView.setDrawEnabled(true);
			collageView.redo();
		} else if (v.getId() == R.id.dummy12) {
			collageView.setDrawEnabled(false);
			if (this.seekbarLayout.isShown()) {
				this.seekbarLayout.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.dummy4) {
			// Only the size bar's visibility flips; INVISIBLE keeps its space in the layout.
			collageView.setDrawEnabled(true);
			if (this.sizeSeekBar.isShown()) {
				this.sizeSeekBar.setVisibility(View.INVISIBLE);
			} else {
				this.sizeSeekBar.setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == R.id.dummy6) {
			collageView.setDrawEnabled(true);
			// false selects "color_1", the brush colour, for the picker.
			useSecondColor = false;
			openColorPicker();
		} else if (v.getId() == R.id.imgEditText1) {
			// Adds the typed text as a sticker, slides the text panel away and shows the texture
			// panel.
			addTextSticker();
			this.textLayout.setVisibility(View.INVISIBLE);
			Animation slidetop = AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.slide_top_to_bottom);
			this.textLayout.startAnimation(slidetop);

			this.textureLayout.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.txtEditText) {
			collageView.setDrawEnabled(false);
			// true selects "color_2", the colour addTextSticker reads for new text.
			useSecondColor = true;
			openColorPicker();
		} else if (v.getId() == R.id.imgTextureDone) {
			this.textureLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.imgClickText) {
			this.textLayout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.imgClickSave) {
			try {
				// stepCounter starts at 1 and grows per placed photo, so with 3 slots it reaches 4
				// after three photos and 4 > 3 allows saving. Any exception is swallowed, so a
				// failure here leaves the screen as it was.
				if (this.stepCounter > this.collageView.getPhotoSlotCount()) {
					new SaveCollageTask(this).execute(new Void[0]);
				} else {
					Toast.makeText(this, "Please Add All photo and than Save Collage !!!", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}

		}

	}

	public void onClickBack(View v) {
		dismissPanels();
	}

	@Override
	public void onTextureSelected(int drawableRes) {
		if (useImageMode) {
			collageView.applyTexture(drawableRes);
		} else {
			Bitmap b = BitmapFactory.decodeResource(getResources(), drawableRes);

			// scaleBitmap recycles b, so b must not be used after this line.
			Sticker sticker = new Sticker(scaleBitmap(b, b.getWidth() * 3, b.getHeight() * 3), getResources());
			this.collageView.addItem(sticker);
			sticker.setShowBorder(false);
			sticker.setDecoration(true);
			// The mask size is the collage image's pixel size.
			int[] maskSize = new int[] { collageView.getImage().getWidth(),
					collageView.getImage().getHeight() };
			this.collageView.setMaskSize(this, true,
					maskSize);

			if (stickerDialog.isShowing()) {
				stickerDialog.dismiss();
			}
		}
		collageView.invalidate();
	}

	@Override
	public void onFrameChanged(int style) {
		if (this.frameIndex == style) {
			return;
		}
		this.frameIndex = style;

		collageView
		.setFrame(decodeBitmap((frameIndex), true), frameIndex);

		collageView.setImages(createShadow(maskWithOverlay(textureResId)));
		applyFrame((frameIndex));
		collageView.invalidate();
	}

	@Override
	public void onTextColorSelected(final int color) {
		if (Color.parseColor("#123123") == color) {

			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.RED, true, new TextColorPickerListener(this));
			dialog.show();
		} else {
			textDialogView.setTextColor(color);
		}
	}

	@Override
	public void onTextBackgroundSelected(final int color) {
		if (Color.parseColor("#f2f1f0") == color) {
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.RED, true, new BackgroundColorPickerListener(this));
			dialog.show();
		} else if (Color.parseColor("#123123") == color) {
			textBackgroundColor = 0;
			textDialogView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textBackgroundColor = color;
			textDialogView.setBackgroundColor(color);
		}
		// The opacity bar returns to fully opaque; SeekBar reports a change only when the value
		// moves, so the listener runs only if the bar was below 255.
		opacitySeekBar.setProgress(255);
	}

	/**
	 * Empty text only shows a toast. Otherwise the text becomes a sticker in the "color_2" colour,
	 * 35 dp tall, placed near the screen centre: with density 2 on a 1080x1920 screen, textSize is
	 * 70 and the area is left 400, top 910, right 640, bottom 960.
	 */
	public void addTextSticker() {
		collageView.setDrawEnabled(false);
		String a = textEditor.getText().toString();
		if (TextUtils.isEmpty(a)) {
			Toast.makeText(this, "Please Add Text", Toast.LENGTH_SHORT).show();
		} else {
			int positionX = screenSize.x / 2;
			int positionY = screenSize.y / 2;
			Resources resources = getResources();

			int color = PreferenceManager.getDefaultSharedPreferences(this).getInt("color_2", 0xfff31919);
			int textSize = (int) (35 * density);

			textSticker = new TextSticker(a, fontName, textSize, color, toHexColor(color), resources, getBaseContext());

			textSticker.setShowAdjustHandler(true);
			textSticker.setShowBorder(true);
			collageView.addItem(textSticker);
			collageView.placeItem(this, new RectF((float) positionX - textSize * 2, positionY - 50,
					positionX + 100, positionY), null);
			collageView.invalidate();
		}
	}

	/**
	 * Shows only the given panel and hides the keyboard; with null both panels are hidden and the
	 * keyboard is left open, which is what the keyboard button needs.
	 */
	void showTextPanel(View panel) {
		fontGrid.setVisibility(panel == fontGrid ? View.VISIBLE : View.GONE);
		colorLayout2.setVisibility(panel == colorLayout2 ? View.VISIBLE : View.GONE);
		if (panel != null) {
			hideKeyboard(this, textDialogView);
		}
	}

	enum FlipDirection {
		Ubhais, Aaadis
	}

	/**
	 * Base for the helper classes: each keeps the activity so that it can reach its fields and
	 * methods.
	 */
	abstract static class ActivityPart {
		final Activity_Main1 a;

		ActivityPart(Activity_Main1 a) {
			this.a = a;
		}
	}

	/**
	 * v's id is its index in FrameData.textures, set by populateTextures, so the tapped view picks
	 * its own texture.
	 */
	static class FrameClickListener extends ActivityPart implements View.OnClickListener {
		FrameClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.textureResId = FrameData.textures[v.getId()];
			a.collageView.setImages(a.createShadow(a.maskWithOverlay(a.textureResId)));
			a.collageView.invalidate();
		}
	}

	/**
	 * Leaves only onProgressChanged for the subclasses to write.
	 */
	abstract static class SeekListener extends ActivityPart implements SeekBar.OnSeekBarChangeListener {
		SeekListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	static class BrushSizeListener extends SeekListener {
		BrushSizeListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			a.collageView.brushSize = progress;
		}
	}

	static class OpacityListener extends SeekListener {
		OpacityListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Keeps the RGB of the chosen background and takes alpha from the bar: colour
			// 0xFF112233 at progress 128 becomes 0x80112233.
			if (a.textBackgroundColor != 0) {
				a.textDialogView.setBackgroundColor((a.textBackgroundColor & 0xffffff) | (progress << 24));
			}
		}
	}

	/**
	 * Cancelling any picker leaves everything as it was.
	 */
	abstract static class PickListener extends ActivityPart implements AmbilWarnaDialog.OnAmbilWarnaListener {
		PickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
		}
	}

	static class ColorPickListener extends PickListener {
		private final SharedPreferences prefs;

		ColorPickListener(Activity_Main1 a, SharedPreferences prefs) {
			super(a);
			this.prefs = prefs;
		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			// The colour is stored under the key chosen by useSecondColor; only the first colour
			// also goes straight to the brush.
			prefs.edit().putInt(a.useSecondColor ? "color_2" : "color_1", color).apply();
			if (!a.useSecondColor) {
				a.collageView.setPaintColor(color);
			}
		}
	}

	static class TextColorPickerListener extends PickListener {
		TextColorPickerListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			// Applies only to the dialog's text, nothing is stored.
			a.textDialogView.setTextColor(color);
		}
	}

	static class BackgroundColorPickerListener extends PickListener {
		BackgroundColorPickerListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			// Storing the colour lets OpacityListener later change its alpha.
			a.textBackgroundColor = color;
			a.textDialogView.setBackgroundColor(color);
		}
	}

	static class TextChangeListener extends ActivityPart implements TextWatcher {
		TextChangeListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/** The colour button shows the text to come in its colour. */
		@Override
		public void afterTextChanged(Editable s) {
			((TextView) a.findViewById(R.id.txtEditText)).setText(s);
		}
	}

	static class TextFocusListener extends ActivityPart implements View.OnFocusChangeListener {
		TextFocusListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Closes the keyboard when the text field loses focus.
			if (!hasFocus) {
				a.hideTextKeyboard();
			}
		}
	}

	static class DialogTextFocusListener extends ActivityPart implements View.OnFocusChangeListener {
		DialogTextFocusListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// v is the dialog's text view, whose window token closes the keyboard.
			if (!hasFocus) {
				hideKeyboard(a, v);
			}
		}
	}

	static class KeyboardClickListener extends ActivityPart implements View.OnClickListener {
		KeyboardClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Hides the font and colour panels before bringing the keyboard up.
			a.showTextPanel(null);
			a.textDialogView.requestFocus();
			((InputMethodManager) a.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(a.textDialogView, 0);
		}
	}

	static class FontClickListener extends ActivityPart implements View.OnClickListener {
		FontClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// A new adapter is made on each tap, so the grid always lists every font path.
			a.fontAdapter = new FontAdapter(a);
			a.fontGrid.setAdapter(a.fontAdapter);
			a.showTextPanel(a.fontGrid);
		}
	}

	static class TextureClickListener extends ActivityPart implements View.OnClickListener {
		TextureClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Textures are shown in the same grid as fonts, replacing its adapter.
			a.textureAdapter = new TextureAdapter(a);
			a.fontGrid.setAdapter(a.textureAdapter);
			a.showTextPanel(a.fontGrid);
		}
	}

	static class ColorClickListener extends ActivityPart implements View.OnClickListener {
		/**
		 * The first entry of TEXT and the first two of BACKGROUND equal the values the activity's
		 * colour handlers test for, so those swatches open a picker or clear the background rather
		 * than being applied.
		 */
		private static final int[] TEXT = { 0xff123123, Color.BLACK, Color.WHITE, 0xffe53935, 0xff43a047, 0xff1e88e5, 0xfffdd835 };
		private static final int[] BACKGROUND = { 0xfff2f1f0, 0xff123123, Color.WHITE, Color.BLACK, 0xffe53935, 0xff1e88e5, 0xfffdd835 };

		ColorClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// The top grid sets the text colour and the lower grid the background colour.
			a.colorAdapter = new ColorAdapter(a, TEXT, false);
			a.colorGrid.setAdapter(a.colorAdapter);
			a.colorGrid2.setAdapter(new ColorAdapter(a, BACKGROUND, true));
			a.showTextPanel(a.colorLayout2);
		}
	}

	static class AlignClickListener extends ActivityPart implements View.OnClickListener {
		private static final int[] GRAVITIES = { Gravity.CENTER, Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.CENTER_VERTICAL };
		private int next;

		AlignClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// next starts at 0 and is advanced before use, so taps go left, right, centre, left,
			// and so on, after the centre set when the dialog opened.
			a.textDialogView.setGravity(GRAVITIES[++next % GRAVITIES.length]);
		}
	}

	static class DoneClickListener extends ActivityPart implements View.OnClickListener {
		DoneClickListener(Activity_Main1 a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// The cursor is hidden first so it does not appear in the captured image. The text
			// view is then captured, cut to its non-empty pixels, and added as a decoration
			// sticker before the dialog closes.
			a.textDialogView.setCursorVisible(false);
			Sticker sticker = new Sticker(a.cropToContent(captureView(a.textDialogView)), a.getResources());
			sticker.setDecoration(true);
			a.collageView.addItem(sticker);
			a.collageView.setMaskSize(a, true, null);
			a.textDialog.dismiss();
		}
	}

	/** A grid of drawables; a tap hands the tapped one to the listener. */
	static class StickerGridAdapter extends BaseAdapter {
		final Context context;
		final int layout;
		final int[] items;
		final OnTextureSelectListener listener;

		/**
		 * items holds drawable ids in this class and colour values in ColorAdapter; show and pick
		 * decide how an entry is displayed and what a tap does.
		 */
		StickerGridAdapter(Context context, int layout, int[] items, OnTextureSelectListener listener) {
			this.context = context;
			this.layout = layout;
			this.items = items;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new view is inflated for every row and the recycled view passed in is not reused.
			ImageView image = (ImageView) LayoutInflater.from(context).inflate(layout, parent, false);
			show(image, items[position]);
			// The lambda captures this row's position, so each view reports its own entry.
			image.setOnClickListener(v -> pick(items[position]));
			return image;
		}

		void show(ImageView image, int item) {
			image.setImageResource(item);
		}

		void pick(int item) {
			listener.onTextureSelected(item);
		}
	}

	static class ColorAdapter extends StickerGridAdapter {
		private final boolean background;

		ColorAdapter(Activity_Main1 a, int[] colors, boolean background) {
			super(a, R.layout.view_album3, colors, a);
			this.background = background;
		}

		@Override
		void show(ImageView image, int color) {
			image.setImageDrawable(new ColorDrawable(color));
		}

		@Override
		void pick(int color) {
			// background, fixed at construction, decides which of the two colour handlers gets the
			// tap.
			if (background) {
				listener.onTextBackgroundSelected(color);
			} else {
				listener.onTextColorSelected(color);
			}
		}
	}

	/** The textures; a tap fills the letters of the dialog's text with the tapped one. */
	static class TextureAdapter extends StickerGridAdapter {
		private final Activity_Main1 a;

		TextureAdapter(Activity_Main1 a) {
			super(a, R.layout.view_album3, FrameData.textures, a);
			this.a = a;
		}

		@Override
		void pick(int texture) {
			// The texture is tiled over the text paint, so the letters show it whatever the text
			// size; the bitmap is decoded again on each tap.
			Bitmap b = BitmapFactory.decodeResource(a.getResources(), texture);
			a.textDialogView.getPaint().setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			a.textDialogView.invalidate();
		}
	}

	/** The fonts, each shown in itself; a tap sets it on the dialog's text. */
	static class FontAdapter extends ArrayAdapter<String> {
		private final Activity_Main1 a;

		FontAdapter(Activity_Main1 a) {
			// The list items are the font asset paths; each row displays "Abc" in its font instead
			// of the path.
			super(a, android.R.layout.simple_list_item_1, a.fontPaths);
			this.a = a;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView text = (TextView) super.getView(position, view, parent);
			// The typeface is created from assets again each time a row is drawn.
			text.setTypeface(Typeface.createFromAsset(a.getAssets(), getItem(position)));
			text.setText("Abc");
			text.setOnClickListener(v -> a.setTextFont(getItem(position)));
			return text;
		}
	}

	/** Closes the item dialog. */
	static class FilterCancelListener extends ActivityPart implements View.OnClickListener {
		final Dialog dialog;

		FilterCancelListener(Activity_Main1 a, Dialog dialog) {
			super(a);
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			a.collageView.invalidate();
		}
	}

	/**
	 * Inherits the close-and-redraw action without change.
	 */
	static class DeleteNoListener extends FilterCancelListener {
		DeleteNoListener(Activity_Main1 a, Dialog dialog) {
			super(a, dialog);
		}
	}

	static class DeleteYesListener extends FilterCancelListener {
		private final Object sticker;

		DeleteYesListener(Activity_Main1 a, Object sticker, Dialog dialog) {
			super(a, dialog);
			this.sticker = sticker;
		}

		@Override
		public void onClick(View v) {
			a.collageView.getPhoto().remove(sticker);
			super.onClick(v);
		}
	}

	static class FlipClickListener extends FilterCancelListener {
		private final Sticker sticker;

		FlipClickListener(Activity_Main1 a, Dialog dialog, Object sticker) {
			super(a, dialog);
			this.sticker = (Sticker) sticker;
		}

		@Override
		public void onClick(View v) {
			sticker.bitmap = flipBitmap(sticker.bitmap, FlipDirection.Aaadis);
			super.onClick(v);
		}
	}

	/** Turns the photo grey. */
	static class FilterClickListener extends FilterCancelListener {
		private final Sticker sticker;

		FilterClickListener(Activity_Main1 a, Dialog dialog, Object sticker) {
			super(a, dialog);
			this.sticker = (Sticker) sticker;
		}

		@Override
		public void onClick(View v) {
			ColorMatrix grey = new ColorMatrix();
			grey.setSaturation(0);
			sticker.paint.setColorFilter(new ColorMatrixColorFilter(grey));
			super.onClick(v);
		}
	}

	static class ReplaceClickListener extends FilterCancelListener {
		ReplaceClickListener(Activity_Main1 a, Dialog dialog) {
			super(a, dialog);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 9072);
		}
	}

	/** Puts the picked file into the selected slot. */
	static class FrameLoadTask extends AsyncTask<String, Void, String> {
		final Activity_Main1 a;

		FrameLoadTask(Activity_Main1 a) {
			this.a = a;
		}

		/**
		 * The path is returned unchanged; the real work is in onPostExecute, which runs on the UI
		 * thread where the view may be changed.
		 */
		@Override
		protected String doInBackground(String... paths) {
			return paths[0];
		}

		@Override
		protected void onPostExecute(String path) {
			// Uses the selectedIndex set when the slot was tapped.
			a.addFramePathSticker(path);
			a.collageView.invalidate();
		}
	}

	/** Puts the picked file in place of the tapped photo. */
	static class ImageLoadTask extends FrameLoadTask {
		ImageLoadTask(Activity_Main1 a, String path) {
			super(a);
		}

		@Override
		protected void onPostExecute(String path) {
			a.placeStickerInPath(path, a.selectedSticker.getLayer().path, a.selectedSticker);
			a.collageView.invalidate();
		}
	}

	/** Puts the media-store photos that the editor was started with into slots 1, 2, ... */
	static class InitTask extends AsyncTask<String, Void, String[]> {
		private final Activity_Main1 a;

		InitTask(Activity_Main1 a) {
			this.a = a;
		}

		@Override
		protected String[] doInBackground(String... unused) {
			String[] paths = new String[a.photoIds.length];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = a.getPathFromUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, a.photoIds[i]));
			}
			return paths;
		}

		@Override
		protected void onPostExecute(String[] paths) {
			// Stops at whichever is smaller, the photos or the slots, so extra photos are left
			// out; each placement sets selectedIndex to the slot number first.
			for (int i = 0; i < paths.length && i < a.collageView.getPhotoSlotCount(); i++) {
				a.selectedIndex = i + 1;
				a.addFramePathSticker(paths[i]);
			}
			a.collageView.invalidate();
		}
	}

	/** Writes the collage as drawn to a PNG file. */
	static class SaveTask extends AsyncTask<Object, Void, String> {
		final Activity_Main1 a;
		private final String path;
		private Bitmap collage;

		SaveTask(Activity_Main1 a, String path) {
			this.a = a;
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			collage = a.captureCollage();
		}

		@Override
		protected String doInBackground(Object... unused) {
			// try-with-resources closes the stream even when writing fails; PNG is lossless, so
			// the quality value is ignored. A write error returns null.
			try (FileOutputStream out = new FileOutputStream(path)) {
				collage.compress(Bitmap.CompressFormat.PNG, 100, out);
				return path;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/** Saves the collage into the save folder and shares it. */
	static class SaveCollageTask extends SaveTask {
		SaveCollageTask(Activity_Main1 a) {
			// The name is the current time in milliseconds, so two saves in the same millisecond
			// would use the same file.
			super(a, StoragePaths.savePath + "/" + System.currentTimeMillis() + ".png");
		}

		@Override
		protected void onPostExecute(String saved) {
			// saved is null when writing failed, and shareImage then does nothing.
			a.savedImagePath = saved;
			a.shareImage(saved);
		}
	}
}
