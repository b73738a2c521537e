/*
 * Loads the photo capture settings from the private FOLLOWME_CONFIG preferences in one call and
 * then exposes them only through getters. ReadPhotoParam must run first: until then the ints read
 * 0 and the strings null.
 */
package com.zenvilio.followme.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 照片格式参数, read from the FConst.FOLLOWME_CONFIG preferences. An autofocus value of 0 means
 * the camera focuses before it shoots.
 */
public class PMPhoto {

	private int photoWidth;

	private int photoHeight;

	private String photoEffect;

	private String photoWhite;

	private String photoScene;

	private String photoFlash;

	private int photoAutoFocus;

	public void ReadPhotoParam(Context cx) {
		SharedPreferences sp = cx.getSharedPreferences(FConst.FOLLOWME_CONFIG,
				Context.MODE_PRIVATE);
		// Missing keys fall back to 640 by 480, effect "none", and "auto" for white balance, scene
		// and flash; stored values are used as they are, with no range or name check.
		photoWidth = sp.getInt(FConst.FOLLOWME_PHOTOWIDTH, 640);
		photoHeight = sp.getInt(FConst.FOLLOWME_PHOTOHEIGHT, 480);
		photoEffect = sp.getString(FConst.FOLLOWME_PHOTOEFFECT, "none");
		photoWhite = sp.getString(FConst.FOLLOWME_PHOTOWHITE, "auto");
		photoScene = sp.getString(FConst.FOLLOWME_PHOTOSCENE, "auto");
		photoFlash = sp.getString(FConst.FOLLOWME_PHOTOFLASH, "auto");
		photoAutoFocus = sp.getInt(FConst.FOLLOWME_PHOTOAUTOFOCUS, 0);
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public String getPhotoEffect() {
		return photoEffect;
	}

	public String getPhotoWhite() {
		return photoWhite;
	}

	public String getPhotoScene() {
		return photoScene;
	}

	public String getPhotoFlash() {
		return photoFlash;
	}

	public int getPhotoAutoFocus() {
		return photoAutoFocus;
	}
}
