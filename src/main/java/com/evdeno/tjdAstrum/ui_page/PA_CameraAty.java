/*
 * Keeps a camera preview and the band's remote-capture mode on between onResume and onPause.
 * Photos come from the shutter button or a band key reply, both of which run takePicture on the UI
 * thread. mTaking blocks a second capture until the JPEG is written to DCIM/Camera and the preview
 * restarts.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 遥控拍照: a camera preview; the band's camera key (0E) or the shutter button takes a photo,
 * which goes to the gallery (DCIM/Camera). The band's remote-capture mode (0D) is on while the
 * screen is shown.
 */
public class PA_CameraAty extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
	public final static String TAG = "PA_CameraAty";

	/**
	 * Null when opening failed or after onPause released it, so each use checks it first.
	 */
	private Camera mCamera;
	private SurfaceView cameraView;
	// a photo is being taken: the preview stays stopped until it is saved
	private boolean mTaking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_camera);
		cameraView = (SurfaceView) findViewById(R.id.cameraView);
		cameraView.getHolder().addCallback(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_shutter_camera).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
			// Reset here because a capture cut off by onPause would leave the flag set.
			mTaking = false;
			// On first open the surface may not exist yet; surfaceChanged binds the preview again
			// once it does.
			mCamera.setPreviewDisplay(cameraView.getHolder());
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "camera: " + e);
		}
		DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
			public void Pro(int inRet, int inOppRet, String inTempStr) {
				// 手环拍照键
				if (!inTempStr.contains("TimerOut") && BtPP_CH.GRlt_PP_Brlt("", inTempStr).equals(BtPP_CH.CMD_Brlt_TakeCap_r)) {
					// The listener may be called off the UI thread, so the capture is posted to
					// the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							takePicture();
						}
					});
				}
			}
		});
		// Turns on the band's remote-capture mode with a 3000 timeout; onPause sends the matching
		// off command.
		DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_RemoteCapOn, "", 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DevBt_Mgr.getMe().SetPPListener(null);
		DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_RemoteCapOFF, "", 3000);
		if (mCamera != null) {
			mCamera.stopPreview();
			// Released so other apps can open the camera; onResume opens it again.
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_shutter_camera:
				takePicture();
				break;
		}
	}

	// The surface comes after onResume the first time the screen opens: the preview is shown on it then
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "camera: " + e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void takePicture() {
		// Ignores presses when there is no camera or a capture is pending, so fast repeats take
		// one photo.
		if (mCamera == null || mTaking) {
			return;
		}
		mTaking = true;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
				dir.mkdirs();
				// Milliseconds in the name keep two shots taken in the same second apart.
				File f = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(f);
					out.write(data);
					out.close();
					// The media scan makes the file appear in the gallery.
					MediaScannerConnection.scanFile(PA_CameraAty.this, new String[]{f.getPath()}, null, null);
				} catch (IOException e) {
					Log.e(TAG, "save: " + e);
				}
				// The camera stops previewing after a capture, so the preview is restarted before
				// new presses are accepted.
				camera.startPreview();
				mTaking = false;
			}
		});
	}
}
