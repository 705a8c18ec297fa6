/*
 * Models one 2×2 tile with a number and a board position. It answers the matching and geometry
 * questions the board asks: whether two tiles form a set, whether they share cells, and whether
 * one covers another from above. Equality and hashing use number and position together, so list
 * calls such as contains and remove match tiles by value.
 */
package com.teltavex.numberjong.android.libNumberJong;

public class Tile {

	public static final int TileNumberBlank = -1;
	public static final int TileSizeWidth = 2;
	public static final int TileSizeHeight = 2;

	public int number( ) { return m_number; }
	
	public BoardPosition position( ) { return m_position; }
	
	public Tile(int number) {
		this(number, new BoardPosition(0, 0, 0));
	}
	
	public Tile(int number, BoardPosition position) {
		super( );
		
		m_number = number;
		m_position = position;
		
	}
	
	public Tile(Tile copyTile) {
		super( );
		m_number = copyTile.m_number;
		m_position = copyTile.m_position;
	}

	/**
	 * A blank tile pairs with anything; otherwise the numbers must sum to 10, so 3 with 7 is a set
	 * and 4 with 4 is not.
	 */
	public boolean canMakeSetWithTile(Tile tile2) {
		
		if( m_number == Tile.TileNumberBlank || tile2.number( ) == Tile.TileNumberBlank ) {
			return true;
		}
		
		if( m_number + tile2.number( ) == 10 ) {
			return true;
		}
		
		return false;
	}

	public boolean containsPosition(BoardPosition position) {
		
		if( position.layer != m_position.layer ) {
			return false;
		}
		
		int horizontal = position.x - m_position.x;
		int vertical = position.y - m_position.y;
		
		if(horizontal < 0 || horizontal >= TileSizeWidth) {
			return false;
		}
		
		if(vertical < 0 || vertical >= TileSizeHeight) {
			return false;
		}
		
		return true;
	}

	public boolean intersectsTile(Tile tile2) {
		
		if(tile2.position( ).layer != m_position.layer){
			return false;
		}
		
		return intersectsTileWithoutLayerCheck(tile2);
		
	}
	
	/**
	 * Two 2×2 tiles share a cell when both offsets are under 2 in size: (4,6) and (5,7) overlap,
	 * while (4,6) and (6,6) only touch.
	 */
	public boolean intersectsTileWithoutLayerCheck(Tile tile2) {
		
		int x2 = tile2.position( ).x;
		int y2 = tile2.position( ).y;
		
		int x1 = m_position.x;
		int y1 = m_position.y;
		
		int difX = x1 - x2;
		int difY = y1 - y2;
		
		if(difX < TileSizeWidth && difX > -TileSizeWidth) {
			if(difY < TileSizeHeight && difY > -TileSizeHeight) {
				return true;
			}
		}

		return false;
		
	}
	
	/**
	 * True only when this tile sits on a strictly higher layer and its footprint overlaps tile2's,
	 * however many layers apart they are.
	 */
	public boolean isBlockingTile(Tile tile2) {
		
		if(m_position.layer <= tile2.position( ).layer) {
			return false;
		}
		
		if(intersectsTileWithoutLayerCheck(tile2)) {
			return true;
		}

		return false;
	}
	
	@Override
	public String toString( ) {
		
		return String.format("<NJTile: pos=[%d,%d,%d] number=%d>", m_position.x, m_position.y, m_position.layer, m_number );
		
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Tile tile = (Tile) o;

		if (m_number != tile.m_number) return false;
		return m_position.equals(tile.m_position);
	}

	@Override
	public int hashCode() {
		int result = m_number;
		result = 31 * result + m_position.hashCode();
		return result;
	}

	private int m_number = 0;
	private BoardPosition m_position = new BoardPosition(0, 0, 0);
	
}
