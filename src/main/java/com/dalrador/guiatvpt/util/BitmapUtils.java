package com.dalrador.guiatvpt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtils {

	/**
	 * Decodes the image at uri scaled down by a power of two so that its longer side is at most
	 * about thumbnailSize pixels.
	 */
	public static Bitmap getThumbnail(Uri uri, Context context, int thumbnailSize) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream input = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(input, null, bounds);
		input.close();
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;

		int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
		int sampleSize = 1;
		while (longerSide / (sampleSize * 2) >= thumbnailSize)
			sampleSize *= 2;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		input = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		input.close();
		return bitmap;
	}
}
