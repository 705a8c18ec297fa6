package com.teltavex.numberjong.android.libNumberJong;

import android.content.Context;
import android.util.Log;

import com.teltavex.libalchemy.Assert;
import com.teltavex.libalchemy.compatibility.android_api_21.android.util.MutableInt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current board state and reports each move's outcome to a delegate.
 */
public class Board
{
	public BoardState currentState()
	{ return m_currentState; }

	// delegate to move
	public BoardDelegate delegate()
	{ return m_delegate.get(); }
	/**
	 * Held weakly, so the board never keeps the delegate alive. Without another strong reference,
	 * notifications silently stop.
	 */
	public void setDelegate(BoardDelegate delegate)
	{ m_delegate = new WeakReference<BoardDelegate>(delegate); }

	// get various metaproperties
	public int cellWidth()
	{ return m_currentState.width(); }
	public int cellHeight()
	{ return m_currentState.height(); }
	public int layers()
	{ return m_currentState.layers(); }

	// instantiating a board
	public static Board boardGeneratedFromResourcePath(Context context, String resourcePath)
	{
		Board board = new Board();
		board.p_generateCurrentStateUsingResourcePath(context, resourcePath);
		return board;
	}

	// notifying board that we want to attempt to make a match
	// if given tiles don't match, tells delegate.
	// if board couldn't have been completed with this move, then fails this way as well.
	public void makeMatchWithTileAndTile(Tile tile1, Tile tile2)
	{
		// Fetched once, so every notification in this call goes to the same delegate or to none.
		BoardDelegate delegate = m_delegate.get();

		// try to make the match
		BoardState newState = m_currentState.stateByMatchingTileWithTile(tile1, tile2);
		// A null result means an illegal move; the current state is left unchanged.
		if(newState == null)
		{
			// the specified move was not valid
			if(delegate != null)
				delegate.boardTriedToPerformIllegalMove(this);
			return;
		}

		// Stored before notifying, so the delegate already sees the new state.
		m_currentState = newState;

		// the match worked, tell the delegate
		if(delegate != null)
			delegate.boardDidMakeMatchWithTileAndTile(this, tile1, tile2);

		// Checked before the stuck test, because an empty board would otherwise also report no
		// moves.
		if(m_currentState.tiles().size() == 0)
		{
			// if there are no tiles left, the board is complete
			if(delegate != null)
				delegate.boardCompleted(this);

			return;
		}

		// move was valid, but did we actually complete the board buy making this move?
		// find out by getting all the selectable ones, and checking to see if we can make a match with any of them
		ArrayList<Tile> selectableTiles = m_currentState.tilesSelectable();
		boolean anyAvailableMoves = false;
		foundAnyAvailableMoves:
		{
			// Tries every ordered pair of distinct selectable tiles, and the labelled break exits
			// both loops at the first match. With fewer than two selectable tiles, no moves are
			// reported.
			for(Tile tile : selectableTiles)
			{
				for(Tile tileToMatch : selectableTiles)
				if(tile != tileToMatch)
				{
					if(tile.canMakeSetWithTile(tileToMatch))
					{
						anyAvailableMoves = true;
						break foundAnyAvailableMoves;
					}
				}
			}
		}

		if(anyAvailableMoves == false)
		{
			if(delegate != null)
				delegate.boardRanOutOfValidMovesWithoutCompleting(this);
		}
	}



	// Random generator
	private Random      m_randomGenerator = new Random();

	// Board state and delegate
	private BoardState              m_currentState = null;
	private WeakReference<BoardDelegate>    m_delegate = new WeakReference<>(null);

	// Boards are only instantiated via "boardGenerated" methods
	private Board()
	{
	}

	// take a JSON file as an asset (synchronously) and generate the appropriate layout using NumberJong's method.
	private void p_generateCurrentStateUsingResourcePath(Context context, String resourcePath)
	{
		try
		{
			InputStream inputStream = context.getAssets().open(resourcePath);
			// "\A" makes the whole stream one token. An empty asset gives "", which JSONObject
			// rejects with a JSONException.
			Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
			String str = scanner.hasNext() ? scanner.next() : "";
			scanner.close();

			JSONObject jsonObject = new JSONObject(str);
			int width = jsonObject.getInt("width");
			int height = jsonObject.getInt("height");
			int layers = jsonObject.getInt("layers");
			BoardState layoutBoard = new BoardState(width, height, layers);

			JSONArray layersArray = jsonObject.getJSONArray("board");
			// The layout nests as board[layer][row][column]; a cell value of 1 places a tile and
			// anything else leaves it empty.
			Assert.assertTrue(layersArray.length() == layers, "Improper layer count");
			for (int layerI = 0; layerI < layersArray.length(); layerI ++)
			{
				JSONArray rowsArray = layersArray.getJSONArray(layerI);

				Assert.assertTrue(rowsArray.length() == height, "Improper number of rows in layer");
				for (int rowI = 0; rowI < rowsArray.length(); rowI++)
				{
					JSONArray colsArray = rowsArray.getJSONArray(rowI);

					Assert.assertTrue(colsArray.length() == width, "Improper number of columsn in row in layer");
					for (int colI = 0; colI < colsArray.length(); colI++)
					{
						if (colsArray.getInt(colI) == 1)
						{
							BoardPosition tilePos = new BoardPosition(colI, rowI, layerI);
							// A blank number for now; this pass uses just the positions.
							layoutBoard.addTile(new Tile(Tile.TileNumberBlank, tilePos));
						}
					}
				}
			}

			// remove random selectable pairs until the board is empty, recording the order of removal;
			// if we get stuck, start over from the full board
			ArrayList<BoardPosition> positions = new ArrayList<>();
			// Random selectable pairs are removed until the board is empty. The removal order is
			// therefore a guaranteed solution, and numbers are assigned to those pairs afterwards.
			BoardState lastBoard = layoutBoard;

			while(lastBoard.tiles().size() > 0)
			{
				Assert.assertTrue(lastBoard.tiles().size() % 2 == 0, "Always should be in pairs");

				ArrayList<Tile> selectable = lastBoard.tilesSelectable();
				// A stuck run restarts from the full layout. There is no attempt limit, so a
				// layout that can never be cleared loops forever.
				if(selectable.size() < 2)
				{
					Log.e("Board", "Generator got stuck : starting over. " + lastBoard.tiles().size() + " tiles left, " + selectable.size() + " tiles selectable.");
					Log.e("Board", "Board was " + this.toString());
					positions.clear();
					lastBoard = layoutBoard;
					continue;
				}

				//Pick two spots
				int index1 = m_randomGenerator.nextInt(selectable.size());
				int index2;
				// Terminates only because at least two tiles are selectable here.
				do
				{
					index2 = m_randomGenerator.nextInt(selectable.size());
				} while(index1 == index2);

				Tile tile1 = selectable.get(index1);
				Tile tile2 = selectable.get(index2);
				BoardPosition position1 = tile1.position();
				BoardPosition position2 = tile2.position();

				// This must accept any two selectable tiles regardless of number. A null result
				// would throw on the next line.
				BoardState newState = lastBoard.stateByMatchingTileWithTile(tile1, tile2);
				Assert.assertTrue(newState.tiles().size() == lastBoard.tiles().size() - 2, "Removed tiles");
				lastBoard = newState;

				// Now mark both position1 and position2 as an active position on the board
				positions.add(new BoardPosition(position1));
				positions.add(new BoardPosition(position2));
			}

			// Rebuilt from scratch; entries j and j + 1 of positions were removed together and
			// receive a summing pair.
			BoardState numberedBoard = new BoardState(width, height, layers);

			// Now that we have a list of location pairs - have a Tile take each pair, choose a random value, and choose the other side (10 - val)
			Assert.assertTrue((positions.size() % 2) == 0, "Should be pairs");

			ArrayList<Integer> tileNumbers = p_generateTilePairsOfCount(positions.size());
			for (int j = 0; j < positions.size(); j += 2)
			{
				BoardPosition pos1 = positions.get(j);
				BoardPosition pos2 = positions.get(j + 1);

				int number1 = tileNumbers.get(j);
				int number2 = tileNumbers.get(j + 1);

				numberedBoard.addTile(new Tile(number1, pos1));
				numberedBoard.addTile(new Tile(number2, pos2));
			}

			m_currentState = numberedBoard;
		}
		catch (JSONException | IOException e)
		{
			Log.e("Board", "p_generateCurrentStateUsingResourcePath() : Exception caught");
			Log.e("Board", Log.getStackTraceString(e));
		}
	}

	private ArrayList<Integer> p_generateTilePairsOfCount(int count)
	{
		Assert.assertTrue((count % 2) == 0, "Must be pairs");

		ArrayList<Integer> tileNums = new ArrayList<>(count);

		// Generate tiles based on the count
		int numTileSetsToGenerate = count / 18;
		for (int x = 0; x < numTileSetsToGenerate; x++)
		{
			ArrayList<Integer> numberPool = p_generateRandomNumberPool();
			MutableInt num1 = new MutableInt(0);
			MutableInt num2 = new MutableInt(0);
			while (numberPool.size() > 0)
			{
				p_fetchNumber1Number2FromPool(num1, num2, numberPool);
				tileNums.add(num1.value);
				tileNums.add(num2.value);
			}
		}

		ArrayList<Integer> numberPool = p_generateRandomNumberPool();
		while (tileNums.size() < count)
		{
			MutableInt num1 = new MutableInt(0);
			MutableInt num2 = new MutableInt(0);
			p_fetchNumber1Number2FromPool(num1, num2, numberPool);
			tileNums.add(num1.value);
			tileNums.add(num2.value);
		}

		Assert.assertTrue(tileNums.size() == count, "Must provide all tiles requested");
		return tileNums;
	}

	// helper methods
	private ArrayList<Integer> p_generateRandomNumberPool()
	{
		// Every value v has as many copies as 10 - v, so a partner is always left in the pool. 5
		// pairs with the other 5.
		ArrayList<Integer> numberPool = new ArrayList<>(18);
		for (int i = 1; i <= 9; i++)
		{
			numberPool.add(i);
			numberPool.add(i);
		}

		// This pool should be a multiple of 2
		Assert.assertTrue((numberPool.size() % 2) == 0, "Random final pool should still be even");

		return numberPool;
	}

	private void p_fetchNumber1Number2FromPool(MutableInt num1, MutableInt num2, ArrayList<Integer> pool)
	{
		Assert.assertTrue(pool.size() != 0, "Must have objects to pull from");

		// Start with a random num1
		int indexOfNum1 = m_randomGenerator.nextInt(pool.size());
		num1.value = pool.get(indexOfNum1);

		// Now find the other pairing number
		num2.value = 10 - num1.value;

		// Remove num1 and the other num2 tile number from this pool - then we're finished
		pool.remove(indexOfNum1);

		for (int i = 0; i < pool.size(); i++)
		{
			int numberI = pool.get(i);
			if (numberI == num2.value)
			{
				// Removes only one copy, keeping the pool balanced.
				pool.remove(i);
				break;
			}
		}

		// Assert pool is even
		Assert.assertTrue((pool.size() % 2) == 0, "Random final pool should still be even");
	}
}
