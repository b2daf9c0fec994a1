/*
 * Loads game bitmaps through ResourceHelper on first request and keeps them in three arrays: berry
 * animation rows, cover animation rows and single images. Callers first call loadFrames,
 * loadImage, loadImageOnce or loadBackground for an index. They then fetch a BitmapDrawable with
 * getFrameDrawable or getImageDrawable, which wrap the cached bitmap with the context's resources.
 * The same context also gives other game classes strings, assets, resources and a font scale.
 */
package com.mitazo.berryboom.gameloop;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.mitazo.berryboom.resource.ResourceHelper;

/**
 * Lazily loaded bitmaps, stored in slots. Anim indexes 9-17 map to berry rows 0-8 and 20-21 map to
 * cover rows 0-1. Slots 0-22 hold images, and slot 22 is the background.
 */
public final class BitmapCache
{
    private final Context context;
    /**
     * Nine rows of nine frames; loadFrames swaps in a whole new row array rather than filling the
     * existing one.
     */
    private Bitmap[][] berryFrames;
    /**
     * Two rows of three frames each.
     */
    private Bitmap[][] coverFrames;
    private Bitmap[] images;
    
    public BitmapCache(final Context ctx) {
        this.berryFrames = new Bitmap[9][9];
        this.coverFrames = new Bitmap[2][3];
        this.images = new Bitmap[23];
        this.context = ctx;
    }
    
    public final Context getContext() {
        return this.context;
    }
    
    /**
     * Indexes 18 and 19 match neither branch and return null, and an index below 9 gives a
     * negative row and throws. frameIndex must fit the row: 0 to 2 for covers, 0 to 8 for berries.
     * The row must be loaded first, or the drawable is built around a null slot.
     */
    public final BitmapDrawable getFrameDrawable(final int animIndex, final int frameIndex) {
        BitmapDrawable result = null;
        if (animIndex >= 20) {
            result = new BitmapDrawable(this.context.getResources(), this.coverFrames[animIndex - 20][frameIndex]);
        }
        else if (animIndex < 18) {
            result = new BitmapDrawable(this.context.getResources(), this.berryFrames[animIndex - 9][frameIndex]);
        }
        return result;
    }
    
    public final String getString(final int resourceId) {
        return this.context.getResources().getString(resourceId);
    }
    
    /**
     * Loads frames once per index, and a row counts as loaded when its first frame is non-null.
     * Returns false only for 18 and 19. Cover rows use files prefix_1 to prefix_3.
     */
    public final boolean loadFrames(final int animIndex, final String prefix) {
        boolean result = true;
        if (animIndex >= 20) {
            final int coverIndex = animIndex - 20;
            if (this.coverFrames[coverIndex][0] == null) {
                final Bitmap[] frames = new Bitmap[3];
                for (int i = 1; i < 4; ++i) {
                    frames[i - 1] = ResourceHelper.loadBitmap(prefix + "_" + i);
                }
                this.coverFrames[coverIndex] = frames;
            }
        }
        else if (animIndex >= 18) {
            result = false;
        }
        else {
            // For example, anim index 12 uses berry row 3.
            final int berryIndex = animIndex - 9;
            if (this.berryFrames[berryIndex][0] == null) {
                final Bitmap[] frames = new Bitmap[9];
                // The prefix_0 file is used only as the source of the three scaled frames and is
                // not kept itself.
                final Bitmap base = ResourceHelper.loadBitmap(prefix + "_0");
                // The first three frames are the base image grown by 3, 6 and 9 pixels.
                final int[] sizes = { 3, 6, 9 };
                for (int i = 0; i < 3; ++i) {
                    frames[i] = Bitmap.createScaledBitmap(base, base.getWidth() + sizes[i], base.getHeight() + sizes[i], true);
                }
                // Frames 3 to 8 load prefix_1 to prefix_6; for i = 3 the suffix is 3 + 1 - 3 = 1,
                // and for i = 8 it is 6.
                for (int i = 3; i < 9; ++i) {
                    frames[i] = ResourceHelper.loadBitmap(prefix + "_" + (i + 1 - 3));
                }
                this.berryFrames[berryIndex] = frames;
            }
        }
        return result;
    }
    
    /**
     * Fills a slot only once: a later call for a filled slot returns true and ignores the new path
     * and rotation. Indexes above 22 return false, and a negative index throws.
     */
    public final boolean loadImage(final int imageIndex, final String imagePath, final int rotation) {
        boolean result = true;
        if (imageIndex > 22) {
            result = false;
        }
        else if (this.images[imageIndex] == null) {
            if (rotation == 0) {
                this.images[imageIndex] = ResourceHelper.loadBitmap(imagePath);
            }
            else {
                final Bitmap src = ResourceHelper.loadBitmap(imagePath);
                final Matrix m = new Matrix();
                // Rotation is in degrees, and createBitmap applies the matrix with filtering, so a
                // 90 degree turn swaps the result's width and height.
                m.postRotate(rotation);
                this.images[imageIndex] = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            }
        }
        return result;
    }
    
    /**
     * Unlike loadImage, this overwrites slot 22 on every call, so a new background replaces the
     * old one.
     */
    public final boolean loadBackground(final String imagePath) {
        this.images[22] = ResourceHelper.loadBitmap(imagePath);
        return true;
    }
    
    public final AssetManager getAssets() {
        return this.context.getAssets();
    }
    
    /**
     * No range check: an index outside 0 to 22 throws, and an unloaded slot gives a drawable
     * around null.
     */
    public final BitmapDrawable getImageDrawable(final int imageIndex) {
        return new BitmapDrawable(this.context.getResources(), this.images[imageIndex]);
    }
    
    /**
     * Behaves like loadImage with rotation 0.
     */
    public final boolean loadImageOnce(final int imageIndex, final String imagePath) {
        boolean result = true;
        if (imageIndex > 22) {
            result = false;
        }
        else if (this.images[imageIndex] == null) {
            this.images[imageIndex] = ResourceHelper.loadBitmap(imagePath);
        }
        return result;
    }
    
    public final Resources getResources() {
        return this.context.getResources();
    }

    public final float getFontScale() {
        final float density = this.context.getResources().getDisplayMetrics().density;
        final String lang = this.context.getResources().getConfiguration().locale.getLanguage();
        // Languages other than ru and en get text 10 percent smaller; density 2.0 with language de
        // gives 2.0 * 0.9 = 1.8.
        final float fontMod = lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("en") ? 1.0f : 0.9f;
        return density * fontMod;
    }
}
