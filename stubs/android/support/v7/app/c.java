// Stand-in for the Android support library's AlertDialog (obfuscated as c) and its Builder (c.a):
// b(message) sets the message, a(listener) the positive button, b(listener) the negative one, and
// a() creates the framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class c {
	public static class a {
		private final AlertDialog.Builder builder;

		public a(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public a b(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		public a a(DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(android.R.string.ok, listener);
			return this;
		}

		public a b(DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(android.R.string.cancel, listener);
			return this;
		}

		public AlertDialog a() {
			return builder.create();
		}
	}
}
