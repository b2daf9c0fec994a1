/*
 * Moves the main screen from the splash image to the menu by handling messages on the UI thread.
 * Message 0 starts the splash drawable's cross-fade over 2500 ms. Message 1 hides the splash
 * image, hands a new ad request to the screen's ad view, refreshes the menu items and then calls
 * n.a().b(). Other codes go only to the base handler.
 */
package com.mitazo.berryboom;

import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mitazo.berryboom.resource.ResourceHelper;
import com.scoreloop.client.android.ui.n;

/**
 * Message handler for transition to menu
 */
final class SplashHandler extends Handler
{
  final MainScreen screen;
  
  /**
   * Create a new splash handler tied to a main screen
   * @param screen owner
   */
  SplashHandler(MainScreen screen)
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
    final ImageView view = (ImageView) screen.findViewById(R.id.ivSplashScreen);
    switch(message.what)
    {
      // The cast needs the splash image's drawable to be a TransitionDrawable, or it throws.
      case 0:
        ((TransitionDrawable)(view.getDrawable())).startTransition(2500);
        break;
      case 1:
        view.setVisibility(View.GONE);
        screen.adView.a(ResourceHelper.createAdRequest());        
        screen.updateMenuItemsState();
        n.a().b();
        break;
      default:
        break;
    }
    super.handleMessage(message);
  }
}
