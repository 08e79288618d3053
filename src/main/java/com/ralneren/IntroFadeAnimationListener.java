/*
 * When the intro fade-out ends, clears the fullscreen flag and removes the intro image from
 * layout. It reaches the activity through the field of the IntroFadeRunnable that attached it.
 */
package com.ralneren;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class IntroFadeAnimationListener implements Animation.AnimationListener {

	final IntroFadeRunnable introRunnable;

	IntroFadeAnimationListener(IntroFadeRunnable introRunnable) {
		this.introRunnable= introRunnable;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		introRunnable.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		introRunnable.activity.introImage.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
