package com.mitazo.berryboom;

/**
 * Application-wide counters.
 */
public final class BerryBoom
{
  /**
   * How often a game has been left through its menu button while the app runs.
   */
  private static int launchCount = 0;

  public static int getLaunchCount()
  {
    return launchCount;
  }

  public static void incrementLaunchCount()
  {
    launchCount++;
  }
}
