/*
 * Mutable holder for two values: equals compares both with CommonUtils.areEqual, and hashCode adds
 * the two element hashes, counting null as 0.
 */
package tuple;

import app.json.CommonUtils;

public class Pair<F, S> {
	private F first;
	private S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public void setSecond(S second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair other = (Pair) obj;
		return CommonUtils.areEqual(first, other.first)
				&& CommonUtils.areEqual(second, other.second);
	}

	@Override
	public int hashCode() {
		// Because the hashes are added, (a, b) and (b, a) get the same hash.
		return (first == null ? 0 : first.hashCode())
				+ (second == null ? 0 : second.hashCode());
	}
}
