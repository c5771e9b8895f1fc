// Stand-in for ru.noties.ccf.CCFAnimator (noties' CCF colour animator, not served by any registry):
// interpolates each ARGB channel linearly between a start and an end colour.
package ru.noties.ccf;

public class CCFAnimator {

    private final int startColor;
    private final int endColor;

    private CCFAnimator(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public static CCFAnimator rgb(int startColor, int endColor) {
        return new CCFAnimator(startColor, endColor);
    }

    /** The colour at fraction (0 = start colour, 1 = end colour). */
    public int getColor(float fraction) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int start = (startColor >>> shift) & 0xFF;
            int end = (endColor >>> shift) & 0xFF;
            color |= (Math.round(start + (end - start) * fraction) & 0xFF) << shift;
        }
        return color;
    }
}
