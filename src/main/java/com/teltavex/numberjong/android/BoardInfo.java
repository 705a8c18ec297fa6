package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.teltavex.libalchemy.compatibility.android_api_21.android.util.Size;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information for a specific board.
 */
public class BoardInfo {
	/** Pixel sizes for which preview images exist. */
	private int[] m_pixelSizes = new int[] {
		80,
		140,
		240,
		400
	};
	
	/** Name of board. */
	private String m_name = null;
	
	/** Path to board file. */
	private String m_path = null;
	
	/** Path to preview image. */
	private String m_previewImagePath = null;
	
	/**
	 * Get name of board.
	 * @return Name of board.
	 */
	public String name() {
		return m_name;
	}
	
	/**
	 * Get path of board.
	 * @return Path of board.
	 */
	public String path() {
		return m_path;
	}
	
	/**
	 * Get drawable for preview image.
	 * @return Drawable for preview image.
	 */
	public Drawable previewImageDrawable(Context context, Size size) {
		try {
			// 	Load bitmap. 
			String imagePath = m_previewImagePath + "-" + p_imagePixelSizeToUse(size) + ".png";
			// The asset name is the base path plus "-<size>.png", e.g. base boards/a at size 240
			// loads boards/a-240.png. A missing asset is logged and gives null.
			InputStream stream = context.getAssets().open(imagePath);
			Bitmap previewImageBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			return new BitmapDrawable(context.getResources(), previewImageBitmap);
		}
		catch (IOException ioe) {
			Log.e("BoardInfo", "Unable to load preview image : " + Log.getStackTraceString(ioe));
			return null;
		}
	}
	
	/**
	 * Set from JSON object.
	 * @param json JSON object.
	 */
	public void setFromJSONObject(JSONObject json) {
		try {
			// A missing key stops at that field: earlier fields take the new values and later ones
			// keep their previous values.
			m_name = json.getString("name");
			m_path = json.getString("path");		
			m_previewImagePath = json.getString("previewImage");
		}
		catch (JSONException je) {
			Log.e("BoardInfo", "Unable to load JSON : " + Log.getStackTraceString(je));
		}
	}
	
	/**
	 * Export to bundle.
	 * @return Exported bundle.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// Keys must match those read in fromBundle().
		bundle.putString("Name", m_name);
		bundle.putString("Path", m_path);
		bundle.putString("PreviewImagePath", m_previewImagePath);
		return bundle;
	}
	
	/**
	 * Create a new BoardInfo instance from fields contained in bundle.
	 * @param bundle Bundle to import from.
	 * @return New instance of BoardInfo.
	 */
	public static BoardInfo fromBundle(Bundle bundle) {
		// A key absent from the bundle leaves its field null.
		BoardInfo b = new BoardInfo();
		b.m_name = bundle.getString("Name");
		b.m_path = bundle.getString("Path");
		b.m_previewImagePath = bundle.getString("PreviewImagePath");
		return b;
	}
	
	/**
	 * Get best pixel size to use for {@code size}.
	 * @param size Size of card view.
	 * @return Pixel size.
	 */
	private int p_imagePixelSizeToUse(Size size) {
		// Picks the smallest listed size that covers the card's larger side, so the sizes must
		// stay in ascending order. E.g. 150x100 uses 240, 80x80 uses 80, and anything above 400
		// falls back to 400.
		int maxCardDimension = Math.max(size.getWidth(), size.getHeight());
		
		for (int pixelSize : m_pixelSizes) {
			if (maxCardDimension <= pixelSize) {
				return pixelSize;
			}
		}
		
		return m_pixelSizes[m_pixelSizes.length - 1];
	}
}
