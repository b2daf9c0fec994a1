/*
 * Orders Score objects by result, then by minor result, then by identifier. Each of the first two
 * keys has its own direction, chosen at construction; on a full tie, scores without an identifier
 * sort first.
 */
package com.scoreloop.client.android.core.model;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {
	
	private boolean ascendingSecondary;
	private boolean ascending;

	public ScoreComparator(boolean ascending, boolean ascendingSecondary) {
		this.ascending = ascending;
		this.ascendingSecondary = ascendingSecondary;
	}
	
	private static Integer toFlag(Score score) {
		return score.getIdentifier() != null ? 1 : 0;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		final Score score1 = (Score)object1;
		final Score score2 = (Score)object2;
		// Only the sign of a result difference counts, so a gap below 1.0 still orders the scores.
		final double result = score1.getResult() - score2.getResult();
		double result2 = 0.0;
		// If either minor result is null, the second key counts as equal and the tie falls to the
		// identifier flag.
		if (score1.getMinorResult() != null && score2.getMinorResult() != null) {
			result2 = score1.getMinorResult() - score2.getMinorResult();
		}
		if (result != 0.0) {
			// Example: descending, with results 100 and 90, the difference of 10 is negated to
			// -10, so compare returns -1 and the first score sorts earlier.
			return (int)Math.signum(ascending ? result : -result);
		} else if (result2 != 0.0) {
			return (int)Math.signum(ascendingSecondary ? result2 : -result2);
		} else {
			Integer f1 = toFlag(score1);
			Integer f2 = toFlag(score2);
			return f1.compareTo(f2);
		}
	}
}
