package helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResizeAnimationTest {

    @Test
    public void theViewGrowsToItsEndWidthAndKeepsAMatchParentHeight() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        // As the basket counter opens: from 1 px to three buttons' width over 150 ms.
        ResizeAnimation animation = new ResizeAnimation(view, 1, ViewGroup.LayoutParams.MATCH_PARENT, 300, ViewGroup.LayoutParams.MATCH_PARENT, 150);
        animation.initialize(1, 1, 1, 1);
        animation.setStartTime(0);

        animation.getTransformation(75, new Transformation());
        assertEquals(150, view.getLayoutParams().width);
        animation.getTransformation(150, new Transformation());
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    }
}
