/*
 * Concrete Pair whose overrides only call the superclass, so it behaves the same as Pair.
 */
package tuple;

public class SimplePair<F, S> extends Pair<F, S> {

	public SimplePair(F first, S second) {
		super(first, second);
	}

	@Override
	public F getFirst() {
		return super.getFirst();
	}

	@Override
	public S getSecond() {
		return super.getSecond();
	}

	@Override
	public void setFirst(F first) {
		super.setFirst(first);
	}

	@Override
	public void setSecond(S second) {
		super.setSecond(second);
	}
}
