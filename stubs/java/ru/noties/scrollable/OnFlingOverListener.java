// Stand-in for ru.noties.scrollable.OnFlingOverListener (noties' Scrollable library, not served by any
// registry): gets the part of a fling left over after ScrollableLayout's header has fully collapsed.
package ru.noties.scrollable;

public interface OnFlingOverListener {

    /** y: the fling distance left for the content, in pixels; duration: the fling's time in ms. */
    void onFlingOver(int y, long duration);
}
