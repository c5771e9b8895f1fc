/*
 * Runnable that hides one of two ImageViews, shows the other, and turns the shown one from edge-on
 * to flat with Flip3dAnimation.
 */
package custom;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable {
	private boolean mIsFirstView;
	ImageView image1,image2;
 
	public SwapViews(boolean isFirstView,ImageView imageview1,ImageView imageview2) {
		mIsFirstView = isFirstView;
		image1=imageview1;
		image2=imageview2;
	}

	public void run() {
		// The pivot comes from image1's size, read before any visibility change.
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		if (mIsFirstView) {
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();

			rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
		} else {
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();

			rotation = new Flip3dAnimation(90, 0, centerX, centerY);
		}


		// Starting at ±90 degrees the view is edge-on. It swings flat over 500 ms, slowing toward
		// the end, and setFillAfter keeps the final state.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator ());

		if (mIsFirstView) {
			image2.startAnimation(rotation);
		} else {
			image1.startAnimation(rotation);
		}
	}
}
