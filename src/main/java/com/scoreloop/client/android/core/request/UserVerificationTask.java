/*
 * Gives the session's device an id by sending a VERIFY and a CREATE request together. A VERIFY
 * reply other than 404 cancels the pending CREATE; whichever reply succeeds stores the id and a
 * verification state on the device.
 */
package com.scoreloop.client.android.core.request;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import com.scoreloop.client.android.core.model.Device;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.VerificationState;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.ErrorLog;

final class UserVerificationTask extends BaseController {
	private Device verification;
	private Request createRequest;
	private Request verifyRequest;

	UserVerificationTask(Session session, RequestListener callback) {
		super(session, callback);
		this.verification = session.getDevice();
	}

	// Sends the VERIFY and CREATE requests at once; a successful VERIFY
	// cancels the pending CREATE.
	final void startVerification() {
		cancelRequests();
		this.verifyRequest = new UserOperationRequest(getConnector(), this.verification, UserOperation.VERIFY);
		submitRequest(this.verifyRequest);
		this.createRequest = new UserOperationRequest(getConnector(), this.verification, UserOperation.CREATE);
		submitRequest(this.createRequest);
	}

	@Override
	final boolean handleResponse(Request request, Response response) {
		try {
			int status = response.getStatusCode();
			final JSONObject result = response.getJsonBody();
			final JSONObject deviceObject = result.optJSONObject(Device.TYPE);

			if (((UserOperationRequest) request).getOperation() == UserOperation.VERIFY) {
				// A 404 on VERIFY returns false and leaves the CREATE request pending to decide
				// the outcome.
				if (status == HttpURLConnection.HTTP_NOT_FOUND) {
					return false;
				}
				if (this.createRequest != null) {
					this.createRequest.cancel();
				}
				this.createRequest = null;
			}
			// The same success check serves both operations; any other status, or a missing device
			// object, throws.
			if ((status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) && deviceObject != null) {
				this.verification.setId(deviceObject.getString("id"));
				if ("freed".equalsIgnoreCase(deviceObject.optString("state"))) {
					this.verification.setVerificationState(VerificationState.FREED);
				}
				else {
					// Unless the device reports the state freed, 200 means VERIFIED and 201 means
					// CREATED.
					VerificationState state = (status == HttpURLConnection.HTTP_OK) ? VerificationState.VERIFIED : VerificationState.CREATED;
					this.verification.setVerificationState(state);
				}
				return true;
			}
			else {
				throw new Exception("Request failed with status: " + status);
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	protected final void cancelRequests() {
		ErrorLog.trace();
		super.cancelRequests();

		// Besides the base cancellation, the VERIFY request is cancelled through the environment
		// unless it already is, and the field is cleared so startVerification can submit a fresh
		// one.
		if (this.verifyRequest != null) {
			if (!this.verifyRequest.isCancelled()) {
				ErrorLog.trace();
				getSession().getEnvironment().cancel(this.verifyRequest);
			}
			this.verifyRequest = null;
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
