/*
 * Builds the full-screen choir screen in code: a relative layout holding four transparent tap
 * areas, four animated horse images and a foreground overlay on top. It reads public static state
 * that SplashActivity must fill first: scale factors, resources, the four sound players, the
 * animations and the tap-area layout params. Each tap area gets a HorseListener that toggles that
 * horse's sound and animation. onPause stops all horses and clears their started flags. onDestroy
 * ends the analytics session and closes the descriptors the listeners opened. Sizes and positions
 * are given for a 480x320 design and scaled by CalculateWidth and CalculateHeight.
 */
package com.daldador.horsechoir_pro;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class HestekorActivity extends Activity {

	/**
	 * Screen width divided by the 480-pixel design width, set by SplashActivity; it is 0 until
	 * then, which makes every scaled width 0.
	 */
	public static float Relativitywidth;
	public static float Relativityheight;
	public static Resources Res;
	public static Display display;
	public static MediaPlayer[] HorseSound;
	public static HorseListener[] horselisteners;
	public static GoogleAnalyticsTracker tracker;
	/**
	 * The same array object is passed to every HorseListener, so a listener replacing a slot also
	 * changes what Stop sees here.
	 */
	public static AnimationDrawable[] HorseDrawables;
	/**
	 * Tap-area params built by SplashActivity; their RIGHT_OF rules point at the horsebutton ids
	 * assigned in onCreate.
	 */
	public static RelativeLayout.LayoutParams[] ButtonParams;
	
	
	RelativeLayout BackGround; 
	
	/**
	 * Calculates height to accommodate various screen resolutions. Designed for
	 * 480x320
	 * 
	 */
	public static int CalculateHeight(float mHeight) {
		// On a 480-pixel-high screen the factor is 1.5, so 258 gives 387 + 0.5 = 387.5, truncated
		// to 387; adding 0.5 before the cast rounds non-negative values to nearest.
		return (int) (Relativityheight * mHeight + 0.5);
	}

	/**
	 * Calculates width to accommodate various screen resolutions. Designed for
	 * 480x320
	 * 
	 */
	
	public static int CalculateWidth(float mWidth) {
		// On an 800-pixel-wide screen the factor is 800/480 ≈ 1.667, so 144 gives 240 + 0.5,
		// truncated to 240.
		return (int) (Relativitywidth * mWidth + 0.5);
	}

	/**
	 * Skips any horse whose player or animation is null. For the others it rewinds the animation
	 * to frame 0 and clears Started, so the next tap takes the start path, which resets and
	 * re-prepares the stopped player before playing.
	 */
	private static void Stop() {
		for (byte counter = 0; counter < HorseSound.length; counter++) {
			if (HorseSound[counter] != null && HorseDrawables[counter] != null) {
				HorseSound[counter].stop();
				HorseDrawables[counter].stop();
				HorseDrawables[counter].selectDrawable(0);
				horselisteners[counter].Started = false;
			}
		}
	}

	/** Called when the activity is first created. */

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Init Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		// All analytics calls in onCreate are skipped when no tracker instance is returned.
		if (tracker != null) {
			tracker.startNewSession("UA-00000000-0", 15, this);
			tracker.setAnonymizeIp(true);
			tracker.trackPageView("http://apps.example/horsechoir");
			tracker.trackEvent("HorseChoirApp", "App Started", "onCreate", 0);
			tracker.dispatch();
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Layout definitions
		BackGround = new RelativeLayout(this);
        // Res must already be set by SplashActivity, so this activity depends on the splash having
        // finished loading.
        BackGround.setBackgroundDrawable(Res.getDrawable(R.drawable.background));
		BackGround.setId(R.id.background);
		
		LinearLayout ForeGround = new LinearLayout(this);
		ForeGround.setOrientation(LinearLayout.HORIZONTAL);
		ForeGround.setBackgroundDrawable(Res.getDrawable(R.drawable.foreground));
		
        //Finalize layout definitions
		setContentView(BackGround);

		// ImageView definitions
		ImageView[] HorsesView = { new ImageView(this), new ImageView(this),
				new ImageView(this), new ImageView(this) };
		// Index i in HorsesView, HorsesButton, horselisteners, HorseDrawables and HorseSound
		// always refers to the same horse.
		HorsesView[0].setBackgroundColor(Color.TRANSPARENT);
		HorsesView[1].setBackgroundColor(Color.TRANSPARENT);
		HorsesView[2].setBackgroundColor(Color.TRANSPARENT);
		HorsesView[3].setBackgroundColor(Color.TRANSPARENT);
		HorsesView[0].setScaleType(ImageView.ScaleType.FIT_XY);
		HorsesView[1].setScaleType(ImageView.ScaleType.FIT_XY);
		HorsesView[2].setScaleType(ImageView.ScaleType.FIT_XY);
		HorsesView[3].setScaleType(ImageView.ScaleType.FIT_XY);
		HorsesView[0].setImageDrawable(HorseDrawables[0]);
		HorsesView[1].setImageDrawable(HorseDrawables[1]);
		HorsesView[2].setImageDrawable(HorseDrawables[2]);
		HorsesView[3].setImageDrawable(HorseDrawables[3]);

		// Button definitions
		LinearLayout[] HorsesButton = { new LinearLayout(this),
				new LinearLayout(this), new LinearLayout(this),
				new LinearLayout(this) };
		HorsesButton[0].setBackgroundColor(Color.TRANSPARENT);
		HorsesButton[1].setBackgroundColor(Color.TRANSPARENT);
		HorsesButton[2].setBackgroundColor(Color.TRANSPARENT);
		HorsesButton[3].setBackgroundColor(Color.TRANSPARENT);
		// These ids must match the RIGHT_OF anchors in ButtonParams, which chain buttons 2 to 4 to
		// the right of the button before each.
		HorsesButton[0].setId(R.id.horsebutton1);
		HorsesButton[1].setId(R.id.horsebutton2);
		HorsesButton[2].setId(R.id.horsebutton3);
		HorsesButton[3].setId(R.id.horsebutton4);
		// Each listener opens its raw sound descriptor when constructed; onDestroy closes all
		// four.
		horselisteners = new HorseListener[4];
        horselisteners[0] =  new HorseListener(HorsesView, HorseDrawables, HorseSound, 0, Res);
        horselisteners[1] =  new HorseListener(HorsesView, HorseDrawables, HorseSound, 1, Res);
        horselisteners[2] =  new HorseListener(HorsesView, HorseDrawables, HorseSound, 2, Res);
        horselisteners[3] =  new HorseListener(HorsesView, HorseDrawables, HorseSound, 3, Res);
		HorsesButton[0].setOnClickListener(horselisteners[0]);
		HorsesButton[1].setOnClickListener(horselisteners[1]);
		HorsesButton[2].setOnClickListener(horselisteners[2]);
		HorsesButton[3].setOnClickListener(horselisteners[3]);
		// Add to background.
		for (int i = 0; i < 4; i++)
			BackGround.addView(HorsesButton[i], ButtonParams[i]);
		
		
		// Image sizes differ from the tap-area sizes in ButtonParams; both are in design pixels
		// scaled to the screen.
		RelativeLayout.LayoutParams lpHest1 = new RelativeLayout.LayoutParams(
				HestekorActivity.CalculateWidth(144),
				HestekorActivity.CalculateHeight(258));
		RelativeLayout.LayoutParams lpHest2 = new RelativeLayout.LayoutParams(
				HestekorActivity.CalculateWidth(138),
				HestekorActivity.CalculateHeight(251));
		RelativeLayout.LayoutParams lpHest3 = new RelativeLayout.LayoutParams(
				HestekorActivity.CalculateWidth(139),
				HestekorActivity.CalculateHeight(249));
		RelativeLayout.LayoutParams lpHest4 = new RelativeLayout.LayoutParams(
				HestekorActivity.CalculateWidth(139),
				HestekorActivity.CalculateHeight(268));

		// Sets margins
		lpHest1.setMargins(HestekorActivity.CalculateWidth(0), 0, 0, 0);
		// With ALIGN_PARENT_LEFT, the left margin is the horse's x position: on an 800-wide screen
		// horse 2 sits at 135 × 1.667 + 0.5, truncated to 225 pixels.
		lpHest2.setMargins(HestekorActivity.CalculateWidth(135), 0, 0, 0);
		lpHest3.setMargins(HestekorActivity.CalculateWidth(227), 0, 0, 0);
		lpHest4.setMargins(HestekorActivity.CalculateWidth(341), 0, 0, 0);
		// Sets alignment
		lpHest1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpHest2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpHest3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpHest4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpHest1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpHest2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpHest3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpHest4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Added after the buttons, so the images draw above them; the images have no click
		// listener, so taps still reach the transparent buttons beneath.
		BackGround.addView(HorsesView[0], lpHest1);
		BackGround.addView(HorsesView[1], lpHest2);
		BackGround.addView(HorsesView[2], lpHest3);
		BackGround.addView(HorsesView[3], lpHest4);
		
		RelativeLayout.LayoutParams ForeGroundParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		ForeGroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Added last and filling the parent, so the foreground drawable covers both the buttons
		// and the horses.
		BackGround.addView(ForeGround, ForeGroundParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stop runs before super.onPause, so sounds and animations halt whenever the screen leaves
		// the foreground.
		Stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		tracker.trackEvent("Hestekor destroyed", // Category
				"Exit", // Action
				"", // Label
				0); // Value
		tracker.stopSession();
		// Each listener holds its sound's file descriptor open for its start taps.
		for (int i = 0; i < 4; i++)
			try {
				// A failed close is printed, and the loop moves on to the next listener.
				horselisteners[i].afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		super.onDestroy();
	}
}
