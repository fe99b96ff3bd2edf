/*
 * Reads every image path the media store reports, in query order, and shows them as a three-column
 * grid of thumbnails. Tapping a cell ends the activity with RESULT_OK and that cell's path as
 * extra "path". onCreate fills paths before the adapter is built. The adapter and onItemClick both
 * index into that same list, so a grid position is also an index into paths.
 */
package com.libs.points;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import spcm.diwaliphotoframe.diwaliphotoeditor.R;

/** The device's pictures in a grid; a tap returns the picture's file as extra "path". */
public class Activity_Album extends Activity implements AdapterView.OnItemClickListener {
	private final ArrayList<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Only the DATA column is requested, so column 0 of each row is the file path; no
		// selection or sort order is given.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves paths empty, so the grid shows nothing instead of failing.
		while (cursor != null && cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.view_album3, paths) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ImageView image = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.view_album3, parent, false);
				// Each cell decodes its file, sampled down by powers of two until it fits 200 by
				// 200 pixels.
				image.setImageBitmap(BitmapLoader.loadBitmap(getContext(), 200, 200, true, null, getItem(position)));
				return image;
			}
		});
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)));
		finish();
	}
}
