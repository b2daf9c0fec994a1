package com.mitazo.berryboom.gameloop;

import android.graphics.Canvas;

/**
 * Interface defining functor to provide a loop frame display using given canvas
 */
interface FrameDrawer
{
  /**
   * Draw a frame onto given canvas
   * @param canvas from game view
   */
  void draw(Canvas canvas);
}
