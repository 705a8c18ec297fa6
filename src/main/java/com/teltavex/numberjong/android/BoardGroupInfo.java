package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.teltavex.libalchemy.Color;

import java.util.ArrayList;

/**
 * Contains information about a group of boards.
 */
public class BoardGroupInfo {
	/** Name of group. */
	private String m_name;
	
	/** Group identifier. */
	private String m_identifier = null;
	
	/** Group color. */
	private Color m_color = null;
	
	/** Boards in group. */
	private ArrayList<BoardInfo> m_boards = new ArrayList<BoardInfo>();
	
	/** Group logo path. */
	private String m_logo = null;
	
	/** Name bar path. */
	private String m_nameBar = null;
	
	/** Time bar path. */
	private String m_timeBar = null;
	
	/**
	 * Get name of group.
	 * @return Name of group.
	 */
	public String name() {
		return m_name;
	}
	
	/**
	 * Set name of group.
	 * @param name Name of group.
	 */
	public void setName(String name) {
		m_name = name;
	}
	
	/**
	 * Get group identifier (used for rewards/earning/etc).
	 * @return Group identifier.
	 */
	public String identifier() {
		return m_identifier;
	}
	
	/**
	 * Set group identifier.
	 * @param identifier New group identifier.
	 */
	public void setIdentifier(String identifier) {
		m_identifier = identifier;
	}
	
	/**
	 * Get group color.
	 * @return Group color.
	 */
	public Color color() {
		return m_color;
	}
	
	/**
	 * Set group color.
	 * @param color New group color.
	 */
	public void setColor(Color color) {
		m_color = color;
	}

	/**
	 * Get boards in group.
	 * @return Boards in group.
	 */
	public ArrayList<BoardInfo> boards() {
		// Returns the live list, not a copy, so changes made through it change the group.
		return m_boards;
	}
	
	/**
	 * Get path to logo image.
	 * @return Path to logo image.
	 */
	public String logo() {
		return m_logo;
	}
	
	/**
	 * Set path to logo image.
	 * @param logo Path to logo image.
	 */
	public void setLogo(String logo) {
		m_logo = logo;
	}
	
	/**
	 * Get non-scaleable name bar for display ingame.
	 * @return Non-scaleable name bar for display ingame.
	 */
	public String nameBar() {
		return m_nameBar;
	}
	
	/**
	 * Set non-scaleable name bar for display ingame.
	 * @param nameBar Non-scaleable name bar for display ingame.
	 */
	public void setNameBar(String nameBar) {
		m_nameBar = nameBar;
	}
	
	/**
	 * Get non-scaleable time bar for display ingame.
	 * @return Non-scaleable time bar for display ingame.
	 */
	public String timeBar() {
		return m_timeBar;
	}
	
	/**
	 * Set non-scaleable time bar for display ingame.
	 * @param timeBar Non-scaleable time bar for display ingame.
	 */
	public void setTimeBar(String timeBar) {
		m_timeBar = timeBar;
	}
	
	/**
	 * Constructor.
	 * @param name Name of group.
	 */
	public BoardGroupInfo(String name) {
		m_name = name;
	}
	
	/**
	 * Add a board.
	 * @param boardInfo Board to add.
	 */
	public void addBoard(BoardInfo boardInfo) {
		m_boards.add(boardInfo);
	}
	
	/**
	 * Get board info for next board to play. Finds board with least # of completions.
	 * @param context Context for retrieving stored info.
	 * @return Board info for next board to play.
	 */
	public BoardInfo boardInfoForPlay(Context context) {
		// Picks the board with the fewest completed games, and a board with no score info counts
		// as zero. Returns null only when the group has no boards.
		int fewestCompletedGames = Integer.MAX_VALUE;
		BoardInfo nextBoardInfo = null;
		
		for (BoardInfo board : m_boards) {
			BoardScoreInfo scoreInfo = ScoreManager.manager().boardScoreInfoForBoardPath(context, board.path());
			int completedGames = 0;
			
			if (scoreInfo != null) {
				completedGames = scoreInfo.gamesCompleted();
			}
			
			// The strict comparison gives ties to the earliest board, e.g. completions 2, 0, 0
			// pick the second board.
			if (fewestCompletedGames > completedGames) {
				nextBoardInfo = board;
				fewestCompletedGames = completedGames;
			}
		}
		
		return nextBoardInfo;
	}
	
	/**
	 * Find the board info for the board after {@code currentBoardInfo}.
	 * @param currentBoardInfo Choosing next board after this board.
	 * @return Board info for next board in group. {@code null} if no next board.
	 */
	public BoardInfo boardInfoForNextAfter(BoardInfo currentBoardInfo) {
		// Boards are matched by path, not identity, so a copy rebuilt with fromBundle() still
		// finds its place. Returns null when the board is last or its path is not in this group.
		boolean bFoundCurrent = false;
		for (BoardInfo b : m_boards) {
			if (currentBoardInfo.path().equals(b.path())) {
				bFoundCurrent = true;
				continue;
			}
			
			if (bFoundCurrent) {
				return b;
			}
		}
		
		return null;
	}
	
	/**
	 * Get logo drawable to load in UI.
	 * @param context Context required to retrieve drawable.
	 * @return Logo drawable.
	 */
	public Drawable logoDrawable(Context context) {
		// The logo string is looked up as a drawable resource name in the app package, not as a
		// file path, so it must name an existing drawable.
		int resourceId = context.getResources().getIdentifier(
			logo(), "drawable", Config.PackageName);
		
		return context.getResources().getDrawable(resourceId);
	}

	/**
	 * Get name bar drawable to load in UI.
	 * @param context Context required to retrieve drawable.
	 * @return Name bar drawable.
	 */
	public Drawable nameBarDrawable(Context context) {
		// Looked up as a drawable resource name, like the logo.
		int resourceId = context.getResources().getIdentifier(
			nameBar(), "drawable", Config.PackageName);
		
		return context.getResources().getDrawable(resourceId);
	}
	
	/**
	 * Get time bar drawable to load in UI.
	 * @param context Context required to retrieve drawable.
	 * @return Time bar drawable.
	 */
	public Drawable timeBarDrawable(Context context) {
		// Looked up as a drawable resource name, like the logo.
		int resourceId = context.getResources().getIdentifier(
			timeBar(), "drawable", Config.PackageName);
		
		return context.getResources().getDrawable(resourceId);
	}
}
