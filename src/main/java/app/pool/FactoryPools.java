package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/** Factory methods for pools that create missing objects and reset released ones. */
public final class FactoryPools {
  /**
   * Maximum number of lists kept by createListPool; lists released beyond this count are not kept.
   */
  public static final int DEFAULT_SIZE = 20;

  public static final String TAG = "FactoryPools";

  /**
   * Returns a new thread-safe {@link Pool} of {@link List} that keeps at most {@link
   * #DEFAULT_SIZE} lists. Released lists are cleared.
   */
  @NonNull
  public static <T> Pool<List<T>> createListPool() {
    return createListPoolWithSize(DEFAULT_SIZE);
  }

  /**
   * Returns a new thread-safe {@link Pool} of {@link List} that keeps at most the given number of
   * lists. Released lists are cleared.
   */
  @NonNull
  public static <T> Pool<List<T>> createListPoolWithSize(int size) {
    // SynchronizedPool rejects a size of zero or less with IllegalArgumentException, so size must
    // be at least 1.
    return createPool(
        new SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Clearing on release means an acquired list always starts empty, whether it was newly
            // created or reused.
            object.clear();
          }
        });
  }

  /**
   * Returns a new {@link Pool} of {@link Poolable} that keeps at most the given number of
   * instances.
   *
   * <p>The returned pool is not thread-safe, see {@link #createSynchronizedPool(int, Factory)}.
   */
  @NonNull
  public static <T extends Poolable> Pool<T> createSimplePool(
      int initialSize, @NonNull Factory<T> poolFactory) {
    // initialSize is the maximum number of idle instances held, not a preallocation; nothing is
    // created until acquire finds the pool empty.
    final Pool<T> simplePool = new SimplePool<T>(initialSize);
    return createPool(simplePool, poolFactory);
  }

  /**
   * Returns a new {@link Pool} of {@link Poolable} that keeps at most the given number of
   * instances.
   *
   * <p>The returned pool is thread-safe (unlike {@link #createSimplePool(int, Factory)}).
   */
  @NonNull
  public static <T extends Poolable> Pool<T> createSynchronizedPool(
      int initialSize, @NonNull Factory<T> poolFactory) {
    final Pool<T> synchronizedPool = new SynchronizedPool<T>(initialSize);
    return createPool(synchronizedPool, poolFactory);
  }

  /**
   * Uses the shared no-op resetter, so a released Poolable only has its recycled flag set and
   * keeps all other state.
   */
  @NonNull
  public static <T extends Poolable> Pool<T> createPool(
      @NonNull Pool<T> pool, @NonNull Factory<T> factory) {
    return createPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  /**
   * Wraps the given {@link Pool} so that the factory creates an object whenever the pool has none
   * to hand out, and every object released to the pool is reset first.
   *
   * <p>Objects that implement {@link FactoryPools.Poolable} are marked as recycled when released
   * and as not recycled when acquired.
   *
   * @param pool Underlying pool.
   * @param factory the factory used to create objects the pool does not hold.
   * @param resetter the resetter applied to every released object.
   * @return a Pool
   */
  @NonNull
  public static <T> Pool<T> createPool(
      @NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new ResettingPool<T>(pool, factory, resetter);
  }

  @NonNull
  public static <T> Resetter<T> noOpResetter() {
    // The unchecked cast holds for any T because the shared resetter never reads or changes its
    // argument, so one instance serves every type.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  public static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  /**
   * Wraps another pool: acquire never returns null as long as the factory does not, and release
   * resets before handing the object back.
   */
  public static final class ResettingPool<T> implements Pool<T> {
    public final Pool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public ResettingPool(
        @NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The underlying pool returns null when it holds no idle object; that is the only case where
      // the factory runs.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          // The verbose message itself is not logged.
          result.getClass().toString();
        }
      }
      // Reused and newly created objects are both marked live here, so throwIfRecycled passes
      // until the next release.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The flag is set before the resetter runs, so a resetter must not call throwIfRecycled on
      // the instance.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      // Returns false when the underlying pool is full; the object is then dropped, already reset
      // and still marked recycled. Releasing an instance that is already in the pool makes the
      // androidx pool throw IllegalStateException.
      return pool.release(instance);
    }
  }

  /** Interface for the objects held in {@link Pool} created from {@link FactoryPools}. */
  public interface Poolable {
    /** Returns a StateVerifier instance to be used to track recycled state. */
    @NonNull
    StateVerifier getStateVerifier();
  }

  /**
   * Interface for the factory passed to {@link FactoryPools#createPool(Pool, Factory)}.
   *
   * @see FactoryPools#createPool(Pool, Factory)
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * Interface for the resetter that can be passed to {@link FactoryPools#createPool(Pool, Factory,
   * Resetter)}
   */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }
}
