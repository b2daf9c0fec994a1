// Stand-in for the ad library's banner view: a plain, empty View of the banner's size. There is no
// ad network here, so a request never fills and the listener is told so.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

  private final g size;
  private c_2 listener;

  public AdView(final Activity activity, final g size, final String publisherId) {
    super(activity);
    this.size = size;
  }

  /** Takes the banner's room, as the banner does, not all that its parent has left. */
  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(resolveSize(Math.round(size.width * density), widthMeasureSpec),
        resolveSize(Math.round(size.height * density), heightMeasureSpec));
  }

  /** Sets the listener that hears of the ad's events. */
  public void a(final c_2 adListener) {
    listener = adListener;
  }

  /** Requests an ad: none can be had, so the listener hears that none was received. */
  public void a(final d request) {
    if (listener != null) {
      listener.b();
    }
  }

  /** Releases the view: it holds nothing. */
  public void a() {
  }
}
