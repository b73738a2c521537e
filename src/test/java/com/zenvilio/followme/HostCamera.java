package com.zenvilio.followme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Host shadow: the camera hands its JPEG callback a real picture (one solid colour), where
 * Robolectric's camera hands an empty array; and it answers autoFocus, as a device does, where
 * Robolectric's waits for a test to answer.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				invokeAutoFocusCallback(true, camera);
			}
		});
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(bos.toByteArray(), camera);
		}
	}
}
