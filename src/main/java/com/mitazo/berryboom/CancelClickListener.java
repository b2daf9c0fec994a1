package com.mitazo.berryboom;

import android.content.DialogInterface;

/**
 * Listener for cancel button clicks
 */
final class CancelClickListener implements DialogInterface.OnClickListener
{
  final GameScreen screen;
  
  /**
   * Create a new cancel click listener tied to a game screen
   * @param screen owner
   */
  CancelClickListener(GameScreen screen)
  {
    this.screen = screen;
  }

  /*
     (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      // Cancelling fires the dialog's cancel listener, not a dismiss-only path.
      dialog.cancel();
    }
}
