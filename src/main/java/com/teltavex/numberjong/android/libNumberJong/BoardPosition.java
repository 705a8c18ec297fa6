/*
 * A mutable value type for a tile's column, row and layer.
 */
package com.teltavex.numberjong.android.libNumberJong;

public class BoardPosition
{
    public BoardPosition(int x_, int y_, int layer_)
    {
        x = x_;
        y = y_;
        layer = layer_;
    }

    /**
     * Board records copies made this way, so a recorded position does not share an object with a
     * tile.
     */
    public BoardPosition(BoardPosition other)
    {
        x = other.x;
        y = other.y;
        layer = other.layer;
    }

    public int x;
    public int y;
    public int layer;

    /**
     * Two positions are equal only when all three fields match.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BoardPosition that = (BoardPosition) o;

        if (layer != that.layer) return false;
        if (x != that.x) return false;
        if (y != that.y) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the fields with the multiplier 31, so (1,2,0) hashes to (1*31+2)*31+0 = 1023.
        // The fields are public and mutable, so a position changed after being put into a hashed
        // collection can no longer be found there.
        int result = x;
        result = 31 * result + y;
        result = 31 * result + layer;
        return result;
    }

    @Override
    public String toString()
    {
        return "[BoardPosition x=" + x + " y=" + y + " layer=" + layer + "]";
    }
}
