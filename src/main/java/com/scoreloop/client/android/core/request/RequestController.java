/*
 * Drives a social-provider request: create builds the provider's concrete controller by reflection
 * and injects the session, observer and provider. start then checks the session. If the session is
 * missing or unauthenticated, it runs a SessionAuthTask whose ControllerCallback reports back.
 * Otherwise it checks right away. Success is reported only when the provider is linked to the
 * session user. Failure unlinks the provider and calls the observer's onFailed.
 */
package com.scoreloop.client.android.core.request;

import android.app.Activity;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.SocialProvider;
import com.scoreloop.client.android.core.model.User;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class RequestController {

	private Session session;
	private SocialProvider provider;
	private RequestObserver observer;
	private Activity activity;
	private RequestListener listener;
	private SessionAuthTask loader;

	// Instantiates the provider's controller class through its (Session, RequestObserver) constructor.
	public static RequestController create(Session session, RequestObserver observer, SocialProvider provider) {
		// Observer and provider are checked first; a null session is instead replaced by the
		// shared Session instance.
		if ((observer == null) || (provider == null))
			throw new IllegalArgumentException("observer and provider argumetns must not be null");
		if (session == null) {
			session = Session.getInstance();
		}
		assert session != null;
		Class clazz = provider.getProviderClass();
		if (clazz == null) {
			throw new IllegalArgumentException();
		}
		Constructor ct;
		try {
			// Each provider class must declare a public constructor taking exactly a Session and a
			// RequestObserver, or creation fails with IllegalStateException.
			ct = clazz.getConstructor(new Class[] { Session.class, RequestObserver.class });
		} catch (SecurityException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		RequestController controller;
		try {
			// Every reflection failure, including an exception thrown by the subclass constructor,
			// is rethrown as IllegalStateException with the original as its cause.
			controller = (RequestController) ct.newInstance(session, observer);
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
		// Set after construction, so they are still null inside the subclass constructor.
		controller.session = session;
		controller.observer = observer;
		controller.provider = provider;
		return controller;
	}

	/**
	 * Does nothing when the provider is not linked to the session user, so in that case the
	 * observer gets no call at all.
	 */
	final void checkAndNotify() {
		if (provider.isLinkedTo(session.getUser())) {
			observer.onSucceeded(this);
		}
	}

	protected final RequestObserver getObserver() {
		return observer;
	}

	public final void start(Activity activity) {
		this.activity = activity;
		// A new callback is made on each start, but an existing loader keeps the listener it was
		// built with.
		this.listener = new ControllerCallback(this);
		if (session == null || !session.isAuthenticated()) {
			// The authentication task is created once and reused by later start calls.
			if (loader == null) {
				loader = new SessionAuthTask(session, listener);
			}
			loader.authenticate();
		}
		else {
			checkAndNotify();
		}
	}

	/**
	 * Reads the user from the session each time, so it reflects the session's current user.
	 */
	protected final User getUser() {
		return session.getUser();
	}

	public final SocialProvider getProvider() {
		return this.provider;
	}
}
