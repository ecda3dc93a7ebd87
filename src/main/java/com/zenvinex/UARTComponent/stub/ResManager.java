/*
 * Process-wide singleton that loads drawables from the project's storage folder for the current
 * app id and caches them in memory. It also maps dotted resource names to Android resource ids,
 * which needs init to have set the context.
 */
package com.zenvinex.UARTComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class ResManager {
	private String appId = "";
	private String projectName_ = "DraroNor";
	private static ResManager instance = null;
	private Context mContext;
	private HashMap<String, Drawable> resources = new HashMap<String, Drawable>();

	public static synchronized ResManager getInstance() {
		if (instance == null) {
			instance = new ResManager();
		}
		return instance;
	}

	public void init(Context context, String appId ,String projectName) {
		this.mContext = context;
		this.appId = appId;
		this.projectName_ = projectName;
		Log.i("ResManager","Init resourcemanager , by testactivity  appid=" + appId + "projectName = " + projectName);
	}

	public Drawable getResource(String filename) {
		Log.d("ResManager","Get resource , filename= " + filename + " projectName = " + projectName_);
		// The key is built before "res:" is stripped, so "res:a.png" and "a.png" are cached
		// separately.
		String key = appId + "@" + filename;
		Drawable result = resources.get(key);
		if (result != null) {
			return result;
		}

		if (filename.startsWith("res:")) {
			filename = filename.substring(4);
		}
		// For example, project "DraroNor", app "demo" and "img/a.png" give
		// "<storage>/DraroNor/apps/demo/img/a.png".
		String filepath = String.format("%s/%s/apps/%s/%s", Environment.getExternalStorageDirectory(),projectName_, appId,
				filename);

		File file = new File(filepath);
		if (!file.exists()) {
			// Missing files are not cached, so each later request checks the disk again.
			return null;
		}
		try {
			result = Drawable.createFromPath(filepath);

			resources.put(key, result);
		} catch (Throwable t) {
			Log.e("ResManager",("Can not load resource image " + filepath));
			t.printStackTrace();
			return null;
		}

		return result;
	}
	public int getResourcesIdentifier(String relname){
		int res_code = 0;
		if(relname != null && relname.trim().length()>0){
			String[] sp = relname.split("\\.");
			// Expects exactly three dot-separated parts: "R.drawable.icon" looks up "icon" of type
			// "drawable" in the app package, and any other shape returns 0.
			if(sp != null && sp.length == 3){
				res_code = mContext.getResources().getIdentifier(sp[2], sp[1], mContext.getApplicationInfo().packageName);
			}
		}
		return res_code;
	}
}
