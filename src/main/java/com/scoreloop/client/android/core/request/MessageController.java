/*
 * Builds one Message from a target, a type, text and receiver groups, then posts it through a
 * MessageRequest. Callers set the parts with the add and set methods. submit checks isValid before
 * sending, so a target and at least one receiver group must be set first. The public receiver
 * constants are the objects that addReceivers and addTarget expect. On a failed response with
 * error code 110, the social providers named by the server are unlinked before the error is
 * rethrown.
 */
package com.scoreloop.client.android.core.request;

import java.util.List;

import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.model.Message;
import com.scoreloop.client.android.core.model.MessageTarget;
import com.scoreloop.client.android.core.model.MessageType;
import com.scoreloop.client.android.core.model.ReceiverGroup;
import com.scoreloop.client.android.core.model.ReceiverType;
import com.scoreloop.client.android.core.model.SocialProvider;

public final class MessageController extends BaseController {

	/**
	 * The type constants are enum ordinals. addReportType maps them back through
	 * MessageType.values(), so the int must be in range.
	 */
	public static final int							ABUSE_REPORT_TYPE	= MessageType.ABUSE_REPORT.ordinal();
	public static final Object						EMAIL_RECEIVER		= new EmailReceiver((byte) 0);
	public static final Object						INVITATION_RECEIVER	= new InvitationReceiver((byte) 0);
	public static final int							RECOMMENDATION_TYPE	= MessageType.RECOMMENDATION.ordinal();
	public static final Object						SYSTEM_RECEIVER		= new SystemReceiver((byte) 0);
	public static final int							TARGET_INFERRED_TYPE	= MessageType.TARGET_INFERRED.ordinal();
	public static final Object						USER_RECEIVER		= new UserReceiver((byte) 0);

	/**
	 * The single message being assembled. Each call updates it in place, and submit hands it to
	 * MessageRequest, which copies it.
	 */
	private final Message	report;

	public MessageController(RequestListener requestListener) {
		this(requestListener, (byte) 0);
	}

	private MessageController(RequestListener requestListener, byte unused) {
		super(null, requestListener);
		report = new Message();
	}

	public final void addReportType(int reportType) {
		report.setMessageType(MessageType.values()[reportType]);
	}

	public final void addTarget(Object target) {
		if (target == null || !(target instanceof MessageTarget)) {
			throw new IllegalArgumentException("invalid target object");
		}
		final MessageTarget messageTarget = (MessageTarget) target;
		// A target that reports itself unavailable is rejected before it can replace the current
		// one.
		if (!messageTarget.isAvailable()) {
			throw new IllegalArgumentException("invalid target state");
		}
		report.setTarget(messageTarget);
	}

	public final void addReceivers(Object receivers, Object... objects) {
		if (receivers == null || !(receivers instanceof ReceiverType)) {
			throw new IllegalArgumentException("invalid receiver");
		}
		ReceiverType receiverType = (ReceiverType) receivers;
		// resolveIds returns null when the arguments don't fit the receiver type. Examples are a
		// non-User passed with USER_RECEIVER, or any argument passed with SYSTEM_RECEIVER.
		final String[] array = receiverType.resolveIds(objects);
		if (array == null) {
			throw new IllegalArgumentException("invalid users");
		}
		report.addReceiver(new ReceiverGroup(receiverType, array));
	}

	public final void setMessage(String value) {
		report.setText(value);
	}

	public final boolean isValid() {
		boolean valid = false;
		// Valid requires a target and a non-empty receiver list; otherwise false is returned.
		if (report.getTarget() != null && !report.getReceivers().isEmpty()) {
			for (ReceiverGroup currentGroup : (List<ReceiverGroup>) report.getReceivers()) {
				currentGroup.getReceiverType();
				getClientSession();
			}
			valid = true;
		}
		return valid;
	}

	@Override
	final boolean handleResponse(Request request, Response response) {
		try {
			// Only 201 counts as success; any other status becomes a RequestException built from
			// the response.
			if (response.getStatusCode() != 201) {
				RequestException exception = RequestException.fromResponse(response);
				// Code 110 carries provider names under disconnectedProviderIdentifiers. Each
				// named provider is unlinked from the current user before the exception
				// propagates.
				if (exception.getErrorCode() == 110) {
					final List disconnectedProviderIdentifiers = (List) exception.getUserInfo().get("disconnectedProviderIdentifiers");
					for (String name : (List<String>) disconnectedProviderIdentifiers) {
						SocialProvider.findByName(name).unlinkFrom(getUser());
					}
				}
				throw exception;
			}
			return true;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public final void submit() {
		// An invalid message throws before any request is prepared.
		if (!isValid()) {
			throw new IllegalStateException("submitting is not allowed");
		}
		prepareRequest();
		sendRequest(new MessageRequest(this, report, getSession()));
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
