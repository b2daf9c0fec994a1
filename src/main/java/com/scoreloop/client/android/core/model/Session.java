/*
 * Holds the per-client session: user, device, current game and challenge, entries, server config
 * values and authentication state. A shared instance is installed through setInstance and read
 * through getInstance, which returns null until then. parseConfig fills the config URLs and an
 * inactivity timeout, and getAuthState compares that timeout with the time of the last
 * updateLastActivity call.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.environment.Environment;
import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.ValuePolicy;

/**
 * Represents the current client session.
 * 
 */
public class Session {
	/**
	 * Shared instance. The constructor does not register itself here, so only setInstance fills
	 * it.
	 */
	private static Session	instance;

	static void setInstance(Session instance) {
		Session.instance = instance;
	}

	private String directPayUrl;

	private String slappDownloadUrl;

	private AuthState authState;

	private final Environment environment;

	private List entries;

	private final SessionHost host;

	private final User user;

    private Game game;
    
    private Challenge challenge;

    private final Device device;

    private Context context = null;

    /**
     * Time of the last recorded activity, reset by updateLastActivity.
     */
    private long lastActivityTime;
    /**
     * Inactivity limit in milliseconds. A value of 0 disables the timeout check, and only
     * parseConfig changes it.
     */
    private long timeoutMillis;
    
	public Session(SessionHost host, Environment environment) {
		this.environment = environment;
		this.host = host;
		this.entries = new ArrayList();
		this.user = new User();
		this.device = new Device();
		// A session starts in INITIAL with the timeout disabled, and the activity clock starts at
		// construction.
		this.authState = AuthState.INITIAL;
		this.timeoutMillis = 0;
		this.lastActivityTime = System.currentTimeMillis();
	}

	public static Session getInstance() {
		return instance;
	}


	public final void setContext(Context context) {
		this.context = context;
	}

	public final void setAuthState(AuthState authState) {
		this.authState = authState;
	}

	public final void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public final void setGame(Game game) {
		this.game = game;
	}

	public final void setEntries(List entries) {
		this.entries = entries;
	}

	public final void parseConfig(JSONObject jsonObject) throws JSONException {
		final JsonExtractor extractor = new JsonExtractor();

		if (extractor.extractString(jsonObject, "direct_pay_url", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
			this.directPayUrl = (String) extractor.getValue();
		}
		if (extractor.extractString(jsonObject, "slapp_download_url", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
			this.slappDownloadUrl = (String) extractor.getValue();
		}
		if (extractor.extractString(jsonObject, "characteristic", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
			String characteristic = (String) extractor.getValue();
			// The characteristic is dropped if no game has been set yet, so setGame must run
			// before parseConfig for it to apply.
			if (game != null)
				game.setCharacteristic(characteristic);
		}
		if (extractor.extractString(jsonObject, "timeout", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
			// The timeout arrives as a string of seconds, and a non-numeric value makes parseLong
			// throw NumberFormatException.
			long timeoutSeconds = Long.parseLong((String) extractor.getValue());
			// Ten seconds are subtracted: 70 gives 60000 ms, while 10 or less leaves timeoutMillis
			// unchanged.
			if (timeoutSeconds - 10 > 0)
				timeoutMillis = (timeoutSeconds - 10) * 1000;
		}
	}

	public final boolean isUser(User user) {
		if (null == user) {
			throw new IllegalArgumentException("user argument must not be null");
		}
		// The result depends on User's equals implementation.
		return this.user.equals(user);
	}

	public final UserDetail getUserDetail() {
		return this.user.getDetail();
	}

	public final Challenge getChallenge() {
		return this.challenge;
	}

	public final List getEntries() {
		return this.entries;
	}

	public final Device getDevice() {
		return this.device;
	}

	public final Game getGame() {
		return this.game;
	}

	public final Environment getEnvironment() {
		return this.environment;
	}

	public final User getUser() {
		return this.user;
	}

	public final String getDirectPayUrl() {
		return this.directPayUrl;
	}

	public final String getSlappDownloadUrl() {
		return this.slappDownloadUrl;
	}

	/**
	 * Reads the stored state directly and skips the timeout check that getAuthState performs.
	 */
	public final boolean isAuthenticated() {
		return (this.authState == AuthState.AUTHENTICATED);
	}

	public final AuthState getAuthState() {
		// Example: with a 60000 ms timeout and the last activity 61 s ago, timedOut is true.
		boolean timedOut = timeoutMillis != 0 && System.currentTimeMillis() - this.lastActivityTime > this.timeoutMillis;
		// TIMEOUT is written back to the field, so it persists even after a later
		// updateLastActivity. An authentication in progress is never overridden.
		if(timedOut && this.authState != AuthState.AUTHENTICATING)
			this.authState = AuthState.TIMEOUT;
		return this.authState;
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * Resets the inactivity clock that getAuthState checks.
	 */
	public final void updateLastActivity() {
		this.lastActivityTime = System.currentTimeMillis();
	}
}
