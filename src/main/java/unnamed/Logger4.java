/*
 * Static logging helper over android.util.Log, silent unless LOGGING is true. debug, info and
 * error map to levels 2, 3 and 5 and go through log. log splits long messages into MAX_CHUNK-sized
 * pieces, then writes the throwable's stack trace at the same level. logFormat builds its message
 * with java.util.Formatter and reports its own failures through logThrowable.
 */
package unnamed;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;

public class Logger4 {

	public static String TAG = "ULog";// tag

	public static int MAX_CHUNK = 2000;// max length of a chunk

	public static boolean LOGGING = false;// enables logging

	// level: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
	public static void log(int level, String tag, String msg, Throwable tr) {

		// Ensure each chunk of the message can fit into Log's maximum
		// length.
		if (!TextUtils.isEmpty(msg)) {
			int msgLength = msg.length();
			int p0 = 0, p1 = MAX_CHUNK;

			// At most 100 chunks are written, so with MAX_CHUNK 2000 text past 200,000 characters
			// is dropped. A 4,500-character message prints 0–2000, 2000–4000, then 4000–4500 in
			// the final branch. Levels other than 1 to 5 print nothing.
			for (int i = 0; i < 100; i++) {

				if (p1 >= msgLength) {
					if (level == 5)
						android.util.Log.e(tag, msg.substring(p0, msgLength));
					else if (level == 4)
						android.util.Log.w(tag, msg.substring(p0, msgLength));
					else if (level == 3)
						android.util.Log.i(tag, msg.substring(p0, msgLength));
					else if (level == 2)
						android.util.Log.d(tag, msg.substring(p0, msgLength));
					else if (level == 1)
						android.util.Log.v(tag, msg.substring(p0, msgLength));
					break;
				}

				if (level == 5)
					android.util.Log.e(tag, msg.substring(p0, p1));
				else if (level == 4)
					android.util.Log.w(tag, msg.substring(p0, p1));
				else if (level == 3)
					android.util.Log.i(tag, msg.substring(p0, p1));
				else if (level == 2)
					android.util.Log.d(tag, msg.substring(p0, p1));
				else if (level == 1)
					android.util.Log.v(tag, msg.substring(p0, p1));

				p0 = p1;
				p1 += MAX_CHUNK;
			}

		}

		// Print exception stack trace if exists.
		if (tr != null) {
			String stack = stackTraceToString(tr);
			if (!TextUtils.isEmpty(stack)) {
				if (level == 5)
					android.util.Log.e(tag, stack);
				else if (level == 4)
					android.util.Log.w(tag, stack);
				else if (level == 3)
					android.util.Log.i(tag, stack);
				else if (level == 2)
					android.util.Log.d(tag, stack);
				else if (level == 1)
					android.util.Log.v(tag, stack);
			}
		}
	}

	public static void logFormat(String format, Object... args) {

		try {
			// A pattern without % takes the other branch, where it becomes the tag.
			if (format.contains("%")) {
				Formatter formatter = new Formatter();
				String str = formatter.format(format, args).toString();
				info(TAG, str, null);
			} else {
				// The format is used as tag, the first argument as message.
				info(format, args == null ? "" : (String) args[0], null);
			}
		} catch (Throwable t) {
			// Also catches an empty args array or a non-String first argument in the tag branch,
			// and a pattern that does not match its arguments.
			logThrowable(t);
		}
	}

	public static void debugMessage(String message) {
		debug(TAG, message, null);
	}

	public static void debug(String tag, String msg, Throwable tr) {
		if (LOGGING)
			log(2, tag, msg, tr);
	}

	public static void infoMessage(String message) {
		info(TAG, message, null);
	}

	public static void info(String tag, String msg, Throwable tr) {
		if (LOGGING)
			log(3, tag, msg, tr);
	}

	public static void error(String tag, String msg, Throwable e) {
		if (LOGGING)
			log(5, tag, msg, e);
	}

	public static void logThrowable(Throwable t) {
		// The null message skips the text part of log, so only the stack trace is written.
		error(TAG, null, t);
	}

	/**
	 * Prints the trace into a string buffer; if printing throws, an empty string is returned.
	 */
	public static String stackTraceToString(Throwable e) {
		StringWriter sw = null;
		PrintWriter pw = null;

		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);

			e.printStackTrace(pw);

			pw.flush();
			sw.flush();

			return sw.toString();

		} catch (Throwable t) {
		} finally {
			try {
				if (sw != null)
					sw.close();
			} catch (Throwable t) {
			}
			if (pw != null)
				pw.close();
		}

		return "";
	}

}
