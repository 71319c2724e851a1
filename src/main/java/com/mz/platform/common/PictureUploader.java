/*
 * Uploads a local image as a file part typed image/jpeg to one of two upload URLs and parses the
 * server reply into a PictureBean. Both upload methods build the same request and differ only in
 * the ApiUrls target. parsePicture reads the JSON that their callbacks receive.
 */
package com.mz.platform.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class PictureUploader
{

	/**
	 * 返回图片信息的格式
	 */
	public static PictureBean parsePicture(String jsonResponse)
	{
		BaseResponseBean<PictureBean> resp = null;
		// Starting from an empty bean means the method never returns null: bad JSON or a missing
		// Data field yields a default PictureBean.
		PictureBean result = new PictureBean();
		try
		{
			Gson gson = new Gson();
			Type type = new TypeToken<BaseResponseBean<PictureBean>>()
			{
			}.getType();
			resp = gson.fromJson(jsonResponse, type);
			if(resp != null && resp.Data != null)
			{
				result = resp.Data;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 异步的上传图片
	 * 
	 * @param context
	 * @param path 本地的图片路径
	 * @param callback 执行完毕或出错的回调
	 */
	public static String uploadImage(Context context, String path,
			ResponseCallback<JSONObject> callback)
	{
		// Creating the File does not check that it exists; a missing file surfaces as
		// FileNotFoundException from params.put.
		File imageFile = new File(path);
		RequestParams params = new RequestParams();
		try
		{
			String contentType = "image/jpeg";
			// The part name is empty and the type is declared as JPEG whatever the real file
			// format is.
			params.put("", imageFile, contentType);
			return HttpClient.getInstance(context, contentType, 18 * 1000 * 1000).post(ApiUrls.UPLOAD_IMAGE, params, callback);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// When the file is missing, nothing is sent, the callback is never invoked and null is
		// returned, so callers must handle a null handle themselves.
		return null;
	}
	
	/**
	 * 异步的上传图片
	 * 
	 * @param context
	 * @param path 本地的图片路径
	 * @param callback 执行完毕或出错的回调
	 */
	public static String uploadImageAlternate(Context context, String path,
			ResponseCallback<JSONObject> callback)
	{
		File imageFile = new File(path);
		RequestParams params = new RequestParams();
		try
		{
			String contentType = "image/jpeg";
			params.put("", imageFile, contentType);
			// Same as uploadImage except for the target URL.
			return HttpClient.getInstance(context, contentType, 18 * 1000 * 1000).post(ApiUrls.UPLOAD_IMAGE_ALTERNATE, params, callback);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
