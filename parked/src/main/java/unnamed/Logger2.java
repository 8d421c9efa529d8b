package unnamed;

public class Logger2 {

  /**
   * This flag gates only DEBUG, VERBOSE and INFO. WARN and ERROR always print.
   */
  public static boolean enabled = false;

  /**
   * Debug message
   *
   * @param o      end of the TAG
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void debug(Object o, String format, Object... args) {
    log(android.util.Log.DEBUG, o, format, args);
  }

  /**
   * Verbose message
   *
   * @param o      end of the TAG
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void verbose(Object o, String format, Object... args) {
    log(android.util.Log.VERBOSE, o, format, args);
  }

  /**
   * Informational message
   *
   * @param o      end of the TAG
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void info(Object o, String format, Object... args) {
    log(android.util.Log.INFO, o, format, args);
  }

  /**
   * Warning message
   *
   * @param o      end of the TAG
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void warn(Object o, String format, Object... args) {
    log(android.util.Log.WARN, o, format, args);
  }


  /**
   * Error message
   *
   * @param o      end of the TAG
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void error(Object o, String format, Object... args) {
    log(android.util.Log.ERROR, o, format, args);
  }

  public static void errorWithThrowable(Object o, Throwable throwable, String format, Object... args) {
    logWithThrowable(android.util.Log.ERROR, o, throwable, format, args);
  }

  /**
   * Send a log message; below WARN it is only printed when {@link #enabled} is set
   *
   * @param priority to print the log in the appropriate category
   * @param o      end of the TAG
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void log(final int priority, Object o, final String format, final Object... args) {
    logWithThrowable(priority, o, null, format, args);
  }

  /**
   * Send a log with throwable
   *
   * @param priority to print the log in the appropriate category
   * @param o      end of the TAG
   * @param t the throwable to print from
   * @param format message format
   * @param args   arguments for {@code format}
   */
  public static void logWithThrowable(final int priority,
                                      final Object o,
                                      Throwable t,
                                      String format,
                                      Object... args) {
    // Android priorities rise from VERBOSE to ERROR, so WARN and anything above passes regardless
    // of enabled.
    final boolean mustLog = (priority >= android.util.Log.WARN) || enabled;
    if (!mustLog) {
      return;
    }

    String TAG = getTag(o);

    String message = Formatter2.format(format, args);

    // The throwable's trace goes to standard error through printStackTrace, not into the logcat
    // message. The message itself is logged the same way in both branches.
    if (t != null) {
      android.util.Log.println(priority, TAG, message);
      t.printStackTrace();

    } else {
      android.util.Log.println(priority, TAG, message);
    }

  }

  /**
   * A Class argument names itself, and anything else uses its runtime class. Both
   * InMemoryDownloadStore.class and an instance of it give "FileDownloader.InMemoryDownloadStore".
   * A null o throws NullPointerException.
   */
  public static String getTag(final Object o) {
    Class<?> mClass;
    if (o instanceof Class) {
      mClass = (Class<?>) o;
    } else {
      mClass = o.getClass();
    }
    return "FileDownloader." + mClass.getSimpleName();
  }
}
