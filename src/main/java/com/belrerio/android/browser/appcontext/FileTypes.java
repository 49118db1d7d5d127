/*
 * Constant tables of file extensions, MIME types and format names, plus two asset and folder
 * paths, for classifying files by name.
 */
package com.belrerio.android.browser.appcontext;

public final class FileTypes {
	
	public static final String[] IMAGE_EXTENSIONS = new String[] {
		".png", ".gif", ".jpg", ".bmp", ".jpeg"
	};

	public static final String[] AUDIO_EXTENSIONS = new String[] {
		".mp3"
	};

	public static final String[] VIDEO_EXTENSIONS = new String[] {
		".3gp", ".mp4", ".m3u", ".m3u8"
	};

	/**
	 * Repeats the image, audio and video lists plus .apk. It is written out separately, so editing
	 * those lists does not change it.
	 */
	public static final String[] MEDIA_EXTENSIONS = new String[] {
		".png", ".gif", ".jpg", ".bmp", ".jpeg", ".apk", ".mp3", ".3gp", ".mp4", ".m3u", ".m3u8"
	};

	public static final String[] INSTALL_EXTENSIONS = new String[] {
		".apk", ".sis", ".jar"
	};

	/**
	 * Paired with MEDIA_FORMATS by position: index 0 is bmp, then jpeg, mp3, mp4 and png, so both
	 * arrays must change together.
	 */
	public static final String[] MIME_TYPES = new String[] {
		"application/x-bmp", "image/jpeg", "audio/mp3", "video/mpeg4", "image/png"
	};

	public static final String[] MEDIA_FORMATS = new String[] {
		"bmp", "jpeg", "mp3", "mp4", "png"
	};
	
	public static String HTML5_VIDEO_SCRIPT = "js/html5video_rss.js";
	
	public static String CAMERA_DIRECTORY = "/sdcard/DCIM/Camera";

}
