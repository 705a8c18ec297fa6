package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.teltavex.libalchemy.Color;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages boards available in app. 
 */
public class BoardManager {
	/** Board groups. */
	private ArrayList<BoardGroupInfo> m_groups = new ArrayList<BoardGroupInfo>();
	
	/**
	 * Get board groups.
	 * @return Board groups.
	 */
	public ArrayList<BoardGroupInfo> groups() {
		// Returns the live list, which is cleared and refilled on every load.
		return m_groups;
	}
	
	/**
	 * Singleton instance.
	 * @return Singleton instance.
	 */
	public static BoardManager manager() {
		return s_manager;
	}
	
	/**
	 * Get group containing a specific board path.
	 * @param boardPath Board path.
	 * @return Group containing {@code boardPath}.
	 */
	public BoardGroupInfo groupContainingBoardPath(String boardPath) {
		// The first group in list order that holds the path wins.
		BoardGroupInfo foundGroup = null;
		boolean bFoundGroup = false;
		
		for (BoardGroupInfo g : m_groups) {
			for (BoardInfo b : g.boards()) {
				if (b.path().equals(boardPath)) {
					foundGroup = g;
					bFoundGroup = true;
					break;
				}
			}
			
			if (bFoundGroup) break;
		}
		
		return foundGroup;
	}
	
	/**
	 * Find the board info for the board after {@code currentBoardInfo}.
	 * @param currentBoardInfo Choosing next board after this board.
	 * @return Board info for next board after {@code currentBoardInfo}. {@code null} if no 
	 * next board.
	 */
	public BoardInfo boardInfoForNextAfter(BoardInfo currentBoardInfo) {
		// When the group has no later board, the answer is the first board of the next non-empty
		// group in load order. The last board of the last group has no successor.
		BoardGroupInfo currentGroup = groupContainingBoardPath(currentBoardInfo.path());
		if (currentGroup == null) {
			// Could not find board group for specified board path. -- abort
			return null;
		}
		
		BoardInfo nextBi = currentGroup.boardInfoForNextAfter(currentBoardInfo);
		if (nextBi != null) {
			// Found without switching groups
			return nextBi;
		}
		
		// Find next group in list
		boolean bFoundCurrent = false;
		for (BoardGroupInfo g : m_groups) {
			// Compared by identity, since currentGroup came from m_groups itself.
			if (g == currentGroup) {
				bFoundCurrent = true;
				continue;
			}
			
			if (bFoundCurrent && g.boards().size() > 0) {
				return g.boards().get(0);
			}
		}
		
		return null;
	}
	
	/**
	 * Load board info. 
	 * @param context Context for asset loading.
	 */
	public void loadBoardInfo(Context context) {
		p_loadBoards(context);
	}
	
	// >>> Private implementation <<<---------------------------------------------------
	
	/** Singleton instance. */
	private static BoardManager s_manager = new BoardManager();
		
	/**
	 * Constructor.
	 */
	private BoardManager() {
		
	}
	
	/**
	 * Load board information from disk.
	 * @param context Context used to load asset.
	 */
	private void p_loadBoards(Context context) {
		// Clear groups
		m_groups.clear();
		
		// Open
		String json = "";
		// Groups were cleared above, so a failed read leaves the list empty rather than holding
		// groups from an earlier load.
		try {
			InputStream is = context.getAssets().open("Data/boards.json");
			// The \\A delimiter matches only the start of input, so the one token is the whole
			// file. An empty file gives "", and the parse below then fails and is logged.
			Scanner s = new Scanner(is).useDelimiter("\\A");
			json = s.hasNext() ? s.next() : "";
			s.close();
		}
		catch (IOException ioe) {
			Log.e("BoardManager", "Unable to load boards " + Log.getStackTraceString(ioe));
			return;
		}
		
		// Parse JSON
		try {
			// A missing required key or bad value ends loading at that point. Groups already added
			// stay, so the list can be partial.
			JSONObject main = new JSONObject(json);
			JSONArray groupsJSON = main.getJSONArray("groups");
			
			// Load groups and boards
			for (int a = 0; a < groupsJSON.length(); a++) {
				JSONObject groupJSON = groupsJSON.getJSONObject(a);
				
				String name = groupJSON.getString("name");
				String identifier = groupJSON.getString("identifier");
				String colour = groupJSON.getString("color");
				String logo = groupJSON.getString("logo");
				String nameBar = groupJSON.getString("nameBar");
				String timeBar = groupJSON.getString("timeBar");
				// The only optional key; a group without it is kept on every screen size.
				boolean iPadOnly = groupJSON.optBoolean("iPadOnly", false);
				
				// Check if we need to omit this group due to screen size.
				{
					Configuration config = context.getResources().getConfiguration();
					// The masked value is one of the SCREENLAYOUT_SIZE_* constants. Groups flagged
					// iPadOnly are kept only on large and extra-large screens.
					int sl = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
					boolean isLarge = ((sl & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE
							|| (sl & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
					
					if (iPadOnly == true && isLarge == false) {
						continue;
					}
				}
				
				// Create group
				BoardGroupInfo currentGroup = new BoardGroupInfo(name);
				currentGroup.setIdentifier(identifier);
				currentGroup.setColor(Color.colorFromHexString(colour));
				currentGroup.setLogo(logo);
				currentGroup.setNameBar(nameBar);
				currentGroup.setTimeBar(timeBar);
				
				// Add boards to group
				JSONArray boardsJSON = groupJSON.getJSONArray("boards"); 
				for (int b = 0; b < boardsJSON.length(); b++) {
					JSONObject board = boardsJSON.getJSONObject(b);
		
					BoardInfo bi = new BoardInfo();
					bi.setFromJSONObject(board);
					currentGroup.addBoard(bi);
				}
				
				// The order of this list sets the group order that boardInfoForNextAfter() walks.
				m_groups.add(currentGroup);
			}
		}
		catch (JSONException je) {
			Log.e("BoardManager", "Unable to load boards " + Log.getStackTraceString(je));
			return;
		}
	}
}
