/*
 * Loads an OpenCV cascade classifier from an Android raw resource by copying the resource to a
 * private file, because the classifier constructor reads from a file path. The temporary file is
 * deleted once the classifier has loaded it.
 */
package com.quarodor.lookatme.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.OpenCVLoader;
import org.opencv.objdetect.CascadeClassifier;

public class CascadeUtils {
    static {
        // Loads the OpenCV native library once, when the class is first used, before any
        // CascadeClassifier is built.
        OpenCVLoader.initDebug();
    }

    public static CascadeClassifier loadCascade(Context context, int resId) {
        CascadeClassifier classifier = null;
        try {
            InputStream is = context.getResources().openRawResource(resId);
            File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
            File cascadeFile = new File(cascadeDir, context.getResources().getResourceEntryName(resId));
            try (InputStream in = is; FileOutputStream os = new FileOutputStream(cascadeFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
            }
            classifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
            // An empty classifier means the file did not parse as a cascade, so callers get null,
            // the same as for an I/O failure.
            if (classifier.empty()) {
                classifier = null;
            }
            cascadeFile.delete();
            cascadeDir.delete();
        } catch (IOException e) {
            e.printStackTrace();
            classifier = null;
        }
        return classifier;
    }
}
