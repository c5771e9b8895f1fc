// Stand-in for ru.noties.scrollable.OnScrollChangedListener (noties' Scrollable library, not served by
// any registry): told each time ScrollableLayout's scroll changes.
package ru.noties.scrollable;

public interface OnScrollChangedListener {

    /** y: the new scroll (0 = header fully shown, maxY = header fully scrolled away). */
    void onScrollChanged(int y, int oldY, int maxY);
}
