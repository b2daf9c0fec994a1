/*
 * Subclasses supply crop, and getCroppedBytes always asks for the CROP mode.
 */
package com.scoreloop.client.android.core.model;

public abstract class ImageSource {

  protected abstract byte[] crop(CropMode cropMode);

  public final byte[] getCroppedBytes() {
    return crop(CropMode.CROP);
  }

}
