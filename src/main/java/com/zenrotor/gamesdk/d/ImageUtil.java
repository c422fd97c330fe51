/*
 * Builds the intents for picking and for capturing an image, and turns an activity result back
 * into a file path. Captured photos go to a timestamped .jpg in a WebViewUploadImage folder on
 * external storage. resolveImagePath first tries the Uri in the result intent and falls back to
 * the EXTRA_OUTPUT file Uri of the intent that started the activity.
 */
package com.zenrotor.gamesdk.d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class ImageUtil {
	private static final String TAG = "ImageUtil";

	public static Intent createPickIntent() {
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		// The ACTION_GET_CONTENT intent for images is wrapped in a system chooser, so the user
		// picks which app answers. A null title leaves the system's default title.
		return Intent.createChooser(pickIntent, null);
	}

	public static String getImageDir() {
		return Environment.getExternalStorageDirectory() + "/WebViewUploadImage";
	}

	private static String createCaptureFilePath() {
		final String imageDir = getImageDir();
		// For example, at currentTimeMillis 1700000000000 the file is <dir>/1700000000000.jpg.
		return imageDir + "/" + System.currentTimeMillis() + ".jpg";
	}

	public static Intent createCaptureIntent() {
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = fileToUri(createCaptureFilePath());
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return captureIntent;
	}

	private static Uri fileToUri(String path) {
		return Uri.fromFile(new File(path));
	}

	//解析图片path
	public static String resolveImagePath(Context context, Intent startIntent, Intent endIntent) {
		String path = null;

		// The result's own Uri is used only if UriPathUtil turns it into a path that exists.
		if (endIntent != null) {
			Uri uri = endIntent.getData();
			if (uri != null) {
				path = UriPathUtil.getPath(context, uri);
			}
			if (isValidFile(path)) {
				return path;
			}
		}

		if (startIntent != null) {
			Uri uri = startIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (uri != null) {
				String scheme = uri.getScheme();
				// Only file Uris become a path. For any other scheme, path keeps whatever the
				// first step produced, possibly null.
				if (scheme != null && scheme.startsWith("file")) {
					path = uri.getPath();
				}
			}
			if (TextUtils.isEmpty(path))
				return path;
			File file = new File(path);
			if (file.exists() && file.isFile()) {
			} else {
			}
		}
		return path;
	}

	private static boolean isValidFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		return true;
	}
}
