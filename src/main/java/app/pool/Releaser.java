/*
 * Records whether a pooled object has been released, so that holders can check before use. The
 * private constructor leaves the nested class as the only implementation, and only this package
 * can set the flag.
 */
package app.pool;

public abstract class Releaser {

  private Releaser() {
  }

  public static Releaser create() {
    return new ReleaserImpl();
  }

  abstract void setReleased(boolean released);

  public abstract void assertNotReleased();

  private static class ReleaserImpl extends Releaser {
    /**
     * Volatile, so a release on one thread is seen by assertNotReleased on another thread.
     */
    private volatile boolean released;

    ReleaserImpl() {
      super();
    }

    @Override
    public void setReleased(boolean released2) {
      this.released = released2;
    }

    @Override
    public void assertNotReleased() {
      if (this.released) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
