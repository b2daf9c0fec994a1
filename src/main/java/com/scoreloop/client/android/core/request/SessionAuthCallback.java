/*
 * Receives the outcome of user verification started during session authentication and writes it
 * back into the owning task's session.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.AuthState;
import com.scoreloop.client.android.core.model.Session;

final class SessionAuthCallback implements RequestListener {

	final SessionAuthTask owner;

	SessionAuthCallback(SessionAuthTask owner) {
		this.owner = owner;
	}

	@Override
    public final void onSuccess(BaseController aController) {
        Session session = owner.getSession();
        assert session.getAuthState() == AuthState.AUTHENTICATING;
        if (session.getDevice().getId() == null) {
            throw new IllegalStateException();
        }
        // The device id also becomes the user's id; a missing id is treated as an illegal state.
        session.getUser().setId(session.getDevice().getId());
        owner.verifier = null;
    }

	@Override
    public final void onFailure(BaseController aController, Exception anException) {
        Session session = owner.getSession();
        assert session.getAuthState() == AuthState.AUTHENTICATING;
        // Marks authentication failed before forwarding the error, and clears the verifier so the
        // next authenticate builds a new one.
        session.setAuthState(AuthState.FAILED);
        owner.handleError(anException);
        owner.verifier = null;
    }
}
