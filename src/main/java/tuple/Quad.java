/*
 * Adds an untyped fourth value to a raw Triple: equals needs another Quad that matches
 * Triple.equals and has an equal fourth value, and the hash adds the fourth value's hash, 0 for
 * null.
 */
package tuple;

import app.json.CommonUtils;

public abstract class Quad extends Triple {
	private Object fourth;

	public Quad(Object first, Object second, Object third, Object fourth) {
		super(first, second, third);
		this.fourth = fourth;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Quad)) {
			return false;
		}
		Quad other = (Quad) obj;
		return super.equals(obj) && CommonUtils.areEqual(fourth, other.fourth);
	}

	public Object getFourth() {
		return fourth;
	}

	@Override
	public int hashCode() {
		return super.hashCode() + (fourth == null ? 0 : fourth.hashCode());
	}
}
