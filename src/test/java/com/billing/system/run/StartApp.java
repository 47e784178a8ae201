package com.billing.system.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.billing.system.SplashScreen;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app from its launcher activity under Robolectric, follows each screen the app opens
 * by itself and saves a picture of it under target/screens/. Run by the README's start command;
 * the stand-in for the app's servers answers its network calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		Robolectric.setupContentProvider(FirebaseInitProvider.class); // the platform creates the manifest's providers; Robolectric does not
		Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
		for (int screen = 1; current != null && screen <= 10; screen++) {
			save(current, new File(dir, String.format("%02d-%s.png", screen, current.getClass().getSimpleName())));
			Intent next = null;
			for (int i = 0; i < 60 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(current).getNextStartedActivity();
				if (next == null) Thread.sleep(100);
			}
			current = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	static void save(Activity activity, File file) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + file);
	}
}
