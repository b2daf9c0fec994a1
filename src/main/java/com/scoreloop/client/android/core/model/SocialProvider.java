/*
 * Base type for social-network providers, plus static helpers that run over all of them.
 * getProviders creates one instance of each listed class by reflection on first use and caches the
 * list. The helpers use that list to read each provider's block from a user JSON object into the
 * User, or to write the User's stored blocks back out. Each provider's JSON key comes from
 * describe(), while User stores the data under getName().
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.util.ErrorLog;
import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.KeyPolicy;
import com.scoreloop.client.android.core.util.ValuePolicy;

public abstract class SocialProvider implements Formatter, ReceiverType {
	public abstract Class getProviderClass();

	/**
	 * Class names loaded by reflection; each class needs an accessible no-argument constructor for
	 * newInstance to succeed.
	 */
	final static private String[]	providerClassNames	= { "com.scoreloop.client.android.core.spi.oauthfacebook.OAuthFacebookSocialProvider", "com.scoreloop.client.android.core.spi.myspace.MySpaceSocialProvider", "com.scoreloop.client.android.core.spi.twitter.TwitterSocialProvider" };
	/**
	 * Cache filled on the first getProviders call.
	 */
	private static List				providers			= null;

	public abstract String getName();

	/**
	 * Strict variant: each provider overwrites data only when its key holds a non-null object.
	 */
	static void parseAllStrict(User user, JSONObject jsonObject) {
		for (final Iterator it = getProviders().iterator(); it.hasNext();) {
			final SocialProvider provider = (SocialProvider) it.next();
			provider.parseStrictFrom(user, jsonObject);
		}
	}

	/**
	 * Lenient variant: each provider replaces the user's data with whatever its key yields,
	 * including the result for a missing key.
	 */
	public static void parseAllFrom(User user, JSONObject jsonObject) {
		for (final Iterator it = getProviders().iterator(); it.hasNext();) {
			final SocialProvider provider = (SocialProvider) it.next();
			provider.parseFrom(user, jsonObject);
		}
	}

	/**
	 * Matches getName case-insensitively and returns the first match, or null when nothing matches
	 * or name is null.
	 */
	public static SocialProvider findByName(String name) {
		SocialProvider provider;

		for (Iterator it = getProviders().iterator(); it.hasNext();) {
			provider = (SocialProvider) it.next();
			if (provider.getName().equalsIgnoreCase(name)) {
				return provider;
			}
		}
		provider = null;
		return provider;
	}

	static void writeAllTo(User user, JSONObject jsonObject) {
		for (final Iterator it = getProviders().iterator(); it.hasNext();) {
			final SocialProvider provider = (SocialProvider) it.next();
			// Providers with no stored data for this user are skipped and add no key to the
			// output.
			final JSONObject providerJsonObject = user.getProviderData(provider.getName());
			if (null != providerJsonObject) {
				try {
					jsonObject.put(provider.describe(), providerJsonObject);
				} catch (JSONException e) {
					// JSONException is rethrown unchecked, so callers need no throws clause.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public static List getProviders() {
		if (providers == null) {
			providers = new ArrayList();
			// A class that fails to load or instantiate is skipped, so the list can hold fewer
			// entries than providerClassNames.
			for (int i = 0; i < providerClassNames.length; ++i) {
				try {
					Class providerClass = Class.forName(providerClassNames[i]);
					providers.add(providerClass.newInstance());
				} catch (Exception e) {
					String msg = "error instantiating social provider: " + e.getLocalizedMessage();
					ErrorLog.log();
				}
			}
		}
		return providers;
	}

	private void parseFrom(User user, JSONObject jsonObject) {
		// Null arguments are rejected before any parsing.
		if ((null == user) || (null == jsonObject)) {
			throw new IllegalArgumentException();
		}
		try {
			final JsonExtractor extractor = new JsonExtractor();
			// Uses the policies that accept a missing key or null value, and stores the result
			// under getName() rather than the JSON key.
			user.setProviderData(extractor.getJsonObject(jsonObject, this.describe(), KeyPolicy.USE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_NULL_VALUE), this.getName());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public final boolean isLinkedTo(User user) {
		return (user.isConnectedTo(this.getName()));
	}

	@Override
	public final String describe() {
		String providerClassName = this.getName();
		// getName must contain at least one dot, or the index fails; for example "a.b.c" yields
		// "b".
		String[] elements = providerClassName.split("\\.");

		return elements[1];
	}

	public final void unlinkFrom(User user) {
		// An empty object has no provider key, so the stored data becomes whatever getJsonObject
		// returns for a missing key.
		parseFrom(user, new JSONObject());
	}

	private void parseStrictFrom(User user, JSONObject jsonObject) {
		if ((null == user) || (null == jsonObject)) {
			throw new IllegalArgumentException();
		}
		try {
			final JsonExtractor extractor = new JsonExtractor();
			// Sets data only when a non-null object is found under the key; otherwise the user's
			// existing data is kept.
			if (extractor.extractJsonObject(jsonObject, this.describe(), ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
				user.setProviderData((JSONObject) extractor.getValue(), this.getName());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
