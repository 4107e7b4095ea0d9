/*
 * Runs a full-screen camera screen where the user takes a photo, retakes it or confirms it, and
 * reports the outcome to the caller. Capturing goes through the CameraInterface singleton, and the
 * saved file path is read back from FileUtil. On confirm, if the launching intent's isCrop extra
 * is true, the photo first goes through the system crop activity and the cropped file is returned;
 * otherwise the saved path is returned directly. Success and failure both use TAKE_PHOTO_RESULT as
 * the result code, with the path under "path" or a message under "error".
 */
package com.zalvidex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvidex.www.MainApplication;
import com.zalvidex.www.R;
import com.zalvidex.www.camera.CameraInterface;
import com.zalvidex.www.camera.preview.CameraGLSurfaceView;
import com.zalvidex.www.util.DisplayUtil;
import com.zalvidex.www.util.FileUtil;

import java.io.File;

public class CameraActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SPY";
	private static final int IMAGE_CROP_CODE = 1;

	CameraGLSurfaceView glSurfaceView = null;
	/**
	 * Static so other code can read the screen ratio; it is set on each onCreate and is -1 before
	 * that.
	 */
	public static float previewRate = -1f;
	ImageButton camera_ok, camera_photo, camera_remake;
	LinearLayout layout_ok, layout_photo, layout_remake,return_frame;


	/**
	 * True from the moment a crop is started until this activity is destroyed.
	 */
	public static boolean isToCropActivity = false;
	/**
	 * Holds the most recently created instance until it is destroyed.
	 */
	public static Activity mActivity = null;

	private boolean isCrop = false;
	private String cropImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		previewRate = DisplayUtil.getScreenRate(this); //获取宽高比例
		isCrop = getIntent().getBooleanExtra("isCrop",false);
		// 加载布局
		setContentView(R.layout.activity_camera);
		initUI();
		// Shows the preview once the main thread's queue first goes idle after setup. Returning
		// false removes the handler, so it runs only once.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				glSurfaceView.setVisibility(View.VISIBLE);
				return false;
			}
		});
		initViewParams();
	}

    // 初始化UI
	private void initUI() {
		glSurfaceView = findViewById(R.id.camera_textureview);
		glSurfaceView.setVisibility(View.INVISIBLE);

		camera_remake = findViewById(R.id.img_remake);
		camera_ok = findViewById(R.id.img_ok);
		camera_photo = findViewById(R.id.img_camera);
		layout_ok = findViewById(R.id.layout_ok);
		layout_remake = findViewById(R.id.layout_remake);
		layout_photo = findViewById(R.id.layout_camera);
		return_frame = findViewById(R.id.return_frame);
        return_frame.setVisibility(View.VISIBLE);
	}

	private void initViewParams(){// 初始化viewParam
		ViewGroup.LayoutParams params = glSurfaceView.getLayoutParams();
		Point localPoint = DisplayUtil.getScreenMetrics(this);
		// The preview is sized to the full screen in pixels, as DisplayUtil reports it.
		params.width = localPoint.x;
		params.height = localPoint.y;

		glSurfaceView.setLayoutParams(params);
		camera_ok.setOnClickListener(this);
		camera_photo.setOnClickListener(this);
		camera_remake.setOnClickListener(this);
		// Confirm and retake stay hidden until a photo has been taken.
		layout_remake.setVisibility(View.GONE);
		layout_ok.setVisibility(View.GONE);
        return_frame.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 通过view的id来响应点击事件
		switch (v.getId()) {
			case R.id.img_remake:
				layout_photo.setVisibility(View.VISIBLE);
				layout_ok.setVisibility(View.GONE);
				layout_remake.setVisibility(View.GONE);
				CameraInterface.getInstance().doReTakePicture();
				break;

			case R.id.img_camera: // 相机按钮单拍,
				try {
					// The buttons switch only if the capture call returns without throwing. On an
					// exception the shutter button stays visible and a toast is shown.
					CameraInterface.getInstance().doTakePicture();
					layout_photo.setVisibility(View.GONE);
					layout_ok.setVisibility(View.VISIBLE);
					layout_remake.setVisibility(View.VISIBLE);
				} catch (Exception e) {
                    Log.d("TFN","拍照exception");
					Toast.makeText(this,"拍照失败，请返回后重试",Toast.LENGTH_SHORT).show();
				}
				break;

            //拍照的选择图片按钮，isCrop代表是否需要裁剪的次级标志位
			case R.id.img_ok:
				// An empty storage path means no photo file was recorded, and this is reported to
				// the caller as a failure.
				if(FileUtil.getStoragePath().length() > 0){
					if(isCrop){
						isToCropActivity = true;
						cropImage(FileUtil.getStoragePath());
					}
					else {
						sendSuccessIntent(FileUtil.getStoragePath());
					}
				}
				else {
					sendFailedIntent("图片保存失败，请检查文件资源再试");
				}
				break;

			case R.id.return_frame:
				finish();
				break;
			default:
				break;
		}

	}

    private void cropImage(String imagepath){
		Uri source = Uri.fromFile(new File(imagepath));

		// The crop output gets a new file named after the current time in milliseconds, and its
		// path is kept for onActivityResult.
		File file = new File(FileUtil.createRootPath(this) + File.separator +
				System.currentTimeMillis()+".jpg");
		cropImagePath = file.getAbsolutePath();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source,"image/*");
		intent.putExtra("crop","true");
		// Asks for a square 1:1 crop scaled to 200 by 200 pixels, written to the output file
		// rather than returned as data.
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY",1);
		intent.putExtra("outputX",200);
		intent.putExtra("outputY",200);
		intent.putExtra("scale",true);
		intent.putExtra("return-data",false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent,IMAGE_CROP_CODE);
	}

    public  void   sendSuccessIntent(String img_path) {
		Intent mIntent = new Intent();
		mIntent.putExtra("path",img_path);
		setResult(MainApplication.TAKE_PHOTO_RESULT, mIntent);
		finish();
	}

	public  void  sendFailedIntent(String err_msg) {
		Intent mIntent = new Intent();
		mIntent.putExtra("error",err_msg);
		setResult(MainApplication.TAKE_PHOTO_RESULT, mIntent);
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d("spy destroy", "destroyed!");
		super.onDestroy();
		isToCropActivity = false;
		// Cleared only if it still points to this instance, so a newer instance created before
		// this one is destroyed keeps its reference.
		if (mActivity == this) mActivity = null;
		glSurfaceView.onPause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed crop returns nothing, and the screen stays open in the confirm
		// state.
		if(requestCode == IMAGE_CROP_CODE&&resultCode== Activity.RESULT_OK){
			sendSuccessIntent(cropImagePath);
		}
		super.onActivityResult(requestCode,resultCode,data);
	}
}
