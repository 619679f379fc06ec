/*
 * Concrete Triple whose overrides each call the superclass unchanged; the third value has no
 * setter, so it stays as constructed.
 */
package tuple;

public class SimpleTriple<F, S, T> extends Triple<F, S, T> {

	public SimpleTriple(F first, S second, T third) {
		super(first, second, third);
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

	@Override
	public T getThird() {
		return super.getThird();
	}
}
