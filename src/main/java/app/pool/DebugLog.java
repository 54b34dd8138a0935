package app.pool;

import java.util.concurrent.atomic.AtomicInteger;

/** Debug logging hooks; every call is a no-op. */
public final class DebugLog {

  public static final AtomicInteger ids = null;
  /** Maximum length of a tag. Any more than this and it will be truncated. */
  public static final int MAX_TAG_LENGTH = 127;
  public static final boolean ENABLED = false;

  public static void verbose(String tag) {}

  public static void verbose(String tag, Object arg) {}

  public static void verbose(String tag, Object arg1, Object arg2) {}

  public static void verbose(String tag, Object arg1, Object arg2, Object arg3) {}

  public static void flush() {}

  public static int priorityOf(String severity) {
    // Always -1, whatever severity is passed.
    return -1;
  }

  public static String truncateTag(String tag) {
    // A 200-character tag comes back as its first 126 characters; one of 127 or fewer is returned
    // unchanged. A null tag throws NullPointerException.
    return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, 126) : tag;
  }

  public static void log(String tag, int priority) {}
}
