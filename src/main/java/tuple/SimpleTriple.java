package tuple;

/**
 * Every override only delegates, so the behaviour is exactly that of Triple.
 */
public class SimpleTriple extends Triple {

	public SimpleTriple(Object first, Object second, Object third) {
		super(first, second, third);
	}

	@Override
	public Object getFirst() {
		return super.getFirst();
	}

	@Override
	public Object getSecond() {
		return super.getSecond();
	}

	@Override
	public void setFirst(Object first) {
		super.setFirst(first);
	}

	@Override
	public void setSecond(Object second) {
		super.setSecond(second);
	}

	@Override
	public Object getThird() {
		return super.getThird();
	}
}
