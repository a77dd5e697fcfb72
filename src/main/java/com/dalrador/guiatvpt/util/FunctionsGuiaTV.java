package com.dalrador.guiatvpt.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Helpers for the guide's screens.
 */
public class FunctionsGuiaTV {

	/**
	 * Sets up the shared image loader the first time it is called; later calls change nothing.
	 * Logos come from the app's drawables ("drawable://" + id) and are kept in memory. The
	 * callers' listener only logs failures, so the loader runs without it.
	 */
	public static void StartImageLoader(Context context, ImageLoadingListener listener) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited())
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader.init(config);
	}
}
