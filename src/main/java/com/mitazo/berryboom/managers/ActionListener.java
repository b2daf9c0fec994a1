package com.mitazo.berryboom.managers;

/**
 * Receives the action codes raised by the game thread when it pauses or resumes.
 */
public interface ActionListener {

	/**
	 * Possible actions.
	 */
	static final int DISABLE = 0;

	static final int ENABLE = 1;

	/**
	 * Unlike ENABLE, this is sent when resuming through a popup touch rather than a key.
	 */
	static final int ENABLE_AUTO_HIDE = 2;

	/**
	 * Called when an action is triggered.
	 * 
	 * @param parameter
	 *            The action
	 */
	public void onAction(int parameter);
}
