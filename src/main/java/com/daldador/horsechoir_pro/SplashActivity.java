/*
 * Shows the splash layout, fills HestekorActivity's shared static fields on an AsyncTask worker,
 * then launches HestekorActivity and finishes itself. Each group of fields is loaded only when it
 * is still null, so values from an earlier launch in the same process are kept. The scale factors
 * divide the display size by the 480x320 design size. They are computed before the tap-area
 * params, because those params are sized through CalculateWidth and CalculateHeight.
 */
package com.daldador.horsechoir_pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {

	private class LoadAndShowSplash extends AsyncTask<Void, Void, Void> {

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			SplashActivity.this.setContentView(R.layout.splash);
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Void doInBackground(final Void... args) {
			// Look up and assign static resources
			if (HestekorActivity.Res == null) {

				HestekorActivity.Res = getResources();

				HestekorActivity.display = getWindowManager()
						.getDefaultDisplay();

				// An 800x480 display gives 800/480 ≈ 1.667 here and 480/320 = 1.5 below.
				HestekorActivity.Relativitywidth = HestekorActivity.display
						.getWidth() / 480F;

				HestekorActivity.Relativityheight = HestekorActivity.display
						.getHeight() / 320F;
			}

			if (HestekorActivity.HorseSound == null) {
				HestekorActivity.HorseSound = new MediaPlayer[4];
				// MediaPlayer.create returns an already prepared player; HorseListener still
				// resets and re-prepares it on each start.
				HestekorActivity.HorseSound[0] = MediaPlayer.create(
						SplashActivity.this, R.raw.hest1);
				HestekorActivity.HorseSound[1] = MediaPlayer.create(
						SplashActivity.this, R.raw.hest2);
				HestekorActivity.HorseSound[2] = MediaPlayer.create(
						SplashActivity.this, R.raw.hest3);
				HestekorActivity.HorseSound[3] = MediaPlayer.create(
						SplashActivity.this, R.raw.hest4);
				HestekorActivity.HorseSound[0].setLooping(true);
				HestekorActivity.HorseSound[1].setLooping(true);
				HestekorActivity.HorseSound[2].setLooping(true);
				HestekorActivity.HorseSound[3].setLooping(true);
			}

			if (HestekorActivity.HorseDrawables == null) {
				HestekorActivity.HorseDrawables = new AnimationDrawable[4];
				HestekorActivity.HorseDrawables[0] = (AnimationDrawable) HestekorActivity.Res
						.getDrawable(R.drawable.horse1list);
				HestekorActivity.HorseDrawables[1] = (AnimationDrawable) HestekorActivity.Res
						.getDrawable(R.drawable.horse2list);
				HestekorActivity.HorseDrawables[2] = (AnimationDrawable) HestekorActivity.Res
						.getDrawable(R.drawable.horse3list);
				HestekorActivity.HorseDrawables[3] = (AnimationDrawable) HestekorActivity.Res
						.getDrawable(R.drawable.horse4list);
			}

			if (HestekorActivity.ButtonParams == null) {
				HestekorActivity.ButtonParams = new RelativeLayout.LayoutParams[4];
				HestekorActivity.ButtonParams[0] = new RelativeLayout.LayoutParams(
						HestekorActivity.CalculateWidth(137),
						HestekorActivity.CalculateHeight(225));
				HestekorActivity.ButtonParams[1] = new RelativeLayout.LayoutParams(
						HestekorActivity.CalculateWidth(117),
						HestekorActivity.CalculateHeight(226));
				HestekorActivity.ButtonParams[2] = new RelativeLayout.LayoutParams(
						HestekorActivity.CalculateWidth(118),
						HestekorActivity.CalculateHeight(247));
				HestekorActivity.ButtonParams[3] = new RelativeLayout.LayoutParams(
						HestekorActivity.CalculateWidth(111),
						HestekorActivity.CalculateHeight(230));
				HestekorActivity.ButtonParams[0]
						.addRule(RelativeLayout.ALIGN_LEFT);
				// Buttons 2 to 4 each sit right of the previous button's id, so HestekorActivity
				// must give the buttons exactly these ids.
				HestekorActivity.ButtonParams[1]
						.addRule(RelativeLayout.RIGHT_OF, R.id.horsebutton1);
				HestekorActivity.ButtonParams[2]
						.addRule(RelativeLayout.RIGHT_OF, R.id.horsebutton2);
				HestekorActivity.ButtonParams[3]
						.addRule(RelativeLayout.RIGHT_OF, R.id.horsebutton3);
				// For a parent-alignment rule the second argument only acts as a non-zero on flag;
				// it is not read as an anchor view.
				HestekorActivity.ButtonParams[0].addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.background);
				HestekorActivity.ButtonParams[1].addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.background);
				HestekorActivity.ButtonParams[2].addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.background);
				HestekorActivity.ButtonParams[3].addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.background);

			}
			return null;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final Void unused) {
			// starts the actual application
			final Intent intent = new Intent().setClass(SplashActivity.this,
					HestekorActivity.class);
			try {
				// Runs on the UI thread after loading and keeps the splash visible for 1.6 seconds
				// before the choir screen starts.
				Thread.sleep(1600);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			// removes the splash as the splash is in a separate
			// activity.
			finish();
		}
	}

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// AsyncTask.execute has to be called from the UI thread, which onCreate runs on.
		final LoadAndShowSplash splash = new LoadAndShowSplash();
		// starts a new thread
		splash.execute();
	}
}
