/*
 * Downloads a remote image as imageName.png into the public DCIM folder, or into the app cache
 * folder when DCIM gives no path. On success it shows the saved path in a toast and broadcasts a
 * media-scanner intent so the gallery lists the file; on failure it only shows the extracted
 * server error message.
 */
package com.mz.platform.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.mz.merchant.R;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.Response;

import java.io.File;

public class ImageSaver extends ShareApi {

	/**
	 * 异步的保存图片
	 * 
	 * @param context
	 * @param path
	 *            远程的图片链接
	 * @param imageName
	 *            保存的图片名称
	 */
	public static void saveImage(final Context context, String path,
			final String imageName) {
		String dicPath = null;
		File file = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (file != null) {
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			dicPath = file.getPath();
		}
		// Falls back to the cache folder when DCIM yields no path.
		if (TextUtils.isEmpty(dicPath)) {
			dicPath = CacheUtils.getCacheDirPath();
		}
		// If neither folder gives a path, nothing is downloaded and no message is shown.
		if (!TextUtils.isEmpty(dicPath)) {
			// For example, the folder <dir> and the name poster give <dir>/poster.png; the
			// extension is always .png whatever the source format.
			final String filePath = dicPath + "/" + imageName + ".png";
			HttpClient.getInstance(context).download(path, filePath,
					new DownloadCallback<File>() {

						@Override
						public void onFailure(int error, String message) {
							ToastUtil.show(context, ShareApi.extractErrorMessage(message));
						}

						@Override
						public void onSuccess(Response<File> response) {
							// Only HTTP 200 counts as saved; any other status reaching onSuccess
							// shows nothing.
							if (response != null && response.statusCode == 200) {
								String savedPicture = ResourceUtil.getString(R.string.post_board_save_success, filePath);
								ToastUtil.show(context,
										savedPicture);
								//修改图库
								Uri localUri = Uri.parse("file://" + filePath);
								Intent localIntent = new Intent(
										"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
								context.sendBroadcast(localIntent);
							}

						}

					});
		}
	}
}
