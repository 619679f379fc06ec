package tuple;

/**
 * Every override only delegates to Pair, so the behaviour is exactly that of Pair.
 */
public class SimplePair extends Pair {

	public SimplePair(Object first, Object second) {
		super(first, second);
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
}
