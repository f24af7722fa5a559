/*
 * Builds the window's enter and exit animations from the "window" animation style in the
 * configuration, plus a fade for the dimming background. A scale style grows the window from
 * nothing at its centre; a fade style changes only opacity; any other style combines a fade, a
 * scale from half size and a short upward slide. The animateIn and animateOut methods start the
 * background and window animations together. A listener attaches only to the window animation, and
 * since the same animation objects are reused, each call replaces the previous listener.
 */
package im.getsocial.sdk.UI;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import im.getsocial.sdk.GetSocial;

public class ScreenAnimator {
	/**
	 * Used for the background fades and, from the constructor, for the window animations too.
	 */
	private static final int DEFAULT_DURATION = 333;
	
	private Animation animationIn;
	private Animation animationOut;
	private Animation backgroundAnimationIn;
	private Animation backgroundAnimationOut;
	/**
	 * Used only to place the scale pivot.
	 */
	private int windowWidth;
	private int windowHeight;
	/**
	 * These fields keep the from and to values of the last style built; the exit animations reuse
	 * them in reverse.
	 */
	private float scaleFromX;
	private float scaleToX;
	private float scaleFromY;
	private float scaleToY;
	private float translateFromY;
	private float translateToY;
	private float translateFromX;
	private float translateToX;
	private float alphaFrom;
	private float alphaTo;
	private float pivotX;
	private float pivotY;

	/**
	 * The style is read once here; a later setAnimation call can rebuild it with another type and
	 * duration.
	 */
	public ScreenAnimator(int windowWidth, int windowHeight) {
		this.windowWidth = windowWidth;
		this.windowHeight = windowHeight;
		
		int animationType = GetSocial.getInstance().getConfiguration().getAnimationStyle("window");
		setAnimation(animationType, DEFAULT_DURATION);
	}
	
	public void animateIn(final View background, final View view) {
		animateIn(background, view, null);
	}

	public void animateIn(final View background, final View view, Animation.AnimationListener listener) {
		// A null listener clears any listener set by an earlier call.
		animationIn.setAnimationListener(listener);
		background.startAnimation(backgroundAnimationIn);
		view.startAnimation(animationIn);
	}

	
	public void animateOut(final View background, final View view) {
		animateOut(background, view, null);
	}

	public void animateOut(final View background, final View view, Animation.AnimationListener listener) {
		animationOut.setAnimationListener(listener);
		background.startAnimation(backgroundAnimationOut);
		view.startAnimation(animationOut);
	}

	/**
	 * Rebuilds both window animations for the given type and duration, then the background fades,
	 * whose duration is always DEFAULT_DURATION whatever is passed.
	 */
	public void setAnimation(int type, int duration) {
		switch (type) {
		case GetSocial.ANIMATION_SCALE:
			scaleFromX = 0;
			scaleToX = 1;
			scaleFromY = 0;
			scaleToY = 1;
			// Pivot at the window centre by integer division, e.g. 480 x 800 gives (240, 400).
			pivotX = windowWidth / 2;
			pivotY = windowHeight / 2;
			this.animationIn = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, pivotX, pivotY);
			animationIn.setDuration(duration);
			animationIn.setInterpolator(new DecelerateInterpolator());
			
			// The exit animation is the entry reversed, with an accelerating curve instead of a
			// decelerating one.
			this.animationOut = new ScaleAnimation(scaleToX, scaleFromX, scaleToY, scaleFromY, pivotX, pivotY);
			animationOut.setDuration(duration);
			animationOut.setInterpolator(new AccelerateInterpolator());
			break;
			
		case GetSocial.ANIMATION_FADE:
			alphaFrom = 0;
			alphaTo = 1;
			this.animationIn = new AlphaAnimation(alphaFrom, alphaTo);
			animationIn.setDuration(duration);
			animationIn.setInterpolator(new AccelerateDecelerateInterpolator());
			
			this.animationOut = new AlphaAnimation(alphaTo, alphaFrom);
			animationOut.setDuration(duration);
			animationOut.setInterpolator(new AccelerateDecelerateInterpolator());
			break;
			
		// Any type other than the two above uses the combined fade, scale and slide.
		default:
			alphaFrom = 0;
			alphaTo = 1;
			AlphaAnimation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
			alphaAnimation.setDuration(duration);
			alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			
			scaleFromX = 0.5f;
			scaleToX = 1;
			scaleFromY = 0.5f;
			scaleToY = 1;
			pivotX = windowWidth / 2;
			windowHeight = 2;
			pivotY = 2;
			ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, pivotX, pivotY);
			scaleAnimation.setInterpolator(new DecelerateInterpolator());
			
			translateFromX = 0;
			translateToX = 0;
			// Relative to the view's own height, so a 800 px window starts 200 px below its final
			// position.
			translateFromY = 0.25f;
			translateToY = 0;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, translateFromX, Animation.RELATIVE_TO_SELF, translateToX,
					Animation.RELATIVE_TO_SELF, translateFromY, Animation.RELATIVE_TO_SELF, translateToY);
			
			// With false, each child keeps its own interpolator, while the set's duration is
			// applied to all three children.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.setDuration(duration);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			this.animationIn = animationSet;
			
			// The exit set runs each part of the entry set in reverse.
			AlphaAnimation alphaOutAnimation = new AlphaAnimation(alphaTo, alphaFrom);
			alphaOutAnimation.setDuration(duration);
			alphaOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			
			ScaleAnimation scaleOutAnimation = new ScaleAnimation(scaleToX, scaleFromX, scaleToY, scaleFromY, pivotX, pivotY);
			scaleOutAnimation.setInterpolator(new AccelerateInterpolator());
		
			TranslateAnimation translateOutAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, translateToX, Animation.RELATIVE_TO_SELF, translateFromX,
					Animation.RELATIVE_TO_SELF, translateToY, Animation.RELATIVE_TO_SELF, translateFromY);
			
			AnimationSet animationOutSet = new AnimationSet(false);
			animationOutSet.setDuration(duration);
			animationOutSet.addAnimation(alphaOutAnimation);
			animationOutSet.addAnimation(scaleOutAnimation);
			animationOutSet.addAnimation(translateOutAnimation);
			this.animationOut = animationOutSet;
			
			break;
		}
		
		// The background fades in and out over DEFAULT_DURATION in every style.
		backgroundAnimationIn = new AlphaAnimation(0, 1);
		backgroundAnimationIn.setDuration(DEFAULT_DURATION);
		backgroundAnimationIn.setInterpolator(new AccelerateDecelerateInterpolator());
		backgroundAnimationOut = new AlphaAnimation(1, 0);
		backgroundAnimationOut.setDuration(DEFAULT_DURATION);
		backgroundAnimationOut.setInterpolator(new AccelerateDecelerateInterpolator());
	}
}
