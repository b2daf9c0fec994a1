/*
 * Authenticates a session against the server and, when the device has no id yet, starts user
 * verification alongside. authenticate moves the session to AUTHENTICATING and submits the auth
 * request; handleResponse then fills the user from the reply, picks the entry amounts offered for
 * the balance and marks the session AUTHENTICATED, or marks it FAILED and throws. The verifier
 * field is shared with SessionAuthCallback, which clears it once verification ends.
 */
package com.scoreloop.client.android.core.request;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.scoreloop.client.android.core.model.AuthState;
import com.scoreloop.client.android.core.model.Device;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.SocialProvider;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;

class SessionAuthTask extends BaseController {
    UserVerificationTask verifier;
	private final RequestListener callback = new SessionAuthCallback(this);

	SessionAuthTask(Session session, RequestListener aCallback) {
		super(session, aCallback);
	}

	final void authenticate() {
		Session session = getSession();
		Device verification = session.getDevice();
		if (session.getAuthState() == AuthState.FAILED) {
			// After a failed attempt the stored device id is dropped, which forces a fresh
			// verification below.
			verification.setId(null);
		}
		SessionAuthRequest authRequest = new SessionAuthRequest(getConnector(), getEnvironment(), verification);
		// An existing verifier is reused, so repeated calls do not create a second one before the
		// callback clears it.
		if (verification.getId() == null && this.verifier == null) {
			this.verifier = new UserVerificationTask(getSession(), this.callback);
		}
		cancelRequests();
		session.setAuthState(AuthState.AUTHENTICATING);
		if (verification.getId() == null) {
			this.verifier.startVerification();
		}
		submitRequest(authRequest);
	}

	@Override
	final boolean handleResponse(Request request, Response response) {
		try {
			Session session = getSession();
			final int status = response.getStatusCode();
			final JSONObject result = response.getJsonBody();
			final JSONObject userObject = result.optJSONObject(User.TYPE);
			// Only 200 or 201 with a user object counts as success; anything else marks the
			// session FAILED and the exception is rethrown unchanged.
			if ((status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) || userObject == null) {
				session.setAuthState(AuthState.FAILED);
				throw new Exception("Session authentication request failed with status: " + status);
			}

			final User user = session.getUser();
			user.readJson(userObject);
	        user.markUpdated();
			SocialProvider.parseAllFrom(user, userObject);

			final Money balance = user.getBalance();
			final String currency = balance.getCurrency();
			final List<Money> entries;
			// Entry amounts come in three tiers by balance in the same currency: below 10000,
			// below 100000, or above; a balance of 25000 falls in the middle tier and gets 500 up
			// to 20000.
			if (balance.compareTo(new Money(currency, new BigDecimal(10000))) < 0) {
				entries = new ArrayList<Money>();
				entries.add(new Money(currency, new BigDecimal(100)));
				entries.add(new Money(currency, new BigDecimal(200)));
				entries.add(new Money(currency, new BigDecimal(500)));
				entries.add(new Money(currency, new BigDecimal(1000)));
				entries.add(new Money(currency, new BigDecimal(2000)));
				entries.add(new Money(currency, new BigDecimal(5000)));
			} else if (balance.compareTo(new Money(currency, new BigDecimal(100000))) < 0) {
				entries = new ArrayList<Money>();
				entries.add(new Money(currency, new BigDecimal(500)));
				entries.add(new Money(currency, new BigDecimal(1000)));
				entries.add(new Money(currency, new BigDecimal(2500)));
				entries.add(new Money(currency, new BigDecimal(5000)));
				entries.add(new Money(currency, new BigDecimal(10000)));
				entries.add(new Money(currency, new BigDecimal(20000)));
			} else {
				entries = new ArrayList<Money>();
				entries.add(new Money(currency, new BigDecimal(1000)));
				entries.add(new Money(currency, new BigDecimal(2500)));
				entries.add(new Money(currency, new BigDecimal(5000)));
				entries.add(new Money(currency, new BigDecimal(10000)));
				entries.add(new Money(currency, new BigDecimal(50000)));
				entries.add(new Money(currency, new BigDecimal(100000)));
			}
			session.setEntries(entries);
			session.parseConfig(result);

			// Set last, so AUTHENTICATED is reached only after user, entries and config have all
			// been read.
			session.setAuthState(AuthState.AUTHENTICATED);
			return true;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
