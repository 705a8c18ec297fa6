/*
 * Works out pixel geometry for drawing a board of stacked tiles inside a view, and loads the
 * matching tile images. The static factory picks a size bucket from the grid width and derives the
 * tile size and offsets from the view height. frameForTileAtBoardPosition then turns a board
 * position into a pixel rectangle from those stored values. The image methods choose an asset
 * resolution from the computed tile width and share one static LruCache of decoded bitmaps, which
 * every constructor call replaces with a new empty cache.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;

import com.teltavex.libalchemy.RectHelpers;
import com.teltavex.libalchemy.compatibility.android_api_21.android.util.Size;
import com.teltavex.libalchemy.compatibility.android_api_21.android.util.SizeF;
import com.teltavex.numberjong.android.libNumberJong.BoardPosition;

import java.io.IOException;
import java.io.InputStream;

public class BoardViewSizeDefinition {

    /**
     * Asset resolutions available under Tiles/<size>/, in ascending order, which
     * p_imagePixelSizeToUse scans from the start.
     */
    private static final int[] s_pixelSizes = new int[] { 40, 80, 120, 180, 300 };
    private static LruCache<String, Bitmap> s_bitmapCache = null;

    /**
     * Only grid widths 10, 18 and 28 are accepted; any other throws AssertionError. Example for
     * width 10 and view height 472: Small bucket, tile about 100 by 125, offset (6, 1), layer
     * offset (7.5, -7.5), grid step (45, 57.5).
     */
    public static BoardViewSizeDefinition definitionForWidthHeightViewSize(
            int gridWidth,
            int gridHeight,
            Size size
    ) {
        BoardViewSizeDefinition definition = new BoardViewSizeDefinition();

        // Determine the target bucket based on the width alone, and then
        // size exclusively towards that one bucket (more consistent).
        definition.m_bucket = BoardBucketSize.sizeForWidthCells(gridWidth);

        // Ignore the width: always pick the tile size based on the section height alone
        definition.m_tileSize = new SizeF(
                (size.getHeight() - 2) / definition.m_bucket.unitsMax(),
                1.25f * ((size.getHeight() - 2) / definition.m_bucket.unitsMax()));
        // The board spans unitsWide by unitsTall tile widths, so the spare space up to unitsMax is
        // split evenly on both sides to center it, plus one pixel; both axes use the tile width as
        // their unit.
        definition.m_offset = new SizeF(
                (definition.m_tileSize.getWidth() * (definition.m_bucket.unitsMax() - definition.m_bucket.unitsWide()) / 2) + 1,
                (definition.m_tileSize.getWidth() * (definition.m_bucket.unitsMax() - definition.m_bucket.unitsTall()) / 2) + 1
        );
        // Each layer up shifts a tile right and up by 7.5% of the tile width, giving the stacked
        // look.
        definition.m_layerOffset = new SizeF(definition.m_tileSize.getWidth() * 0.075f, definition.m_tileSize.getWidth() * -0.075f);
        // One grid step is 0.45 of a tile width across and 0.575 down, smaller than a tile, so
        // tiles on neighbouring positions overlap.
        definition.m_gridOffset = new SizeF(definition.m_tileSize.getWidth() * 0.9f / 2, definition.m_tileSize.getWidth() * 1.15f / 2);

        return definition;
    }

    /**
     * With the Small example, x=2, y=3, layer 1 gives left 6 + 90 + 7.5 = 103.5, truncated to 103,
     * and top 1 + 172.5 - 7.5 = 166, size 100 by 125. Larger buckets also push every tile down by
     * 0.075 tile widths per unit of tileYAdjustmentFactor.
     */
    public Rect frameForTileAtBoardPosition(
            BoardPosition position
    ) {
        return RectHelpers.rectFromXYWidthHeight(
                (int)(
                        m_offset.getWidth() +
                                (position.x * m_gridOffset.getWidth()) +
                                (position.layer * m_layerOffset.getWidth())
                ),
                (int)(
                        m_offset.getHeight() +
                                (position.y * m_gridOffset.getHeight()) +
                                (position.layer * m_layerOffset.getHeight()) +
                                (m_tileSize.getWidth() * 0.075f * m_bucket.tileYAdjustmentFactor())
                ),
                (int)m_tileSize.getWidth(),
                (int)m_tileSize.getHeight()
        );
    }

    /**
     * Returns null if the asset cannot be opened or read. Decoded bitmaps are cached under their
     * asset path, such as Tiles/120/tile_5.png for a 100-pixel tile.
     */
    public Drawable imageForTileNumber(
            Context context,
            int tileNumber
    ) {
        String assetPath = String.format("Tiles/%d/tile_%d.png", p_imagePixelSizeToUse(), tileNumber);
        try {
            Bitmap bitmap = s_bitmapCache.get(assetPath);
            if (bitmap == null)
            {
                InputStream stream = context.getAssets().open(assetPath);
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                s_bitmapCache.put(assetPath, bitmap);
            }

            return new BitmapDrawable(
                    context.getResources(),
                    bitmap
            );
        }
        catch (IOException e) {
            Log.e("BoardViewSizeDefinition", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Same lookup and caching as imageForTileNumber, but for the _selected variant of each tile
     * image.
     */
    public Drawable selectedImageForTileNumber(
            Context context,
            int tileNumber
    ) {
        String assetPath = String.format("Tiles/%d/tile_%d_selected.png", p_imagePixelSizeToUse(), tileNumber);
        try {
            Bitmap bitmap = s_bitmapCache.get(assetPath);
            if (bitmap == null)
            {
                InputStream stream = context.getAssets().open(assetPath);
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                s_bitmapCache.put(assetPath, bitmap);
            }

            return new BitmapDrawable(
                    context.getResources(),
                    bitmap
            );
        }
        catch (IOException e) {
            Log.e("BoardViewSizeDefinition", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Cache capacity is one eighth of the heap limit in kilobytes, and sizeOf reports kilobytes
     * too, so both use the same unit: a 256 MB limit gives a 32768 KB cache.
     */
    private BoardViewSizeDefinition() {
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        s_bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Picks the smallest resolution not below the tile width, so a 100-pixel tile uses 120 and
     * anything wider than 300 falls back to 300.
     */
    private int p_imagePixelSizeToUse() {
        for (int size : s_pixelSizes) {
            if (m_tileSize.getWidth() <= size) {
                return size;
            }
        }
        return s_pixelSizes[s_pixelSizes.length - 1];
    }

    /**
     * Layout constants per bucket, measured in tile widths; for every bucket unitsMax equals the
     * larger of unitsWide and unitsTall.
     */
    private enum BoardBucketSize {Small, Medium, Large;
        static BoardBucketSize sizeForWidthCells(
                int gridWidthInCells
        ) {
            if (gridWidthInCells == 10) return BoardBucketSize.Small;
            else if (gridWidthInCells == 18) return BoardBucketSize.Medium;
            else if (gridWidthInCells == 28) return BoardBucketSize.Large;

            throw new AssertionError("Unknown bucket size!");
        }

        float unitsWide() {
            switch(this)
            {
                case Small: return 4.6000f;
                case Medium: return 8.35f;
                case Large: return 12.925f;
            }
            throw new AssertionError("Unknown bucket");
        }

        float unitsTall() {
            switch(this)
            {
                case Small: return 4.7000f;
                case Medium: return 8.30f;
                case Large: return 12.925f;
            }
            throw new AssertionError("Unknown bucket");
        }

        float unitsMax() {
            switch(this)
            {
                case Small: return 4.7000f;
                case Medium: return 8.35f;
                case Large: return 12.925f;
            }
            throw new AssertionError("Unknown bucket");
        }

        /**
         * Medium and Large shift tiles down by 0.15 and 0.225 tile widths; Small gets no shift.
         */
        int tileYAdjustmentFactor() {
            switch(this)
            {
                case Small: return 0;
                case Medium: return 2;
                case Large: return 3;
            }
            throw new AssertionError("Unknown bucket");
        }
    }

    private BoardBucketSize m_bucket;
    private SizeF m_tileSize;
    private SizeF m_offset;
    private SizeF m_layerOffset;
    private SizeF m_gridOffset;

}
