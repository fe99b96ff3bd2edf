/*
 * Records the screen height in AppConfig, then starts Activity_Main1 on frame1 with type 0 and an
 * empty photo id list. It finishes right away, so it stays off the back stack.
 */
package spcm.diwaliphotoframe.diwaliphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.libs.points.Activity_Main1;
import com.libs.points.AppConfig;

/** The launcher: opens the collage editor on the first frame. */
public class Activity_Start extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
		startActivity(new Intent(this, Activity_Main1.class).putExtra("frame", R.drawable.frame1).putExtra("type", 0)
				.putExtra("photo_id_list", new long[0]));
		finish();
	}
}
