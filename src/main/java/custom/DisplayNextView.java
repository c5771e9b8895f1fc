package custom;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * First half of a flip: when the Flip3dAnimation that turns the shown image edge-on ends, posts
 * SwapViews to show the other image and turn it back flat.
 */
public final class DisplayNextView implements Animation.AnimationListener {
    private boolean mCurrentView;
    ImageView image1;
    ImageView image2;

    public DisplayNextView(boolean currentView, ImageView image1, ImageView image2) {
        mCurrentView = currentView;
        this.image1 = image1;
        this.image2 = image2;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Posting runs SwapViews on a later pass of the UI thread, after this animation callback
        // returns. mCurrentView is handed over unchanged.
        image1.post(new SwapViews(mCurrentView, image1, image2));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
