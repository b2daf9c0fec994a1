/*
 * Checked exception that adds no members to Exception.
 */
package com.scoreloop.client.android.core.request;

public final class ServiceException extends Exception {
}
