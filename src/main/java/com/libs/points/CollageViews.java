/*
 * Draws the collage editor and handles its touches. Drawing goes back to front: the images bitmap
 * stretched over bounds, each item in list order so later items cover earlier ones, the freehand
 * strokes, and then an add button at the centre of every slot that no photo layer covers. In draw
 * mode every touch event starts or extends a stroke. Otherwise a down event first checks the add
 * buttons, then picks the topmost item under the finger or its handle, and later move events
 * either translate that item or scale and rotate it. initFrame must run before any draw or touch,
 * because bounds and screen are set there.
 */
package com.libs.points;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * The collage: the textured frame, the photos clipped to its slots, decorations and text on top,
 * freehand strokes, and an add button on each empty slot. The frame is fitted to the middle of the
 * screen; a double tap on an item reports it, a drag moves it, its handle scales and turns it.
 */
public class CollageViews extends View {
	/**
	 * The on-screen rectangle of the frame, with the bitmap's aspect ratio kept; slot centres from
	 * FrameData are in frame-bitmap pixels and are scaled into it.
	 */
	RectF bounds = new RectF();
	int brushSize = 10;
	/**
	 * Every entry is cast to Sticker when drawn or touched; the last entry is drawn on top and is
	 * hit first.
	 */
	private final ArrayList<Object> items = new ArrayList<>();
	/**
	 * undo and redo move the newest pair between these two lists; starting a new stroke does not
	 * empty undone.
	 */
	private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>(), undone = new ArrayList<>();
	private Bitmap frame, images, addBitmap;
	private Point screen;
	/**
	 * currentIndex is -1 when no item is selected; a down event that hits this same item again
	 * soon enough counts as a double tap.
	 */
	private int frameRes, paintColor, currentIndex = -1;
	private boolean drawEnabled, scaling;
	private float lastX, lastY;
	/**
	 * Event time of the previous non-draw down event, used to time double taps.
	 */
	private long lastDown;
	private OnStickerTapListener tapListener;
	private OnFrameSelectListener buttonListener;

	public CollageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTapListener(OnStickerTapListener listener) {
		tapListener = listener;
	}

	public void setOnButtonClickListener(OnFrameSelectListener listener) {
		buttonListener = listener;
	}

	public void setPaintColor(int color) {
		paintColor = color;
	}

	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
	}

	/** Makes the item at that index the one that drags. */
	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public void setFrameBitmap(Bitmap bitmap) {
		frame = bitmap;
	}

	public void initFrame(int frameRes, Bitmap addBitmap, Point screenSize) {
		this.addBitmap = addBitmap;
		screen = screenSize;
		// setFrame reads the size of the frame field, so setFrameBitmap must be called before
		// this.
		setFrame(frame, frameRes);
	}

	public void setFrame(Bitmap bitmap, int frameRes) {
		frame = bitmap;
		this.frameRes = frameRes;
		// Fits the bitmap inside the screen: for a 1080x1920 screen and a 300x400 bitmap, k =
		// min(3.6, 4.8) = 3.6, so half-sizes are 540 and 720 and bounds become (0, 240, 1080,
		// 1680).
		float k = Math.min(screen.x / (float) bitmap.getWidth(), screen.y / (float) bitmap.getHeight());
		float w = bitmap.getWidth() * k / 2, h = bitmap.getHeight() * k / 2;
		bounds.set(screen.x / 2f - w, screen.y / 2f - h, screen.x / 2f + w, screen.y / 2f + h);
	}

	public Bitmap getImage() {
		return frame;
	}

	/** The frame as drawn under the photos. */
	public void setImages(Bitmap bitmap) {
		images = bitmap;
	}

	public void applyTexture(int textureRes) {
		images = BitmapFactory.decodeResource(getResources(), textureRes);
	}

	public int getPhotoSlotCount() {
		return FrameData.getShapes(frameRes).length;
	}

	public ArrayList<Object> getPhoto() {
		return items;
	}

	public void addItem(Object item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	public StickerLayer findLayer(Object item) {
		// Items not in the list give null; items in the list must be Stickers.
		return items.contains(item) ? ((Sticker) item).getLayer() : null;
	}

	/**
	 * Places the last added item: with a path, it covers the path's bounds and is clipped to the
	 * path; without one, it is centred on the area.
	 */
	public void placeItem(Context context, RectF area, Path path) {
		// Acts only on the newest item, so addItem must come first.
		Sticker s = (Sticker) items.get(items.size() - 1);
		RectF r = new RectF(area);
		float k = 1;
		if (path != null) {
			s.setLayer(new StickerLayer(path));
			// With a path, the area is replaced by the path's bounds, and k takes the larger ratio
			// so the bitmap covers the whole slot while the clip trims any overflow. A 276x182
			// slot with a 200x150 photo gives k = max(1.38, 1.21) = 1.38.
			path.computeBounds(r, true);
			k = Math.max(r.width() / s.bitmap.getWidth(), r.height() / s.bitmap.getHeight());
		}
		// Without a path k stays 1, so the bitmap keeps its natural size and its centre lands on
		// the area's centre.
		s.matrix.setScale(k, k);
		s.matrix.postTranslate(r.centerX() - s.bitmap.getWidth() * k / 2, r.centerY() - s.bitmap.getHeight() * k / 2);
		invalidate();
	}

	/** Places the last added item in the middle of the collage. */
	public void setMaskSize(Context context, boolean centred, int[] maskSize) {
		// A zero-size rectangle at the frame's centre makes placeItem centre the item there.
		placeItem(context, new RectF(bounds.centerX(), bounds.centerY(), bounds.centerX(), bounds.centerY()), null);
	}

	public void undo() {
		move(strokes, undone);
	}

	public void redo() {
		move(undone, strokes);
	}

	private void move(ArrayList<Pair<Path, Paint>> from, ArrayList<Pair<Path, Paint>> to) {
		if (!from.isEmpty()) {
			// An empty source list moves nothing, but the view still redraws.
			to.add(from.remove(from.size() - 1));
		}
		invalidate();
	}

	/** The screen position of slot i's add button, or null when a photo fills that slot. */
	private float[] button(int i) {
		float[] c = new FrameData().getCenters(frameRes)[i];
		// Only the width ratio is used, which is valid because setFrame keeps the frame's aspect
		// ratio.
		float k = bounds.width() / frame.getWidth();
		float x = bounds.left + c[0] * k, y = bounds.top + c[1] * k;
		for (Object item : items) {
			StickerLayer layer = ((Sticker) item).getLayer();
			// A slot counts as filled when some layer's region contains its centre; decorations
			// have no layer, so they never hide a button.
			if (layer != null && layer.region.contains((int) x, (int) y)) {
				return null;
			}
		}
		return new float[] { x, y };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (images != null) {
			canvas.drawBitmap(images, null, bounds, null);
		}
		for (Object item : items) {
			((Sticker) item).draw(canvas);
		}
		for (Pair<Path, Paint> stroke : strokes) {
			canvas.drawPath(stroke.first, stroke.second);
		}
		for (int i = 0; i < getPhotoSlotCount(); i++) {
			float[] b = button(i);
			if (b != null) {
				// Centres the add bitmap on the slot's centre.
				canvas.drawBitmap(addBitmap, b[0] - addBitmap.getWidth() / 2f, b[1] - addBitmap.getHeight() / 2f, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		int action = e.getActionMasked();
		if (drawEnabled) {
			// A down event starts a new path using the colour and brushSize of that moment, so
			// later changes affect only later strokes.
			if (action == MotionEvent.ACTION_DOWN) {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setColor(paintColor);
				paint.setStrokeWidth(brushSize);
				strokes.add(new Pair<>(new Path(), paint));
				strokes.get(strokes.size() - 1).first.moveTo(x, y);
			} else {
				// Every other action, including up, extends the newest path with a straight
				// segment.
				strokes.get(strokes.size() - 1).first.lineTo(x, y);
			}
			invalidate();
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < getPhotoSlotCount(); i++) {
				float[] b = button(i);
				// The hit box is the add bitmap's size centred on the slot (|dx| * 2 < width); the
				// listener gets the slot counted from 1.
				if (b != null && Math.abs(x - b[0]) * 2 < addBitmap.getWidth() && Math.abs(y - b[1]) * 2 < addBitmap.getHeight()) {
					buttonListener.onFrameChosen(frameRes, i + 1);
					return true;
				}
			}
			// Searches from the top of the draw order down, so the visible item wins; hit ends at
			// -1 when nothing is under the finger.
			int hit = items.size() - 1;
			while (hit >= 0 && !((Sticker) items.get(hit)).onHandle(x, y) && !((Sticker) items.get(hit)).contains(x, y)) {
				hit--;
			}
			// Whether the gesture scales or drags is decided once, at the down event, and holds
			// for its moves.
			scaling = hit >= 0 && ((Sticker) items.get(hit)).onHandle(x, y);
			// A double tap needs the same item as the previous down and less than the system
			// double-tap timeout between the two downs.
			if (hit >= 0 && hit == currentIndex && e.getEventTime() - lastDown < ViewConfiguration.getDoubleTapTimeout()) {
				tapListener.onStickerTapped(items.get(hit), new TouchInfo(x, y), hit);
			}
			// A down that misses every item sets the selection to -1, so later moves do nothing.
			currentIndex = hit;
			lastDown = e.getEventTime();
		} else if (action == MotionEvent.ACTION_MOVE && currentIndex >= 0 && currentIndex < items.size()) {
			Sticker s = (Sticker) items.get(currentIndex);
			if (scaling) {
				s.scaleRotate(lastX, lastY, x, y);
			} else {
				s.matrix.postTranslate(x - lastX, y - lastY);
			}
			invalidate();
		}
		// Stored for every event, so the next move measures its delta from here.
		lastX = x;
		lastY = y;
		return true;
	}
}
