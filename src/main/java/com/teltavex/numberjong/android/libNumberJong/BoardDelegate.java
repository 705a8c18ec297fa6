package com.teltavex.numberjong.android.libNumberJong;

// receives notifications from a board
public interface BoardDelegate
{
	// called when user attempts to make move with this board, but it is not legal
	// move was simply ignored
	void boardTriedToPerformIllegalMove(Board board);

	// called when user makes a match, but this match causes the board to be not able to finished
	// meaning the board can't be completed.
	// move was performed, but board is now unsolvable
	void boardRanOutOfValidMovesWithoutCompleting(Board board);

	// called when board completed and no further moves available
	void boardCompleted(Board board);

	// called when board was successfully able to make a match
	void boardDidMakeMatchWithTileAndTile(Board board, Tile tile1, Tile tile2);
}
