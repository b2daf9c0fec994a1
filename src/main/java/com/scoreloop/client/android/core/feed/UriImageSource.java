/*
 * Wraps a content URI as an image source. The constructor checks that the URI decodes as an image
 * by reading only its bounds, and crop then produces a 144 by 144 PNG. The crop first subsamples
 * the image by a power of two, cuts out the centred square and scales it to 144. It then rotates
 * the result by the orientation the content provider reports for the URI.
 */
package com.scoreloop.client.android.core.feed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import com.scoreloop.client.android.core.model.CropMode;
import com.scoreloop.client.android.core.model.ImageSource;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class allows the construction of images from a URI. The associated URI must point to an image resource in a content provider or to external storage of the device.
 * 
 */
public final class UriImageSource extends ImageSource {

    private static float getOrientation(Uri uri, ContentResolver resolver) {
        // Defaults to 0 degrees. Any failure, such as a null cursor or a missing column, is
        // swallowed and leaves 0.
        float result = 0;
        try (Cursor cursor = resolver.query(uri, new String[] { ImageColumns.ORIENTATION }, null, null, null)) {
            int idx = cursor.getColumnIndexOrThrow(ImageColumns.ORIENTATION);
            cursor.moveToFirst();
            result = cursor.getInt(idx);
        } catch (Exception e) {
        }
        return result;
    }

    private final BitmapFactory.Options boundsOptions;
    private final ContentResolver resolver;
    private final Uri uri;

    public UriImageSource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        if ((uri == null) || (contentResolver == null)) {
            throw new IllegalArgumentException("arguments must not be null");
        }
        this.uri = uri;
        this.resolver = contentResolver;
        boundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream fills outWidth and outHeight without allocating
        // pixels.
        boundsOptions.inJustDecodeBounds = true;
        try (InputStream stream = contentResolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, boundsOptions);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            // the bounds are read; only closing the stream failed
        }
        // Non-positive bounds mean the stream could not be decoded as an image.
        if ((boundsOptions.outHeight <= 0) || (boundsOptions.outWidth <= 0)) {
            throw new FileNotFoundException("Not an image.");
        }
    }

    @Override
    protected final byte[] crop(CropMode cropMode) {

        // CROP is the only mode accepted.
        if (cropMode != CropMode.CROP) {
            throw new IllegalArgumentException();
        }

        final int targetWidth;
        final int targetHeight;

        {
            targetWidth = 144;
            targetHeight = 144;
        }

        final int sampleSize;
        {
            // An image that already fits within 144 by 144 in both dimensions is decoded at full
            // size.
            if ((boundsOptions.outHeight <= targetHeight) && (boundsOptions.outWidth <= targetWidth)) {
                sampleSize = 1;
            } else {

                // The exponent is rounded, not floored, so the decoded image may end up smaller
                // than the target. For 1000 by 600 the ratio is 144/1000 = 0.144, log base 0.5 of
                // that is about 2.8, which rounds to 3, so the sample size is 8.
                final int log2 = (int) Math.round(Math.log((double) Math.min(targetWidth, targetHeight) / (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth))
                        / Math.log(0.5));
                sampleSize = (int) Math.pow(2, log2);
            }
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        final Bitmap sourceBitmap;
        // The stream is opened again because the bounds pass consumed the first one.
        try (InputStream stream = resolver.openInputStream(uri)) {
            sourceBitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e1) {
            return null;
        }
        // A null bitmap from decodeStream, like an IOException, yields null instead of an
        // exception.
        if (sourceBitmap == null) {
            return null;
        }

        final int sourceWidth = sourceBitmap.getWidth();
        final int sourceHeight = sourceBitmap.getHeight();
        // The crop is the largest centred square. For a decoded 125 by 75 image, cropSize is 75,
        // startX is 25 and startY is 0.
        final int cropSize = Math.min(sourceWidth, sourceHeight);
        final int startX = (sourceWidth - cropSize) / 2;
        final int startY = (sourceHeight - cropSize) / 2;

        // Scales the square's side to 144. In the example, 144/75 gives 1.92, which enlarges the
        // subsampled image.
        final float scale = (float) Math.max(targetWidth, targetHeight) / (float) cropSize;
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        final float orientation = getOrientation(uri, resolver);
        // The rotation is applied after the scale in the same matrix, so createBitmap outputs the
        // square already rotated.
        matrix.postRotate(orientation);

        final Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap, startX, startY, cropSize, cropSize, matrix, true);

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the output.
        targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return outputStream.toByteArray();
    }

}
