package com.selvoro.wallpaper;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Takes the place of Robolectric's WallpaperManager shadow, whose methods name a class that SDK 35
 * lacks, so the real manager runs. Named in robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class RealWallpaperManager {
}
