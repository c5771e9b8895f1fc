/*
 * Drives a WaveView's wave with three property animators played together in one AnimatorSet. The
 * wave shifts sideways forever, the water level drops once, and the amplitude swings up and down
 * forever. The set is built once in the constructor. start() makes the wave visible and runs the
 * set, and cancel() ends it.
 */
package custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成波浪的属性动画，使波浪缓慢动起来
 */
public class WaveAnimate2 {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveAnimate2(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    public void start(){
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animatorList = new ArrayList<>();

        //生成x方向移动动画
        ObjectAnimator waveShiftAnim1 = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio",
                0f, 1f);
        // ObjectAnimator calls the view's matching setter, here setWaveShiftRatio. The linear 0 to
        // 1 run repeats forever, moving one full ratio every 2000 ms at constant speed with no
        // easing at the cycle joins.
        waveShiftAnim1.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim1.setDuration(2000);
        waveShiftAnim1.setInterpolator(new LinearInterpolator());
        //将生成的Animator加入集合
        animatorList.add(waveShiftAnim1);

        //生成y方向移动动画
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio",
                1f, 0.46f);
        // With no repeat count this runs once. The level ratio falls from 1 to 0.46 over 2.5 s,
        // slowing near the end, and then stays at 0.46 while the other two keep looping.
        waterLevelAnim.setDuration(2500);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        //将生成的Animator加入集合
        animatorList.add(waterLevelAnim);

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio",
                0.02f, 0.045f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE goes 0.02 to 0.045 in 800 ms and then back again, so one full swell takes 1600
        // ms.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(800);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            // AnimatorSet.end() moves the animators to their end values instead of freezing them
            // where they are.
            mAnimatorSet.end();
        }
    }

}
