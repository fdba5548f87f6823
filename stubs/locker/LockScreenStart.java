/*
 * The start: launches the host stand-in under Robolectric on a 1080 x 1920 screen, draws one
 * frame to target/lockscreen.png and prints that path. -Dpreview=true starts it as a preview.
 */
package locker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LockScreenStart {

	@Test
	public void start() throws Exception {
		LockerActivity host = launch(Boolean.getBoolean("preview")).get();
		File file = new File("target/lockscreen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame(host.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}

	/** Launches the host, as a preview or not, through its whole start. */
	public static ActivityController<LockerActivity> launch(boolean preview) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockerActivity.class)
				.putExtra(LockerActivity.EXTRA_PREVIEW, preview);
		return Robolectric.buildActivity(LockerActivity.class, intent).setup();
	}

	/** Draws one frame of the view. */
	public static Bitmap frame(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
}
