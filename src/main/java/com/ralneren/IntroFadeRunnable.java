/*
 * Runs after MainActivity's delay: loads the fade-out animation into the activity's shared field,
 * attaches the end listener, then starts it on the intro image.
 */
package com.ralneren;

import android.view.animation.AnimationUtils;

class IntroFadeRunnable implements Runnable {

	final MainActivity activity;

	IntroFadeRunnable(MainActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void run() {
		activity.introAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_intro);
		activity.introAnimation.setAnimationListener(new IntroFadeAnimationListener(this));
		activity.introImage.startAnimation(activity.introAnimation);
	}
}
