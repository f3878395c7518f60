/*
 * Posts log text to a remote collection endpoint, but only while the current time has not passed a
 * cutoff date; that check runs once and its result is cached in a static flag for the rest of the
 * process. The check and both send methods are synchronized on the class. The post runs
 * asynchronously, and its success and failure callbacks do nothing with the response.
 */
package kr.co.quarodor.lookatme.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.Date;

import kr.co.quarodor.lookatme.data.util.Util;

public class APIDebugger {
	public static synchronized boolean isDebuggerEnabled() {
		// Null means the flag has not been computed yet; after the first call the cached value is
		// returned and the dates are never compared again.
		if (isDebuggerEnabled != null)
			return isDebuggerEnabled;
		else {
			Date d1 = new Date();
			Date d2 = Util.stringToDate_yyMMdd("2014-07-15");

			// Enabled only if the current time is at or before the cutoff; because the result is
			// cached, a process that starts before the cutoff stays enabled after it passes.
			if (d1.getTime() > d2.getTime()) {
				isDebuggerEnabled = false;
			} else {
				isDebuggerEnabled = true;
			}
			return isDebuggerEnabled;
		}
	}

	public static synchronized void sendToServer(final String accessKey,
			final String string) {
		sendToServer(accessKey, "server", string);
	}

	public static synchronized void sendToServer(final String accessKey, String appendLogName,
			final String string) {
		if (!APIDebugger.isDebuggerEnabled())
			return;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("accessKey", accessKey);

		// The date field is a timestamp joined to the log name by an underscore, and the
		// two-argument overload passes "server" as that name.
		p.put("date", Util.dateToString_yyMMdd_HHmmss_Underbar(new Date()) + "_" + appendLogName);
		p.put("log", string);

		client.post("http://logs.example/collect/log.php", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	};

	private static Boolean isDebuggerEnabled = null;
}
