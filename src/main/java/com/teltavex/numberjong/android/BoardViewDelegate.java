/*
 * Lets BoardView hand a tapped, set-forming tile pair to its owner.
 */
package com.teltavex.numberjong.android;

import com.teltavex.numberjong.android.libNumberJong.Tile;

public interface BoardViewDelegate {
    void boardViewWantsToMakeMoveWithTile1AndTile2(BoardView sender, Tile tile1, Tile tile2);
}
