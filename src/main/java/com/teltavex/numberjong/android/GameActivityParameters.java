/*
 * Holds the board a game screen should open with and converts it to and from an Android Bundle.
 * The board's own bundle is nested under the key "BoardInfo", so the board can be carried in an
 * Intent or in saved state.
 */
package com.teltavex.numberjong.android;

import android.os.Bundle;

public class GameActivityParameters
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private BoardInfo m_boardInfo = null;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public void setBoardInfo(BoardInfo value)
    {
        m_boardInfo = value;
    }

    public BoardInfo boardInfo()
    {
        return m_boardInfo;
    }

    //---------------------------------------------------------------------------------------------
    public Bundle toBundle()
    {
        // setBoardInfo must have been called with a non-null board first, because
        // m_boardInfo.toBundle() is called unconditionally and would throw a NullPointerException.
        Bundle bundle = new Bundle();

        bundle.putBundle("BoardInfo", m_boardInfo.toBundle());

        return bundle;
    }

    public static GameActivityParameters fromBundle(Bundle bundle)
    {
        GameActivityParameters params = new GameActivityParameters();

        // The key must match the one written in toBundle, or the nested board bundle is not found.
        params.m_boardInfo = BoardInfo.fromBundle(bundle.getBundle("BoardInfo"));

        return params;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
