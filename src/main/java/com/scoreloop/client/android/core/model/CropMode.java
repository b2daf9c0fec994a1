/*
 * Lists the crop modes an image source can use; CROP is the only one.
 */
package com.scoreloop.client.android.core.model;

public enum CropMode {

  CROP

}
