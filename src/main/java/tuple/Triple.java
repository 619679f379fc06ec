/*
 * Extends Pair with a read-only third value: equals needs another Triple that matches Pair.equals
 * and has an equal third value, and the hash adds the third value's hash, 0 for null.
 */
package tuple;

import app.json.CommonUtils;

public class Triple<F, S, T> extends Pair<F, S> {
	private T third;

	public Triple(F first, S second, T third) {
		super(first, second);
		this.third = third;
	}

	public T getThird() {
		return third;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Triple)) {
			return false;
		}
		Triple other = (Triple) obj;
		return super.equals(obj) && CommonUtils.areEqual(third, other.third);
	}

	@Override
	public int hashCode() {
		return super.hashCode() + (third == null ? 0 : third.hashCode());
	}
}
