// Stand-in for OpenCV's Android loader: loads the openpnp build's native library.
package org.opencv.android;

public class OpenCVLoader {
	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (RuntimeException e) {
			return false;
		} catch (LinkageError e) {
			return false;
		}
	}
}
