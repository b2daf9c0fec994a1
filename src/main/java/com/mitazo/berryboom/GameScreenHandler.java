package com.mitazo.berryboom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message handler that hides the ad view
 */
final class GameScreenHandler extends Handler
{
  final GameScreen screen;
  
  /**
   * Create a new message handler tied to a game screen
   * @param screen owner
   */
  GameScreenHandler(GameScreen screen)
  {
    this.screen = screen;
  }
  
  /*
     (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
  @Override
  public final void handleMessage(Message message)
  {
    switch(message.what)
    {
      case 1:
        // Message code 1 hides the ad but keeps its layout space, so the rest of the screen does
        // not shift.
        screen.adView.setVisibility(View.INVISIBLE);              // ad taken off
        break;
      default:
        break;
    }
    // Every message is passed to the base handler after the switch, including codes that are
    // ignored.
    super.handleMessage(message);
  }
}
