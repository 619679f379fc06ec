/*
 * Concrete Quad whose overrides each call the superclass and expose all four values as Object; the
 * third and fourth values have no setters, so they stay as constructed.
 */
package tuple;

public class SimpleQuad extends Quad {

	public SimpleQuad(Object first, Object second, Object third, Object fourth) {
		super(first, second, third, fourth);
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

	@Override
	public Object getFourth() {
		return super.getFourth();
	}
}
