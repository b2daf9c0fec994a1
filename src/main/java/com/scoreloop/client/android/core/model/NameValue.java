/*
 * Immutable name and string-value pair that BaseModel.toString prints as name=value.
 */
package com.scoreloop.client.android.core.model;

final class NameValue
{
	final String name;
	final String value;

	NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
