package com.scoreloop.client.android.core.request;

import org.json.JSONObject;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.storage.ScoreStore;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.ErrorLog;

/**
 * Submits a Score directly, through an AchievementTarget submitter, or by saving it to the offline
 * store in background mode.
 */
public final class ScoreSubmitRequest extends BaseController {
	/**
	 * Gets the score to be submitted on request completion.
	 * 
	 * @return The Score instance.
	 */
	public final Score getScore() {
		return this.score;
	}

	/**
	 * Sets the score for submission and causes the submit operation to be
	 * initiated.
	 * 
	 * @param score
	 *            the score object.
	 */
	public final void setScore(Score score) {
		if (score == null) {
			throw new IllegalArgumentException("aScore parameter cannot be null");
		}

		this.score = score;
		// The submitter path is taken only when the session has a submit target and useSubmitter
		// is set; the submitter is created once and reused.
		if (this.getSession().getSubmitTarget() != null) {
			if (this.useSubmitter) {
				if (this.submitter == null) {
					Session session = getSession();
					ScoreSubmitCallbacks submit = new ScoreSubmitCallbacks(this);
					this.submitter = new AchievementTarget(session,  submit);
				}

				this.submitter.submitScore(this.score);
				return;
			}
			ErrorLog.logDirectSubmit();
		}

		// The score is stamped with the current user before either the background save or the
		// network send.
		this.score.setUser(this.getCurrentUser());
		this.prepareRequest();
		if (this.submitInBackground) {
			// Background mode only stores the score locally and then reports success; no server
			// request is sent.
			new BackgroundSubmitTask(this).execute(new Void[0]);
		} else {
			RequestCompletionCallback callbacks = getRequestCallback();
			Game game = getGame();
			Score localscore = this.score;
			getSession();
			ScoreSubmitOperation submitOperation = new ScoreSubmitOperation(callbacks, game, localscore);
			sendRequest(submitOperation);
		}
	}

	/**
	 * @param submitInBackground
	 *            The submitInBackground to set.
	 */
	public final void setSubmitInBackground(boolean submitInBackground) {
		this.submitInBackground = submitInBackground;
	}

	/**
	 * Constructs a new {@code ScoreSubmitRequest} without an explicit session.
	 * 
	 * @param requestListener
	 *            The listener receiving a call-back once the request has
	 *            completed
	 */
	public ScoreSubmitRequest(RequestListener requestListener) {
		this(null, requestListener);
	}

	/**
	 * Constructs a new {@code ScoreSubmitRequest} using the passed {@link Session} instance.
	 * 
	 * @param session
	 *            The underlying {@link Session} instance
	 * @param requestListener
	 *            The listener receiving a call-back once the request has
	 *            completed
	 */
	public ScoreSubmitRequest(Session session, RequestListener requestListener) {
		super(session, requestListener);
		// All outcomes go through ScoreSubmitListener, so failures are cached locally before the
		// caller hears of them.
		this.listener = new ScoreSubmitListener(this, requestListener);
		// The offline store is keyed by game, device and user, so the session must already hold
		// all three here.
		this.offlineCache = new ScoreStore(this.getSession().getContext(), this.getSession().getGame().getIdentifier(), this.getSession().getDevice().getIdentifier(), this.getSession()
				.getUser());
	}

	/**
	 * Indicates whether the request is in background submit mode; default is false
	 * 
	 * @return true if in background submit mode, otherwise false.
	 * @see #setSubmitInBackground(boolean)
	 */
	public final boolean isSubmitInBackground() {
		return this.submitInBackground;
	}

	/**
	 * Parses the server response.
	 * 
	 * @see BaseController#parseResponse(Request, Response)
	 */
	@Override
	final boolean parseResponse(Request request, Response response) throws Exception {
		int statusCode = response.getStatusCode();
		// The score is read and merged before the status check, so an error reply that still holds
		// a score changes local state before the exception.
		JSONObject scoreJson = response.getJsonObject().getJSONObject(Score.SCORE);
		if (this.score == null) {
			this.score = new Score(scoreJson);
		} else {
			this.score.updateFromJson(scoreJson);
		}
		boolean valid = (statusCode == 200) | (statusCode == 201);
		if (!valid) {
			throw new Exception("Request failed");
		}
		return true;
	}

	private boolean submitInBackground;
	final ScoreStore offlineCache;
	Score score;
	private boolean useSubmitter;
	private AchievementTarget submitter;

}
