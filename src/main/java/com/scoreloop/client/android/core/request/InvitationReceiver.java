/*
 * Message target for invitations: it has no id and always reports itself available, so
 * MessageController.addTarget accepts it.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.MessageTarget;

final class InvitationReceiver implements MessageTarget {
	private InvitationReceiver() {}

	InvitationReceiver(byte unused) {
		this();
	}

	@Override
	public final String getTargetType() {
		return "invitation";
	}

	@Override
	public final String getId() {
		return null;
	}

	@Override
	public final boolean isAvailable() {
		return true;
	}
}
