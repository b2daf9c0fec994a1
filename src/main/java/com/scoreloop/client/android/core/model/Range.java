/*
 * Holds a non-negative length and start location, whose end is their sum; equality and hashing use
 * length and end.
 */
package com.scoreloop.client.android.core.model;

public final class Range {
	private int length;
	private int location;

	/**
	 * Arguments come length first, then location, and either one being negative throws
	 * IllegalArgumentException.
	 */
	public Range(int length, int location) {
		if ((length < 0) || (location < 0)) throw new IllegalArgumentException("length & location must be >= 0");
		this.length = length;
		this.location = location;
	}

	public final int getLocation() {
		return this.location;
	}

	public final void setLength(int length) {
		if (length < 0) throw new IllegalArgumentException("location must be >= 0");
		this.length = length;
	}

	public final int getLength() {
		return this.length;
	}

	/**
	 * For length 3 at location 5 this is 8, and toString then gives " [3, 8] ".
	 */
	final int getEnd() {
		return this.length + this.location;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof Range)) return super.equals(o);
		Range other = (Range) o;
		// Equal lengths and equal ends imply equal locations too.
		return (this.length == other.length) && (getEnd() == other.getEnd());
	}

	@Override
	public final int hashCode() {
		return new Integer(this.length).hashCode() ^ new Integer(getEnd()).hashCode();
	}

	@Override
	public final String toString() {
		return " [" + this.length + ", " + getEnd() + "] ";
	}
}
