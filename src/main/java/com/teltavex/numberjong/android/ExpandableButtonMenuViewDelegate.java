/*
 * Callbacks from ExpandableButtonMenuView: one after a collapse finishes, one with the title of a
 * pressed option.
 */
package com.teltavex.numberjong.android;

public interface ExpandableButtonMenuViewDelegate {
    void expandableButtonMenuViewDidCollapse(
            ExpandableButtonMenuView view
    );

    void expandableButtonMenuViewDidPressMenuOption(
            ExpandableButtonMenuView view,
            String menuOption
    );
}
