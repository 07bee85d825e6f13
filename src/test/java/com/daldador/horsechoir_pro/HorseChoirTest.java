/*
 * Robolectric tests that launch the app as a launcher does and then check the main screen. Each
 * test clears the statics on HestekorActivity, starts the splash through AppLauncher and waits for
 * the intent it sends before it opens the main screen from that intent. The tests then tap horse
 * buttons, drive the lifecycle and check the shared players, animations, layout and the log lines
 * that GoogleAnalyticsTracker writes for each call.
 */
package com.daldador.horsechoir_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HorseChoirTest {

	/**
	 * The controller is kept, not just its activity, so that tests can drive pause, stop and
	 * destroy on the main screen.
	 */
	private ActivityController<? extends Activity> main;
	/**
	 * Children 0 to 3 are the tap buttons, 4 to 7 the horse images and 8 the foreground layout.
	 */
	private RelativeLayout background;

	/**
	 * Nulls the statics the splash fills, so that each test's splash loads them again rather than
	 * reusing values left by an earlier test.
	 */
	@Before
	public void freshProcess() {
		AppLauncher.allowSounds();
		HestekorActivity.Res = null;
		HestekorActivity.HorseSound = null;
		HestekorActivity.HorseDrawables = null;
		HestekorActivity.ButtonParams = null;
	}

	/** Runs the splash to its end and opens the main screen from the intent it sent. */
	private void openMainScreen() throws Exception {
		Activity splash = AppLauncher.start(AppLauncher.launchIntent()).get();
		main = AppLauncher.start(AppLauncher.nextActivity(splash));
		// Runs the posted work and layout, so the view sizes and positions the tests read are
		// final.
		shadowOf(Looper.getMainLooper()).idle();
		background = main.get().findViewById(R.id.background);
	}

	/**
	 * The horse index is the child index, because the four buttons are the first four children.
	 */
	private void tap(int horse) {
		background.getChildAt(horse).performClick();
	}

	/**
	 * Messages come back in the order they were logged, and the closing test relies on this when
	 * it reads the last one.
	 */
	private static List<String> tracked() {
		return ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().map(log -> log.msg)
				.collect(Collectors.toList());
	}

	/**
	 * A horse at rest is stopped and shows its first frame.
	 */
	private static void assertAtFrameZero(AnimationDrawable horse) {
		assertFalse(horse.isRunning());
		assertSame(horse.getFrame(0), horse.getCurrent());
	}

	@Test
	public void splashFillsTheStaticsOnceAndStartsTheMainScreen() throws Exception {
		Activity splash = AppLauncher.start(AppLauncher.launchIntent()).get();
		Intent next = AppLauncher.nextActivity(splash);

		assertEquals(HestekorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// 800 / 480F is about 1.6667.
		assertEquals(800 / 480F, HestekorActivity.Relativitywidth, 1e-6);
		assertEquals(1.5F, HestekorActivity.Relativityheight, 1e-6);
		for (int horse = 0; horse < 4; horse++) {
			assertTrue(HestekorActivity.HorseSound[horse].isLooping());
			assertNotNull(HestekorActivity.HorseDrawables[horse]);
			// The design width of each horse, scaled the same way the splash scales it.
			assertEquals(HestekorActivity.CalculateWidth(new int[] { 137, 117, 118, 111 }[horse]),
					HestekorActivity.ButtonParams[horse].width);
		}

		// A second splash in the same process keeps the players that may be playing.
		Object players = HestekorActivity.HorseSound;
		AppLauncher.nextActivity(AppLauncher.start(AppLauncher.launchIntent()).get());
		assertSame(players, HestekorActivity.HorseSound);
	}

	@Test
	public void mainScreenChainsTheTapAreasAndLaysTheForegroundOverTheHorses() throws Exception {
		openMainScreen();

		// Four buttons, four images and one foreground.
		assertEquals(9, background.getChildCount());
		int[] ids = { R.id.horsebutton1, R.id.horsebutton2, R.id.horsebutton3, R.id.horsebutton4 };
		for (int horse = 0; horse < 4; horse++) {
			View button = background.getChildAt(horse);
			assertEquals(ids[horse], button.getId());
			// All buttons sit on the bottom edge and touch end to end, left to right.
			assertEquals(background.getHeight(), button.getBottom());
			if (horse > 0)
				assertEquals(background.getChildAt(horse - 1).getRight(), button.getLeft());
			ImageView image = (ImageView) background.getChildAt(4 + horse);
			assertSame(HestekorActivity.HorseDrawables[horse], image.getDrawable());
			assertEquals(background.getHeight(), image.getBottom());
		}
		// 240 is CalculateWidth(144), as in the rounding test below.
		assertEquals(240, background.getChildAt(4).getWidth());
		assertEquals(387, background.getChildAt(4).getHeight());
		assertTrue(background.getChildAt(8) instanceof LinearLayout);
		assertEquals(background.getWidth(), background.getChildAt(8).getWidth());
	}

	@Test
	public void aTapStartsOnlyThatHorse() throws Exception {
		openMainScreen();

		tap(1);

		assertTrue(HestekorActivity.HorseSound[1].isPlaying());
		assertTrue(HestekorActivity.HorseSound[1].isLooping());
		assertTrue(HestekorActivity.HorseDrawables[1].isRunning());
		for (int horse : new int[] { 0, 2, 3 }) {
			assertFalse(HestekorActivity.HorseSound[horse].isPlaying());
			assertFalse(HestekorActivity.HorseDrawables[horse].isRunning());
		}
		// The label is the horse index and the action is ON for a start.
		assertTrue(tracked().contains("trackEvent HorseChoirApp/HorseClick/ON/1"));
	}

	@Test
	public void aSecondTapSilencesTheHorseAndShowsAFreshAnimationAtFrameZero() throws Exception {
		openMainScreen();
		// Kept so the test can show that the second tap replaces this drawable.
		AnimationDrawable playing = HestekorActivity.HorseDrawables[2];

		tap(2);
		tap(2);

		assertFalse(HestekorActivity.HorseSound[2].isPlaying());
		AnimationDrawable shown = (AnimationDrawable) ((ImageView) background.getChildAt(6))
				.getDrawable();
		// The stop puts a new AnimationDrawable both on the image and in the static array.
		assertNotSame(playing, shown);
		assertSame(HestekorActivity.HorseDrawables[2], shown);
		assertAtFrameZero(shown);
		assertTrue(tracked().contains("trackEvent HorseChoirApp/HorseClick/OFF/2"));
	}

	@Test
	public void leavingTheScreenSilencesEveryHorseAndTheNextTapStartsItAgain() throws Exception {
		openMainScreen();
		tap(0);
		tap(3);
		// Moves horse 3 off its first frame, so the pause check proves the frame is reset and not
		// just stopped.
		HestekorActivity.HorseDrawables[3].selectDrawable(5);

		// A pause alone, without stop, must be enough to silence every horse.
		main.pause();

		for (int horse : new int[] { 0, 3 }) {
			assertFalse(HestekorActivity.HorseSound[horse].isPlaying());
			assertAtFrameZero(HestekorActivity.HorseDrawables[horse]);
		}
		tap(3);
		assertTrue(HestekorActivity.HorseSound[3].isPlaying());
		assertTrue(HestekorActivity.HorseDrawables[3].isRunning());
	}

	@Test
	public void closingTheScreenTracksTheExitAndStopsTheSession() throws Exception {
		openMainScreen();

		main.pause().stop().destroy();

		List<String> tracked = tracked();
		assertTrue(tracked.contains("trackEvent Hestekor destroyed/Exit//0"));
		// stopSession must come after the exit event, as the last call of all.
		assertEquals("stopSession", tracked.get(tracked.size() - 1));
		for (HorseListener listener : HestekorActivity.horselisteners)
			assertFalse(listener.afd.getFileDescriptor().valid());
	}

	@Test
	public void designUnitsRoundToTheNearestPixel() {
		// Sets the ratios directly, so no splash is needed.
		HestekorActivity.Relativitywidth = 800 / 480F;
		HestekorActivity.Relativityheight = 1.5F;

		// 144 × 1.6667 = 240, and 1 × 1.6667 ≈ 1.67 rounds to 2, not 1, while 225 × 1.5 = 337.5
		// rounds up to 338.
		assertEquals(240, HestekorActivity.CalculateWidth(144));
		assertEquals(2, HestekorActivity.CalculateWidth(1));
		assertEquals(338, HestekorActivity.CalculateHeight(225));
	}
}
