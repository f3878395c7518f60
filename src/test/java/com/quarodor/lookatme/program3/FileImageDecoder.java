package com.quarodor.lookatme.program3;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/** The host's ImageDecoder also for file descriptors (ImageView.setImageURI of a file), which Robolectric leaves to native code on SDK 35. */
@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
		return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
	}
}
