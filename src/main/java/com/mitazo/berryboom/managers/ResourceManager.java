/*
 * Caches game bitmaps loaded through Tools.loadBitmap in three fixed arrays: 23 single-image slots
 * (indexes 0–22), nine-frame animations for indexes 9–17, and three-frame boom animations in two
 * slots starting at index 20. Callers first call a load method with an index and a base image
 * name, then fetch by the same index through getBitmap, getBitmapDrawable or getAnimationFrame. A
 * load is skipped when its slot is already filled, so the first image name loaded into a slot
 * stays unless overwriting is requested. The class also exposes the context's assets, resources
 * and strings, plus a density-times-font-scale factor.
 */
package com.mitazo.berryboom.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.mitazo.berryboom.tools.Tools;

public final class ResourceManager {

    /**
     * Side length in pixels of the placeholder bitmap that getBitmap returns for a slot that is
     * out of range or empty.
     */
    public static final int       DEFAULT_BITMAP_SIZE = 5;

    private final Context         mContext;
    /**
     * Sized to 23 in the constructor, so valid indexes are 0 to 22, which is what the > 22 checks
     * in the load methods enforce.
     */
    private Bitmap                mBitmaps[];
    /**
     * Nine frames per animation, addressed by object index minus 9; frames 0–2 are enlarged copies
     * of the _0 image and frames 3–8 are the _1 to _6 images.
     */
    private Bitmap                mAnimations[][]     = new Bitmap[9][9];
    /**
     * Boom animations, addressed by index minus 20; each holds frames _1 to _3.
     */
    private Bitmap                mBhvAnimations[][]  = new Bitmap[2][3];

    public ResourceManager(final Context context) {
        this.mBitmaps = new Bitmap[23];
        this.mContext = context;
    }

    public final Context getContext() {
        return this.mContext;
    }

    public AssetManager getAssets() {
        return this.mContext.getAssets();
    }

    public Resources getResources() {
        return this.mContext.getResources();
    }

    public String getString(final int id) {
        return this.getResources().getString(id);
    }

    /**
     * Returns display density multiplied by the font scale from Tools, not the metrics object
     * itself; for example, density 2.0 with scale 1.1 gives 2.2.
     */
    public float getDisplayMetrics() {
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float size = metrics.density * Tools.getFontScale(this.getResources());
        return size;
    }

    public boolean loadAnimation(final int index, final String imageName) {
        if (index >= 20) { //BOOMS
            final int boomIndex = index - 20;
            // A null frame 0 marks an unloaded slot; once the slot is filled, later calls reuse it
            // and ignore imageName.
            if (this.mBhvAnimations[boomIndex][0] == null) {
                final Bitmap boomBmps[] = new Bitmap[3];
                for (int j = 1; j < 4; j++) {
                    boomBmps[j - 1] = Tools.loadBitmap(imageName + "_" + j);
                }
                this.mBhvAnimations[boomIndex] = boomBmps;
            }
            return true;
        }
        // Indexes 18 and 19 have no animation slot, so they report failure.
        if (index >= 18) {
            return false;
        }
        final int animationIndex = index - 9;
        if (this.mAnimations[animationIndex][0] == null) {

            final Bitmap bmps[] = new Bitmap[9];
            // Growth in pixels for the first scaled copy, rising by 3 each pass, so a 40x40 source
            // yields frames of 43x43, 46x46 and 49x49.
            int add = 3;
            int i = 0;
            final Bitmap sourceImage = Tools.loadBitmap(imageName + "_0");

            for (i = 0; i < 3; i++) {
                final int w = sourceImage.getWidth() + add;
                final int h = sourceImage.getHeight() + add;
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceImage, w, h, true);
                bmps[i] = scaledBitmap;
                add += 3;
            }

            // val runs from 1 to 6, so frames 3–8 come from files name_1 through name_6.
            for (i = 3; i < 9; i++) {
                final int val = i + 1 - 3;
                bmps[i] = Tools.loadBitmap(imageName + "_" + val);
            }

            this.mAnimations[animationIndex] = bmps;
        }

        return true;
    }

    /**
     * Wraps one cached frame in a new BitmapDrawable; index 18 or 19 yields null, and frame must
     * be 0–2 for booms or 0–8 otherwise. loadAnimation must run first for the frame to hold a
     * bitmap.
     */
    public BitmapDrawable getAnimationFrame(final int index, final int frame) {
        BitmapDrawable bitmap = null;
        if (index >= 20) { //BOOMS
            final int boomIndex = index - 20;
            final Resources res = this.getResources();
            final Bitmap bmp = this.mBhvAnimations[boomIndex][frame];
            bitmap = new BitmapDrawable(res, bmp);
        }
        else if (index < 18) {
            final int animationIndex = index - 9;
            final Resources res = this.getResources();
            final Bitmap bmp = this.mAnimations[animationIndex][frame];
            bitmap = new BitmapDrawable(res, bmp);
        }
        return bitmap;
    }

    /**
     * Load game resource based on image name.
     * 
     * @param index index of image
     * @param imageName image name
     * @return true if success otherwise false
     */
    public boolean loadBitmap(final int index, final String imageName) {
        if (index > 22) {
            return false;
        }
        if (null == this.mBitmaps[index]) {
            this.mBitmaps[index] = Tools.loadBitmap(imageName);
        }
        return true;
    }

    /**
     * Same as the two-argument form, except that overwr set to true reloads and replaces a slot
     * that is already filled.
     */
    public boolean loadBitmap(final int index, final String imageName, final boolean overwr) {
        if (index > 22) {
            return false;
        }
        if (null == this.mBitmaps[index] || overwr) {
            this.mBitmaps[index] = Tools.loadBitmap(imageName);
        }
        return true;
    }

    /**
     * Loads once; for a nonzero rotation only the rotated copy is stored, so later getBitmap calls
     * return the rotated image.
     */
    public boolean loadBitmap(final int index, final String imageName, final int rotation) {
        if (index > 22) {
            return false;
        }
        if (null == this.mBitmaps[index]) {
            if (0 == rotation) {
                this.mBitmaps[index] = Tools.loadBitmap(imageName);
            }
            else {
                final Bitmap bmp = Tools.loadBitmap(imageName);
                this.mBitmaps[index] = this._rotateBitmap(bmp, rotation);
            }
        }
        return true;
    }

    public Bitmap getBitmap(final int index) {
        if (index <= 22 && null != this.mBitmaps[index]) {
            return this.mBitmaps[index];
        }
        // Slots above 22, or still empty, get a new 5x5 RGB_565 placeholder on every call rather
        // than null.
        return Bitmap.createBitmap(ResourceManager.DEFAULT_BITMAP_SIZE, ResourceManager.DEFAULT_BITMAP_SIZE, Bitmap.Config.RGB_565);
    }

    public BitmapDrawable getBitmapDrawable(final int index) {
        // Unlike getBitmap, this applies no range check and no placeholder; the drawable wraps
        // whatever the slot holds.
        final BitmapDrawable bitmap = new BitmapDrawable(this.getResources(), this.mBitmaps[index]);
        return bitmap;
    }

    /**
     * Rotates a bitmap.
     * 
     * @param bmp bitmap 2 rotate
     * @param angle angle
     * @return rotated bitmap
     */
    private Bitmap _rotateBitmap(final Bitmap bmp, final int angle) {
        final Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap with this matrix and filtering sizes
        // the result to the rotated bounds, so a 30x60 image rotated by 90 becomes 60x30.
        matrix.postRotate(angle);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(
            bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        return rotatedBitmap;
    }
}
