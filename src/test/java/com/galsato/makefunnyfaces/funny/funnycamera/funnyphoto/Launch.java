/*
 * Renders the activity off-device. Robolectric builds and resumes it, the main looper runs the
 * work it posted, and the laid-out decor view is drawn into a bitmap. NATIVE graphics mode makes
 * that drawing give real pixels.
 */
package com.galsato.makefunnyfaces.funny.funnycamera.funnyphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts MainActivity with the photo named by -Dphoto in the launching intent's
 * "bitmap" extra and writes what the screen shows to target/launch.png. Not a test: run it with
 * mvn test -Dtest=Launch -Dphoto=path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		String photo = System.getProperty("photo");
		// Fails before the activity starts, so it never runs without its extra.
		if (photo == null) {
			throw new IllegalArgumentException("name the photo with -Dphoto=path/to/photo.jpg");
		}
		// A relative -Dphoto is resolved against the JVM's working directory.
		Intent intent = new Intent().putExtra("bitmap", new File(photo).getAbsolutePath());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Work posted during startup, such as the interstitial's load callback, runs before the
		// capture.
		ShadowLooper.idleMainLooper();

		View screen = activity.getWindow().getDecorView();
		// The size comes from the layout setup() ran; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/launch.png").getAbsoluteFile();
		// FileOutputStream does not create the target folder; it must already exist.
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png);
	}
}
