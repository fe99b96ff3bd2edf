/*
 * Decodes the file named by extra "iimage" at full size and shows it. A tap opens a chooser that
 * sends that same file as a PNG stream through a file Uri; onClick reuses the path read in
 * onCreate.
 */
package spcm.diwaliphotoframe.diwaliphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/** Shows the saved collage from extra "iimage"; a tap shares it. */
public class Activity_Share_Bitmap extends Activity implements View.OnClickListener {
	private String path;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		path = getIntent().getStringExtra("iimage");
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		image.setOnClickListener(this);
		setContentView(image);
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		startActivity(Intent.createChooser(send, "Share"));
	}
}
