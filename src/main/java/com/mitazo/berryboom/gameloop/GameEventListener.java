package com.mitazo.berryboom.gameloop;

/**
 * Interface to be implemented by listeners with reference to the game loop
 */
public interface GameEventListener
{
  /**
   * Handle a requested event from the loop
   * @param event code of event
   */
  void onEvent(int event);
}
