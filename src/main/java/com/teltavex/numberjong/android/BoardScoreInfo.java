package com.teltavex.numberjong.android;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Contains score information for a board. 
 */
public class BoardScoreInfo implements Serializable {
	/** Increment when member variables change. */
	private static final long serialVersionUID = 1L;
	
	/** Path to board. */
	private String m_boardPath = null;
	
	/** Games completed. */
	private int m_gamesCompleted = 0;
	
	/** Games no more moves. */
	private int m_gamesNoMoreMoves = 0;
	
	/** Best time. */
	private double m_bestTime = -1;
	
	/**
	 * Get board path.
	 * @return Board path.
	 */
	public String boardPath() {
		return m_boardPath;
	}
	
	/**
	 * Set board path.
	 * @param boardPath Board path.
	 */
	public void setBoardPath(String boardPath) {
		m_boardPath = boardPath;
	}
	
	/**
	 * Get games completed.
	 * @return Games completed.
	 */
	public int gamesCompleted() {
		return m_gamesCompleted;
	}
	
	/**
	 * Set games completed.
	 * @param gamesCompleted Games completed.
	 */
	public void setGamesCompleted(int gamesCompleted) {
		m_gamesCompleted = gamesCompleted;
	}
	
	/**
	 * Get games with no more moves.
	 * @return Games with no more moves.
	 */
	public int gamesNoMoreMoves() {
		return m_gamesNoMoreMoves;
	}
	
	/**
	 * Set games with no more moves.
	 * @param gamesNoMoreMoves Games with no more moves.
	 */
	public void setGamesNoMoreMoves(int gamesNoMoreMoves) {
		m_gamesNoMoreMoves = gamesNoMoreMoves;
	}
	
	/**
	 * Get best time.
	 * @return Best time.
	 */
	public double bestTime() {
		// Starts at -1 until setBestTime() is called.
		return m_bestTime;
	}
	
	/**
	 * Set best time.
	 * @param bestTime Best time.
	 */
	public void setBestTime(double bestTime) {
		m_bestTime = bestTime;
	}
	
	/**
	 * Reconstitute from base64 string.
	 * @param base64 Base64 string.
	 * @return Reconstituted BoardScoreInfo.
	 */
	public static BoardScoreInfo fromBase64String(String base64) {
		ObjectInputStream ois = null;
		BoardScoreInfo bsi = null;
		
		try {
			// Any read failure is logged and gives null, so callers must handle null.
			byte[] boardScoreBytes = Base64.decode(base64, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(boardScoreBytes);
			ois = new ObjectInputStream(bais);
			
			// Only strings written by this class with the same serialVersionUID read back. The
			// stored data carries the private field names, so a renamed field loads with its
			// default value.
			bsi = (BoardScoreInfo)ois.readObject();
		}
		catch (ClassNotFoundException cnfe) {
			Log.e("BoardScoreInfo", "fromBase64String() - " + Log.getStackTraceString(cnfe));
		}
		catch (IOException ioe) {
			Log.e("BoardScoreInfo", "fromBase64String() - " + Log.getStackTraceString(ioe));
		}
		
		return bsi;
	}
	
	/**
	 * Turn into base64 encoded string.
	 * @return Base64 encoded string.
	 */
	public String toBase64String() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			
			// Base64.DEFAULT inserts line breaks. fromBase64String() decodes with the same flag,
			// which accepts them.
			String base64Encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			baos.close();
			
			return base64Encoded;
		}
		catch (IOException ioe) {
			Log.e("BoardScoreInfo", "toBase64String() - " + Log.getStackTraceString(ioe));
		}
		
		// Reached only after a write failure, so a null return means nothing could be encoded.
		return null;
	}
}
