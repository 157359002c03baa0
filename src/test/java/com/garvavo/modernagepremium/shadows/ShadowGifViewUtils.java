package com.garvavo.modernagepremium.shadows;

import android.widget.ImageView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable's native decoder (libpl_droidsonroids_gif.so) exists only for Android ABIs.
 * Under Robolectric make GifImageView/GifTextView fall back to their plain ImageView behaviour.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
  @Implementation protected static boolean setResource(ImageView view, boolean isSrc, int resId) { return false; }
}
