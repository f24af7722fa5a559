package co.prilanex.android.client;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The client's debug log: each line goes to Log and to a file of the app, which
 * Prilanex.sendLog hands on.
 */
public class CpLog {
	private static final String FILE = "prilanex.log";

	/**
	 * Each call opens, appends and closes the file, so a line is kept once the call returns. A
	 * failed write is only logged and never thrown.
	 */
	public static synchronized void d(Context context, String tag, String msg) {
		Log.d(tag, msg);
		try {
			OutputStream out = context.openFileOutput(FILE, Context.MODE_APPEND);
			out.write((tag + ": " + msg + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.w(tag, "Cannot keep log line: " + e);
		}
	}

	/** The lines kept so far, or "" when there are none. */
	static synchronized String read(Context context) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			InputStream in = context.openFileInput(FILE);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				text.write(buffer, 0, n);
			in.close();
			return text.toString("UTF-8");
		} catch (IOException e) {
			// A log that was never written has no file; opening it throws, so this also gives "".
			return "";
		}
	}
}
