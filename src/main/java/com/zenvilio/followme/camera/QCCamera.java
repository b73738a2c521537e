/*
 * Shows a camera preview and takes one picture. The camera is opened when the preview surface is
 * created and released when it is destroyed. The shutter button works only while a camera is held.
 * The JPEG callback saves the bytes under a random UUID name and closes the screen, setting the
 * result only if the file was written.
 */
package com.zenvilio.followme.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.zenvilio.followme.data.FHPhoto;
import com.zenvilio.followme_fcmy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 拍照: previews and shoots one picture. The JPEG is written to external storage followme/ and
 * handed back as an FHPhoto under "photo" with result code 1.
 */
public class QCCamera extends Activity implements SurfaceHolder.Callback {

	/**
	 * Null before the surface exists, after it is destroyed, or if opening failed. The shutter
	 * button checks for this.
	 */
	private Camera camera;

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// A new random UUID serves as both the photo id and the file name, so every shot
				// gets its own file.
				String id = UUID.randomUUID().toString();
				String fileName = id + ".jpg";
				File dir = new File(Environment.getExternalStorageDirectory(), "followme");
				dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
				fos.write(data);
				fos.close();
				Intent intent = new Intent();
				intent.putExtra("photo", new FHPhoto(id, fileName));
				// The result is set only when the write succeeds. After an exception the screen
				// closes with the default cancelled result.
				setResult(1, intent);
			} catch (Exception e) {
				Log.d("FOLLOWME", "QCCamera->" + e.getMessage());
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qccamera);
		((SurfaceView) findViewById(R.id.qccamera)).getHolder().addCallback(this);
		((Button) findViewById(R.id.takepic)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (camera != null) {
					camera.takePicture(null, null, jpegCallback);
				}
			}
		});
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera is opened here, and not in onCreate, because the preview needs the
			// surface. If open fails, camera stays null and the shutter does nothing.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("FOLLOWME", "QCCamera->" + e.getMessage());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			// Releasing the camera frees it for other apps. Setting the field to null stops later
			// shutter presses.
			camera.release();
			camera = null;
		}
	}
}
