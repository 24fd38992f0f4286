/*
 * Returns a voice/ directory, creating it if needed. It lies under a base folder on external
 * storage, or under the app's data directory when storage is not mounted. getVoiceDir rebuilds the
 * path on every call, so the latest context and dirName decide the result.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 告诉语音文件存储位置的帮助类
 * 
 *
 */
public class VoiceFileHelper {
	private static VoiceFileHelper instance = null;
	private File voiceDir = null;

	public static VoiceFileHelper getInstance() {
		if (instance == null) {
			instance = new VoiceFileHelper();
		}
		return instance;

	}

	private void ensureDir(Context context, String dirName) {
		voiceDir = buildVoiceDir(context, dirName);
		if (!voiceDir.exists()) {
			// mkdirs also creates the base folder when it is missing.
			voiceDir.mkdirs();
		}
	}

	private static File buildVoiceDir(Context context, String dirName) {
		return new File(buildBasePath(context, dirName), "voice/");
	}

	private static String buildBasePath(Context context, String dirName) {
		String packageName = context.getPackageName();
		String result = null;
		// An empty dirName falls back to "albetia".
		if (TextUtils.isEmpty(dirName)) {
			dirName = "albetia";
		}
		if (SystemUtils.isSdCardMounted()) {
			// Example: dirName records with storage mounted gives the external storage root plus
			// /records/, and voice/ is appended below that.
			result = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + dirName + "/";
		} else {
			result = "/data/data/" + packageName + "/" + dirName + "/";
		}
		return result;
	}

	public File getVoiceDir(Context context, String dirName) {
		ensureDir(context, dirName);
		return voiceDir;
	}
}
