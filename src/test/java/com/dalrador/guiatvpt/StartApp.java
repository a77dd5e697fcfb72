package com.dalrador.guiatvpt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.activities.splash.IntroActivity;
import com.dalrador.guiatvpt.activities.splash.SplashActivity;
import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.network.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: runs the app as Android would, under Robolectric, against the guide
 * server replacement. A first start (first load, intro, skip, main screen), then a start as a user
 * reopens the app. Each screen reached is saved as a PNG in screens/ and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rPT-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shot = 0;

	@Test
	public void start() throws Exception {
		String prefix = RuntimeEnvironment.getApplication().getString(R.string.api_prefix_url);
		GuideServer server = GuideServer.start(Uri.parse(prefix).getPort());
		try {
			System.out.println("===== Primeiro arranque =====");
			Activity main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
			// The user leaves the app and opens it again.
			main.finish();
			System.out.println("===== Novo arranque =====");
			follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
		} finally {
			server.stop();
		}
	}

	/**
	 * Follows the screens the app starts until the main screen is up, and returns it.
	 */
	private Activity follow(Activity activity) throws Exception {
		Intent next = waitForNextActivity(activity);
		save(activity);
		while (true) {
			Activity started = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			if (started instanceof AgoraTvActivity) {
				idle(2000);
				save(started);
				if (UpdateManager.numStarts < 5) {
					// The menu opens by itself on the first starts: the home button closes it.
					shadowOf(started).clickMenuItem(android.R.id.home);
					idle(500);
					save(started);
				}
				return started;
			}
			idle(500);
			save(started);
			if (started instanceof IntroActivity)
				started.findViewById(R.id.buttonSkip).performClick();
			next = waitForNextActivity(started);
		}
	}

	private Intent waitForNextActivity(Activity activity) throws Exception {
		Dialog shown = null;
		for (int i = 0; i < 600; i++) {
			idle(100);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != shown && dialog.isShowing()) {
				shown = dialog;
				System.out.println("[diálogo] " + texts(dialog.getWindow().getDecorView()));
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
		}
		throw new AssertionError("No screen followed " + activity.getClass().getSimpleName());
	}

	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private void save(Activity activity) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[ecrã " + activity.getClass().getSimpleName() + " -> " + file + "] " + texts(decor));
	}

	private static String texts(View view) {
		// Only what is on the screen: not hidden, not a pager's page beside the current one.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return "";
		StringBuilder result = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			result.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				result.append(texts(((ViewGroup) view).getChildAt(i)));
		return result.toString();
	}
}
