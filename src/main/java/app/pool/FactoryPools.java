/*
 * Builds object pools that create a new instance when empty and run a reset step on each release.
 * createPool and createListPool both put a SynchronizedPool of the given size behind a
 * PoolWrapper, which adds the Factory and the Resetter. List pools clear each list on release, and
 * other pools reset nothing. Objects that implement Poolable have their Releaser flag set on
 * acquire and on release, so code that keeps one after release can detect it with
 * assertNotReleased.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
  /**
   * A shared resetter that does nothing, used by createPool, so pooled objects come back in the
   * state they were released in.
   */
  private static final Resetter NOOP_RESETTER = new Resetter() {
    @Override
    public void reset(Object object) {
    }
  };

  public interface Factory {
    Object create();
  }

  public interface Resetter {
    void reset(Object obj);
  }

  public interface Poolable {
    Releaser getReleaser();
  }

  private static Pool withDefaultResetter(Pool pool, Factory factory) {
    return wrapPool(pool, factory, defaultResetter());
  }

  private static Pool wrapPool(Pool pool, Factory factory, Resetter resetter) {
    return new PoolWrapper(pool, factory, resetter);
  }

  private static Resetter defaultResetter() {
    return NOOP_RESETTER;
  }

  /**
   * The size caps how many idle objects are kept, not how many can exist, because acquire creates
   * new ones whenever the pool is empty.
   */
  public static Pool createPool(int size, Factory factory) {
    return withDefaultResetter(new SynchronizedPool(size), factory);
  }

  /**
   * Keeps at most 20 idle lists.
   */
  public static Pool createDefaultListPool() {
    return createListPool(20);
  }

  public static Pool createListPool(int size) {
    Pool pool = new SynchronizedPool(size);
    Factory factory = new Factory() {
      @Override
      public List create() {
        return new ArrayList();
      }
    };
    // Lists are cleared before they go back into the pool.
    Resetter listResetter = new Resetter() {
      @Override
      public void reset(Object object) {
        clearList((List) object);
      }

      public void clearList(List<?> list) {
        list.clear();
      }
    };
    return wrapPool(pool, factory, listResetter);
  }

  private static final class PoolWrapper implements Pool {
    private final Factory factory;
    private final Pool delegate;
    private final Resetter resetter;

    PoolWrapper(Pool delegate, Factory factory, Resetter resetter) {
      this.delegate = delegate;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public Object acquire() {
      // The delegate returns null when it holds no idle object; the factory then creates one,
      // which is logged at VERBOSE level when the "FactoryPools" tag allows it.
      Object object = this.delegate.acquire();
      if (object == null) {
        object = this.factory.create();
        if (Log.isLoggable("FactoryPools", 2)) {
          Log.v("FactoryPools", "Created new " + object.getClass());
        }
      }
      // Marks the object as live again, so a reused instance passes assertNotReleased.
      if (object instanceof Poolable) {
        ((Poolable) object).getReleaser().setReleased(false);
      }
      return object;
    }

    @Override
    public boolean release(Object object) {
      // The flag is set and the object reset before it is offered to the delegate, so an object
      // refused by a full pool still ends up reset and marked. The delegate returns false when
      // full, and it throws IllegalStateException for an object already in the pool.
      if (object instanceof Poolable) {
        ((Poolable) object).getReleaser().setReleased(true);
      }
      this.resetter.reset(object);
      return this.delegate.release(object);
    }
  }
}
