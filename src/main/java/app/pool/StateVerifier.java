package app.pool;

import androidx.annotation.NonNull;

/** Keeps track of the state of {@link FactoryPools.Poolable} instances for debugging. */
public abstract class StateVerifier {
  public static final boolean ENABLED = false;

  @NonNull
  public static StateVerifier create() {
    // ENABLED is a compile-time false, so this always returns the flag-based verifier.
    if (ENABLED) {
      return new StateVerifier.StackTraceStateVerifier();
    } else {
      return new StateVerifier.FlagStateVerifier();
    }
  }

  /**
   * Will throw an illegal state exception if {@link #setRecycled(boolean)} was called with {@code
   * true}, without being call after with {@code false}.
   */
  public abstract void throwIfRecycled();

  /**
   * If set to {@code true}, {@link #throwIfRecycled()} will throw an {@link
   * IllegalStateException} until this method is called again with {@code false}.
   */
  public abstract void setRecycled(boolean isRecycled);

  public StateVerifier() {}

  public static class StackTraceStateVerifier extends StateVerifier {
    /**
     * Holds an exception created at release time, so a later IllegalStateException carries, as its
     * cause, the stack of the release.
     */
    public volatile RuntimeException releaseException;

    @Override
    public void throwIfRecycled() {
      if (releaseException != null) {
        throw new IllegalStateException("Already released", releaseException);
      }
    }

    @Override
    public void setRecycled(boolean isRecycled) {
      // Each release replaces the stored exception, so the cause always points at the latest
      // release.
      releaseException = isRecycled ? new RuntimeException("Released") : null;
    }
  }

  public static class FlagStateVerifier extends StateVerifier {
    /**
     * Volatile so a release on one thread is seen by throwIfRecycled on another.
     */
    public volatile boolean isReleased;

    @Override
    public void throwIfRecycled() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setRecycled(boolean isRecycled) {
      isReleased = isRecycled;
    }
  }
}
