// Stand-in for ru.noties.scrollable.CanScrollVerticallyDelegate (noties' Scrollable library, not served
// by any registry): tells ScrollableLayout whether its scrolling content can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    /** direction: negative for up (towards the top of the content), positive for down. */
    boolean canScrollVertically(int direction);
}
