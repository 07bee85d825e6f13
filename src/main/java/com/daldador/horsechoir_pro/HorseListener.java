/*
 * Toggles one horse between playing and stopped on each tap, using its horsenumber index into the
 * player, animation and view arrays it shares with HestekorActivity. The start path loads the
 * shared MediaPlayer again from a raw-resource descriptor opened once in the constructor, loops it
 * and starts the animation. The stop path stops the player and swaps in a freshly loaded,
 * unstarted animation. Both paths log an analytics event through HestekorActivity.tracker, and
 * HestekorActivity also clears Started when it pauses.
 */
package com.daldador.horsechoir_pro;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

public class HorseListener implements View.OnClickListener {

	private final MediaPlayer[] HorseSound;
	private final Resources Res;
	private final ImageView[] HorsesView;
	private final AnimationDrawable[] horseDrawables;
	final AssetFileDescriptor afd;
	private final int horsenumber;
	public boolean Started;

	HorseListener(ImageView[] HorsesView, AnimationDrawable[] horseDrawables,
			MediaPlayer[] HorseSound, int horsenumber, Resources Res) {
		this.horseDrawables = horseDrawables;
		this.horsenumber = horsenumber;
		this.HorseSound = HorseSound;
		this.Res = Res;
		this.HorsesView = HorsesView;
		// Assumes the raw ids of the four sounds are consecutive from hest1. The descriptor stays
		// open for the listener's lifetime and is reused on every start.
		afd = Res.openRawResourceFd(R.raw.hest1 + horsenumber);
	}

	@Override
	public void onClick(View view) {

		if (this.Started) {
			// Replaces the shared array slot with a newly loaded, unstarted animation from
			// consecutive ids after horse1list, so the view shows its resting frame.
			horseDrawables[horsenumber] = (AnimationDrawable) Res
					.getDrawable(R.drawable.horse1list + horsenumber);
			HorseSound[horsenumber].stop();
			this.Started = false;
			HorsesView[horsenumber].setImageDrawable(horseDrawables[horsenumber]);
			HestekorActivity.tracker.trackEvent("HorseChoirApp", // Category
					"HorseClick", // Action
					"OFF", // Label
					horsenumber); // Value
		} else {
			try {
				// reset returns the player to idle whether it was stopped or prepared, which
				// setDataSource and prepare require.
				HorseSound[horsenumber].reset();
				HorseSound[horsenumber].setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getDeclaredLength());
				HorseSound[horsenumber].prepare();
				HorseSound[horsenumber]
						.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
							@Override
							public void onSeekComplete(MediaPlayer mp) {
								// Whenever the player reports a completed seek, the horse's
								// animation restarts from its first frame.
								horseDrawables[horsenumber].stop();
								horseDrawables[horsenumber].selectDrawable(0);
								horseDrawables[horsenumber].start();
							}
						});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			HorseSound[horsenumber].setLooping(true);
			HorseSound[horsenumber].start();
			horseDrawables[horsenumber].start();
			this.Started = true;
			HestekorActivity.tracker.trackEvent("HorseChoirApp", // Category
					"HorseClick", // Action
					"ON", // Label
					horsenumber); // Value
		}
	}

}
