// Stand-in for the QuickScroll (andraskindler) Scrollable: what a QuickScroll asks the list's
// adapter. childposition is the list row under the finger; groupposition is that row's section.
package com.andraskindler.quickscroll;

public interface Scrollable {
    /** The text the popup shows for the row. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** The list row to scroll to. */
    int getScrollPosition(int childposition, int groupposition);
}
