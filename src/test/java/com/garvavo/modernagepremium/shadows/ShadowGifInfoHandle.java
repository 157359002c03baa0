/*
 * Stubs the native entry points of GifInfoHandle so that GIF drawables can be built without the
 * native library. Each open method returns the same handle, 1, and the size and frame queries
 * ignore that handle, so every GIF reads as a 1x1 image with one frame.
 */
package com.garvavo.modernagepremium.shadows;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable's native decoder (libpl_droidsonroids_gif.so) exists only for Android ABIs.
 * Under Robolectric a GifDrawable opens as a still 1x1 image of one frame.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
  /**
   * An empty body stands in for the class's static initializer, so loading the class runs none of
   * its own static setup.
   */
  @Implementation protected static void __staticInitializer__() { }
  @Implementation protected static long openFileDescriptor(java.io.FileDescriptor fd, long offset, boolean close) { return 1; }
  @Implementation protected static long openByteArray(byte[] bytes) { return 1; }
  @Implementation protected static long openStream(java.io.InputStream stream) { return 1; }
  @Implementation protected static long openFile(String path) { return 1; }
  @Implementation protected static int getWidth(long ptr) { return 1; }
  @Implementation protected static int getHeight(long ptr) { return 1; }
  @Implementation protected static int getNumberOfFrames(long ptr) { return 1; }
  /**
   * The bitmap is left untouched.
   */
  @Implementation protected static long renderFrame(long ptr, Bitmap bitmap) { return -1; }
}
