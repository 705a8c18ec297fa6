/*
 * Holds a layered board of tiles that each cover a 2×2 block of cells, and decides which tiles are
 * free and which free pairs can be matched. Tiles are kept twice, in an ordered list and in a
 * fixed 60×60×10 grid mapping each occupied cell to its tile. addTile fills the grid and matching
 * clears it; lookups read only the grid while listings walk the list, so both must change
 * together. A match never alters the current state: it returns a new BoardState without the two
 * tiles.
 */
package com.teltavex.numberjong.android.libNumberJong;

import android.util.Log;

import com.teltavex.libalchemy.Assert;

import java.util.ArrayList;

public class BoardState {

	public static final int MaxWidth = 60;
	public static final int MaxHeight = 60;
	public static final int MaxLayers = 10;

	public static final boolean ValidateSelection = false;
	public static final boolean UseValidateCache = false;

	public int width( ) { return m_width; }

	public int height( ) { return m_height; }
	public int layers( ) { return m_layers; }
	
    public ArrayList<Tile> tiles( ) { return m_tiles; }

	public BoardState(int width, int height, int layers) {
		super( );
		
		Assert.assertTrue( width > 0, "Invalid width" );
		Assert.assertTrue( height > 0, "Invalid height" );
		Assert.assertTrue( layers > 0, "Invalid layers" );
		Assert.assertTrue( width <= MaxWidth, "Invalid width" );
		Assert.assertTrue( height <= MaxHeight, "Invalid height" );
		
		m_width = width;
		m_height = height;
		m_layers = layers;
		
	}
	
	/**
	 * The list is new but holds the same Tile objects. The grid, already allocated by its field
	 * initializer, receives the source's references cell by cell, so removing tiles from the copy
	 * leaves the source intact.
	 */
	public BoardState(BoardState stateToCopy) {
		super( );
		
		m_width = stateToCopy.width( );
		m_height = stateToCopy.height( );
		m_layers = stateToCopy.layers( );
		
		m_tiles = new ArrayList<Tile>(stateToCopy.tiles( ));
		
		for(int i = 0; i < m_tilePositionCache.length; i++) {
			for( int j = 0; j < m_tilePositionCache[i].length; j++) {
				Tile[] sourceLayers = stateToCopy.m_tilePositionCache[i][j];
				Tile[] targetLayers = m_tilePositionCache[i][j];
				System.arraycopy(sourceLayers, 0, targetLayers, 0, targetLayers.length);
			}
		}
	}
	
	/**
	 * Rejects, with nothing changed, any tile that overlaps one on its layer, including a tile at
	 * the same position. The caller must keep x + 1, y + 1 and the layer inside the grid, or the
	 * writes below throw.
	 */
	public boolean addTile(Tile tile) {

		for(Tile iterTile : m_tiles) {
			
			if( iterTile.intersectsTile(tile) ) {
				return false;
			}
			
		}
		
		m_tiles.add(tile);

		// A tile at (4, 6) fills cells (4,6), (5,6), (4,7) and (5,7).
		BoardPosition iterPos = tile.position( );
		m_tilePositionCache[iterPos.x + 0][iterPos.y + 0][iterPos.layer] = tile;
		m_tilePositionCache[iterPos.x + 1][iterPos.y + 0][iterPos.layer] = tile;
		m_tilePositionCache[iterPos.x + 0][iterPos.y + 1][iterPos.layer] = tile;
		m_tilePositionCache[iterPos.x + 1][iterPos.y + 1][iterPos.layer] = tile;
		
		p_validateCache( );
		
		return true;
		
	}
	
	/**
	 * Keeps going after a rejection; false means at least one tile was left out, while the
	 * accepted ones stay on the board.
	 */
	public boolean addTiles(ArrayList<Tile> tiles) {
		
		boolean allSuccess = true;
		
		for(Tile tile : tiles) {
			if(!addTile(tile)) {
				allSuccess = false;
			}
		}
		
		return allSuccess;

	}
	
	//Returns null if invalid move
	public BoardState stateByMatchingTileWithTile(Tile tile1, Tile tile2) {
		
		if(!tile1.canMakeSetWithTile(tile2)) {
			Log.e("BoardState", "Invalid move : cannot make set");
			return null;
		}

        if(!isTileSelectable(tile1)) {
            Log.e("BoardState", "Invalid move : tile1 not selectable : " + tile1);
            return null;
        }

        if(!isTileSelectable(tile2)) {
            Log.e("BoardState", "Invalid move : tile2 not selectable : " + tile2);
            return null;
        }
		
		Assert.assertTrue(tile1.canMakeSetWithTile(tile2), "Tiles must be able to make a set");
		
		Assert.assertTrue(m_tiles.contains(tile1), "Tile not part of state");
		Assert.assertTrue(m_tiles.contains(tile2), "Tile not part of state");
		
		// Work on a copy so this state is unchanged. Each tile's four cells and its list entry are
		// both cleared, since the grid answers tileAtPosition and the list drives tilesSelectable.
		BoardState newState = new BoardState(this);
		
		BoardPosition iterPos = tile1.position( );
		newState.m_tilePositionCache[iterPos.x +0][iterPos.y + 0][iterPos.layer] = null;
		newState.m_tilePositionCache[iterPos.x + 1][iterPos.y + 0][iterPos.layer] = null;
		newState.m_tilePositionCache[iterPos.x + 0][iterPos.y + 1][iterPos.layer] = null;
		newState.m_tilePositionCache[iterPos.x + 1][iterPos.y + 1][iterPos.layer] = null;
		
		iterPos = tile2.position();
		newState.m_tilePositionCache[iterPos.x +0][iterPos.y + 0][iterPos.layer] = null;
		newState.m_tilePositionCache[iterPos.x + 1][iterPos.y + 0][iterPos.layer] = null;
		newState.m_tilePositionCache[iterPos.x + 0][iterPos.y + 1][iterPos.layer] = null;
		newState.m_tilePositionCache[iterPos.x + 1][iterPos.y + 1][iterPos.layer] = null;
		
		newState.m_tiles.remove(tile1);
		newState.m_tiles.remove(tile2);
		
		p_validateCache( );
		newState.p_validateCache( );
		
		return newState;
		
		
	}
	

	/**
	 * Positions off the grid give null, so a tile at x = 0 counts as open on the left; the layer
	 * must already be in 0..MaxLayers-1.
	 */
	public Tile tileAtPosition(BoardPosition pos) {
		
		p_validateCache( );
		
		if(pos.x < 0 || pos.y < 0 || pos.x >= MaxWidth || pos.y >= MaxHeight ) {
			return null;
		}
		
		return m_tilePositionCache[pos.x][pos.y][pos.layer];
	}
    
    /**
     * A tile is free when one horizontal side is open and nothing on a higher layer covers any of
     * its four cells. For a tile at (4, 6) the left probes are (3,6) then (3,7) and the right
     * probes (6,6) then (6,7), so a neighbour offset by one row still closes that side.
     */
    public boolean isTileSelectable(Tile tile) {
		
		Tile leftTile =	tileAtPosition(new BoardPosition(tile.position().x - 1, tile.position().y, tile.position().layer));
		Tile rightTile = tileAtPosition(new BoardPosition(tile.position().x + Tile.TileSizeWidth, tile.position().y, tile.position().layer));
		
		if(leftTile == null) {
			leftTile = tileAtPosition(new BoardPosition(tile.position().x - 1, tile.position().y + 1, tile.position().layer));
		}
		
		if(rightTile == null) {
			rightTile = tileAtPosition(new BoardPosition(tile.position().x + Tile.TileSizeWidth, tile.position().y + 1, tile.position().layer));
		}
		
		if( leftTile != null && rightTile != null ) {
			return false;
		}
		
		BoardPosition position1 = new BoardPosition(tile.position().x + 0, tile.position().y + 0, 0);
		BoardPosition position2 = new BoardPosition(tile.position().x + 1, tile.position().y + 0, 0);
		BoardPosition position3 = new BoardPosition(tile.position().x + 0, tile.position().y + 1, 0);
		BoardPosition position4 = new BoardPosition(tile.position().x + 1, tile.position().y + 1, 0);
		
		for( int i = tile.position().layer + 1; i < m_layers; i++ ) {
			position1.layer = i;
			position2.layer = i;
			position3.layer = i;
			position4.layer = i;
			
			if( tileAtPosition(position1) != null || 
				tileAtPosition(position2) != null ||
				tileAtPosition(position3) != null ||
				tileAtPosition(position4) != null ) {
				
				return false;
				
			}
			
		}
		
		return true;
	}
    
    public ArrayList<Tile> tilesSelectable() {
		
		ArrayList<Tile> selectable = new ArrayList<Tile> ( );
		
		for (Tile tile : m_tiles)
		{
			if(isTileSelectable(tile)) {
				selectable.add(tile);
			}
		}
		
		return selectable;
	}
    
    /**
     * Entries 2k and 2k+1 form a matching pair of free tiles. Each pair is visited in both orders,
     * so it appears twice, as (a, b) and as (b, a); an empty list means no move is left.
     */
    public ArrayList<Tile> validMoves( ) {
		
		ArrayList<Tile> moves = new ArrayList<Tile> ( );
		
		ArrayList<Tile> selectableTiles = tilesSelectable( );
		
		for( Tile tile : selectableTiles ) {
		
			for(Tile tile2 : selectableTiles) {
				
				if(tile == tile2) {
					continue;
				}
				
				if(tile.canMakeSetWithTile(tile2)) {
					moves.add(tile);
					moves.add(tile2);
				}
			}
		}
		
		return moves;
	}
    
    /**
     * Each layer, from 0 up, prints row by row: '.' for empty, 'B' for blank, else the number,
     * repeated over the four cells a tile covers. Layers are split by a '-' line.
     */
    public String stateDescription( ) {
		
		StringBuilder sb = new StringBuilder( );
		
		sb.append( String.format("<BoardState width=%d height=%d layers=%d\n", m_width, m_height, m_layers ) );
		
		for(int k = 0; k < m_layers; k++ ) {
			
			for(int j = 0; j < m_height; j++) {
				
				for(int i = 0; i < m_width; i++)
				{
					Tile tile = tileAtPosition(new BoardPosition(i, j, k));
					
					if(tile != null) {
						
						if(tile.number( ) == Tile.TileNumberBlank) {
							sb.append("B");
						}
						else {
							sb.append(tile.number( ));
						}
						
					}
					else {
						sb.append(".");
					}
				}
				
				sb.append("\n");
			}
			
			if(k+1 < m_layers) {
				sb.append("\n-\n");
			}
			
		}
			
		return sb.append(">").toString( );

	}
	
	private int m_width = 0;
	private int m_height = 0;
	private int m_layers = 0;
	
	private ArrayList<Tile> m_tiles = new ArrayList<Tile>( );
	/**
	 * Indexed [x][y][layer]; each cell holds the tile covering it or null.
	 */
	private Tile[][][] m_tilePositionCache = new Tile[MaxWidth][MaxHeight][MaxLayers];
	
	private void p_validateCache( ) {
	}

	private void p_invalidateCaches( ) {
		
		for( int i = 0; i < m_tilePositionCache.length; i++ ) {
			
			for(int j = 0; j < m_tilePositionCache[i].length; j++ ) {
				
				for( int k = 0; k < m_tilePositionCache[i][j].length; k++ ) {
					m_tilePositionCache[i][j][k] = null;
				}
				
			}
			
		}
		
	}
	
	
}
