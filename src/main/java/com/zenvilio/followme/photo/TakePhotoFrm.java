/*
 * Shows a landscape camera preview, takes one JPEG picture, displays it for review and uploads it
 * with an optional remark on a background thread. onCreate and InitializeComponent read the stored
 * photo settings and find the front and back camera indices; surfaceCreated opens the chosen
 * camera and setCameraParam configures it. A shutter press either autofocuses first or shoots at
 * once, and the JPEG callback keeps the bitmap, releases the camera and switches to review
 * buttons. Sending starts SendPhoto, whose result comes back through handler, which reopens the
 * camera through again(). The camera, isPreviewRunning, bmp and _remark are shared across these
 * steps.
 */
package com.zenvilio.followme.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme_fcmy.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The activity is its own surface callback and click listener, so preview lifetime follows the
 * SurfaceView and all buttons are routed through onClick.
 */
public class TakePhotoFrm extends Activity implements SurfaceHolder.Callback,View.OnClickListener {

	/**
	 * Menu item ids; they only need to differ from each other within the menu built in
	 * onCreateOptionsMenu.
	 */
	private final static int MENU_SmallPhoto = 2;

	private final static int MENU_MiddlePhoto = 3;

	private final static int MENU_LargePhoto = 4;

	private final static int MENU_SelfTake = 5;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private Camera camera;

	private ImageButton btnOk;

	private ImageButton btnReset;

	private ImageButton btnSend;

	private ImageButton btnBack;

	private ImageButton btnRemark;

	private ImageView imgPicture;

	private TextView showPhotoSizeTextView;

	private ProgressDialog pd;

	/**
	 * Read as an int from the launching intent, defaulting to 0, and sent as a decimal string.
	 */
	private int longitude;

	private int latitude;

	/**
	 * Set true only after startPreview succeeds and cleared after each stop or release;
	 * startCamera opens a camera only while it is false, and takePicture and cameraAutoFocus act
	 * only while it is true.
	 */
	private boolean isPreviewRunning = false;

	private Bitmap bmp;

	private boolean isAutoFocus = false;

	/**
	 * True when the stored autofocus setting equals 0.
	 */
	private boolean isSupportAutoFocus = false;

	private String _cj = "";

	private String _gq = "";

	private String _road = "";

	private String _k1 = "";

	private String _k2 = "";

	/**
	 * Written by the remark dialog and by the SendPhoto constructor, cleared on every shutter
	 * press and after each upload result, and read by SendPhoto.run when the thread runs.
	 */
	private String _remark = "";

	private String taketime = "";

	private String sender = "";
	
	/**
	 * Index passed to Camera.open; it starts at the back camera index and the self-take menu
	 * toggles it.
	 */
	private int _cameraIndex;
	
	/**
	 * Stays 0 when no camera faces this way; with several, the last index found wins.
	 */
	private int _cameraFrontIndex;
	
	private int _cameraBackIndex;
	
	private int _cameraCount;

	/**
	 * 对应Camera的Picture
	 */
	Camera.PictureCallback mPictureCallbackRaw = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			
		}
	};

	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};

	/**
	 * Runs after capture; moves the screen from shooting to review mode.
	 */
	Camera.PictureCallback mPictureCallbackJpeg = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			try {
				Log.d("HW", "Picture Callback JPEG0");

				btnReset.setVisibility(View.VISIBLE);
				btnSend.setVisibility(View.VISIBLE);
				btnRemark.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				imgPicture.setVisibility(View.VISIBLE);

				// The decoded bitmap is what upLoadPhoto later re-encodes and sends, so the raw
				// JPEG bytes are not kept.
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

				Thread.sleep(1000L);
				// The camera is released here, so again() must open a new one; clearing
				// isPreviewRunning is what lets startCamera do so.
				camera.stopPreview();
				camera.release();
				isPreviewRunning = false;

				imgPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgPicture.setImageBitmap(bmp);
			} catch (Exception e) {
				Log.d(APPNAME, e.getLocalizedMessage());
			}
		}
	};

	/**
	 * The flag is cleared first so a new focus request is allowed; a failed focus takes no picture
	 * and the user must press again.
	 */
	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			isAutoFocus = false;
			if (success) {
				takePicture();
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; it expects pd to
	 * have been set by upLoadPhoto and a result string in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			pd.dismiss();
			showAlertBox((String) msg.obj);
			_remark = "";
			again();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// 设置无标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 设置全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// Fixed landscape keeps the display width larger than the height, which the preview
			// size in setCameraParam builds on.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			
			setContentView(R.layout.takephotofrm);

			InitializeComponent();
			Log.d(APPNAME, "Initialize over");
		} catch (Exception ex) {
			Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			Log.d(APPNAME, ex.getLocalizedMessage());
		}
	}

	private String photoEffect;

	private String photoScene;

	private String photoFlash;

	private String photoWhite;

	private int photoWidth;

	private int photoHeight;

	/**
	 * Copies the stored photo settings into fields; later menu choices change only these fields,
	 * not the stored settings.
	 */
	private void InitializeComponent() {
		photoWidth = FDocument.Instance().getPhotoParam().getPhotoWidth();
		photoHeight = FDocument.Instance().getPhotoParam().getPhotoHeight();
		photoEffect = FDocument.Instance().getPhotoParam().getPhotoEffect();
		photoScene = FDocument.Instance().getPhotoParam().getPhotoScene();
		photoFlash = FDocument.Instance().getPhotoParam().getPhotoFlash();
		photoWhite = FDocument.Instance().getPhotoParam()
				.getPhotoWhite();
		if (FDocument.Instance().getPhotoParam()
				.getPhotoAutoFocus()==0)
			isSupportAutoFocus = true;
		else
			isSupportAutoFocus = false;
		this._cameraIndex=0;
		Intent intent = getIntent();
		longitude = intent.getIntExtra("longitude", 0);
		latitude = intent.getIntExtra("latitude", 0);

		surfaceView = (SurfaceView) this.findViewById(R.id.takephotoview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setFixedSize(176, 164);

		btnOk = (ImageButton) this.findViewById(R.id.takephoto_ok);
		btnReset = (ImageButton) this.findViewById(R.id.takephoto_reset);
		btnSend = (ImageButton) this.findViewById(R.id.takephoto_upload);
		btnBack = (ImageButton) this.findViewById(R.id.takephoto_back);
		btnRemark = (ImageButton) this.findViewById(R.id.takephoto_remark);
		imgPicture = (ImageView) this.findViewById(R.id.takephoto_imageview);

		showPhotoSizeTextView=(TextView)this.findViewById(R.id.photosizetextview);
		if(photoWidth==640||photoHeight==480){
			showPhotoSizeTextView.setText("照片大小 640*480");
		}
		if(photoWidth==320||photoHeight==240){
			showPhotoSizeTextView.setText("照片大小 320*240");
		}
		if(photoWidth==1280||photoHeight==960){
			showPhotoSizeTextView.setText("照片大小 1280*960");
		}
		
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnRemark.setOnClickListener(this);

		btnReset.setVisibility(View.GONE);
		btnSend.setVisibility(View.GONE);
		btnRemark.setVisibility(View.GONE);
		imgPicture.setVisibility(View.GONE);
		
		_cameraCount=Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
		
		for(int i=0;i<_cameraCount;i++){
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
				_cameraFrontIndex=i;
			}
			if(cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_BACK){
				_cameraBackIndex=i;
			}
		}
		_cameraIndex=_cameraBackIndex;
		Log.d(APPNAME, "Camera Count="+_cameraCount);
	}

	/**
	 * Adds three picture-size items and a camera-switch item.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, MENU_SmallPhoto, 0, "小");
		menu.add(Menu.NONE, MENU_MiddlePhoto, 0, "中");
		menu.add(Menu.NONE, MENU_LargePhoto, 0, "大");

		menu.add(Menu.NONE, MENU_SelfTake, 0, "自拍");

		return true;
	}

	/**
	 * After any item, including an unknown one, the camera is reopened so the new size or camera
	 * takes effect; self-take changes nothing with fewer than two cameras but still restarts.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SmallPhoto:
			
			photoWidth = 320;
			photoHeight = 240;
			showPhotoSizeTextView.setText("照片大小 320*240");
			break;

		case MENU_MiddlePhoto:
			
			photoWidth = 640;
			photoHeight = 480;
			showPhotoSizeTextView.setText("照片大小 640*480");
			break;

		case MENU_LargePhoto:
			
			photoWidth = 1280;
			photoHeight = 960;
			showPhotoSizeTextView.setText("照片大小 1280*960");
			break;

		case MENU_SelfTake:
			
			if(_cameraCount>1)
			{
				if(_cameraIndex==_cameraFrontIndex)
				{
					_cameraIndex=_cameraBackIndex;
					
				}
				else{
					
					_cameraIndex=_cameraFrontIndex;
				}
			}
			break;
		default:
			break;
		}
		
		// Stop, release and clear the flag before startCamera, since startCamera opens the camera
		// at _cameraIndex only while isPreviewRunning is false.
		try {
			camera.stopPreview();
			camera.release();
			camera=null;
			isPreviewRunning = false;	
			startCamera();
			
		} catch (Exception e) {

			Log.d(APPNAME, e.getLocalizedMessage());
		}
		return true;
	}

	/**
	 * Opens the selected camera once the surface exists, and applies parameters before the preview
	 * starts.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		Log.d(APPNAME, "surfaceCreated");
		try {
			camera = Camera.open(this._cameraIndex);

			setCameraParam();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			isPreviewRunning = true;
		} catch (Exception e) {
			Log.d(APPNAME, e.getLocalizedMessage());
		}
	}

	/**
	 * Does nothing while a preview is running; otherwise opens the camera at _cameraIndex and
	 * previews it on the view's holder.
	 */
	private void startCamera(){
		
		Log.d(APPNAME, "startCamera");
		if (!isPreviewRunning)
		{
		 camera=Camera.open(this._cameraIndex);
		}
		if (camera != null&&!isPreviewRunning) {			
			try {
					
				setCameraParam();
				SurfaceHolder holder=surfaceView.getHolder();
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				isPreviewRunning = true;
				
			} catch (IOException e) {
				Log.d(APPNAME, e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Applies the stored settings; each flash, scene, white-balance and effect value is set only
	 * when the device lists it, so a null list or unknown value keeps the camera default. Any
	 * failure is logged and swallowed, and if setParameters throws none of these changes reach the
	 * camera.
	 */
	private void setCameraParam(){
		try {
							
			Camera.Parameters parameters = camera.getParameters();

			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			parameters.getSupportedPictureSizes();
			// Preview height is three quarters of the display height. For example, an 800x480
			// display asks for an 800x360 preview, where the device lists that size.
			if (parameters.getSupportedPreviewSizes().contains(camera.new Size(display.getWidth(), display.getHeight()*3/4)))
				parameters.setPreviewSize(display.getWidth(), display.getHeight()*3/4);
			
			Log.d(APPNAME, "w="+display.getWidth()+ "  h="+display.getHeight() );
			// 每秒5帧
			parameters.setPreviewFrameRate(5);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.set("jpeg-quality", 100);

			// Width and height come from the stored settings or the size menu, for example 640x480
			// after the middle-size item.
			parameters.setPictureSize(photoWidth, photoHeight);
			
			List<String> ls_flash_mode = camera.getParameters()
					.getSupportedFlashModes();
			if (ls_flash_mode != null) {
				if (ls_flash_mode.contains(photoFlash)) {
					parameters.setFlashMode(photoFlash);
				}
			}

			List<String> ls_scene = camera.getParameters()
					.getSupportedSceneModes();
			if (ls_scene != null) {
				if (ls_scene.contains(photoScene)) {
					parameters.setSceneMode(photoScene);
					
				}
			}
			
			List<String> ls_white_balance = camera.getParameters()
			.getSupportedWhiteBalance();
			if (ls_white_balance != null) {
				if (ls_white_balance.contains(photoWhite)) {
					parameters.setWhiteBalance(photoWhite);
				}
			}
			
			List<String> ls_effect = camera.getParameters()
			.getSupportedColorEffects();
			if (ls_effect != null) {
				if (ls_effect.contains(photoEffect)) {
					parameters.setColorEffect(photoEffect);
				
				}
			}

			camera.setParameters(parameters);

		} catch (RuntimeException re) {

			Log.d(APPNAME, "setCameraParam->" + re.getLocalizedMessage());
		} catch (Exception ex) {
			Log.d(APPNAME, "setCameraParam->" + ex.getLocalizedMessage());
			Log.d(APPNAME, "setCameraParam->" + ex.toString());
		}
	}

	/**
	 * Stops the preview only if it runs, then frees the camera when the surface goes away.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			if (isPreviewRunning) {
				camera.stopPreview();
				isPreviewRunning = false;
			}
			camera.release();
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	}	

	/**
	 * Dispatches by view identity against the five buttons.
	 */
	public void onClick(View v) {
		
		if (v == btnOk) {
			
			Log.d(APPNAME, "按拍照按钮");

			_remark = "";
			if (isSupportAutoFocus) {
				Log.d(APPNAME, "按拍照按钮 AutoFocus");
				// With camera index 1 the picture is taken without autofocus; any other index
				// focuses first.
				if(_cameraIndex==1){
					takePicture();
				}
				else{
					this.cameraAutoFocus();
				}
			} else {
				Log.d(APPNAME, "按拍照按钮 takePicture");
				takePicture();
			}

		} else if (v == btnReset) {

			again();
		} else if (v == btnSend) {

			upLoadPhoto();
		} else if (v == btnRemark) {

			InputRemark();
		} else if (v == btnBack) {

			finish();
		}
	}

	private void cameraAutoFocus(){
		// Guard against stacking focus requests. The flag is set only when focus is requested and
		// cleared only in mAutoFocusCallback.
		if (!isAutoFocus) {
			try {
				// Requires an open, previewing camera; otherwise the flag stays false and nothing
				// is requested.
				if (camera != null && isPreviewRunning) {
					isAutoFocus = true;
					camera.autoFocus(mAutoFocusCallback);

				}
			} catch (Exception e) {
				Log.d(APPNAME, e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Does nothing unless the camera is open and previewing, so presses during review are ignored
	 * after the JPEG callback clears the flag.
	 */
	private void takePicture() {
		try {
			if (camera != null && isPreviewRunning) {

				camera.takePicture(mShutterCallback, mPictureCallbackRaw,mPictureCallbackJpeg);
			}
		} catch (Exception e) {
			Log.d(APPNAME, e.getLocalizedMessage());
		}
	}

	/**
	 * Clears the bitmap, reopens the camera and restores the shooting buttons; used by the reset
	 * button and after every upload result.
	 */
	private void again() {
		try {
			bmp = null;
			startCamera();
			
			imgPicture.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
			btnReset.setVisibility(View.GONE);
			btnSend.setVisibility(View.GONE);
			btnRemark.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.d(APPNAME, e.getLocalizedMessage());
		}
	}

	/**
	 * 上传照片
	 */
	private void upLoadPhoto() {
		
		if(bmp==null){
			showAlertBox("没有照片数据!");
			return;
		}		
		// The bitmap is re-encoded as JPEG at quality 100 to get the bytes sent.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		System.out.println(data.length);
		
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
		// The timestamp marks the send time, not the capture time.
		taketime = myFmt.format(new Date());
		String imei = FDocument.Instance().getRunParam().getIMEI();
		String imsi = FDocument.Instance().getRunParam().getIMSI();
		
		// Falls back to a fixed server URL when none is stored or it is empty.
		String url = FDocument.Instance().getUserSet().getPhotoUrl();
		if(url==null||url.equals("")){
			url="http://203.0.113.10:9876/";
		}
		Log.d(APPNAME,url);
		
		SendPhoto sendPhoto = new SendPhoto(
				url,
				data, imsi, imei, _remark, longitude + "",
				 latitude + "", handler);
		// handleMessage runs on this same main thread, so it cannot dismiss pd before this method
		// has created and shown it.
		sendPhoto.start();

		pd = new ProgressDialog(this);
		pd.setTitle("外勤助手");
		pd.setMessage("正在发送照片...");
		pd.show();
	}

	/**
	 * 设置备注
	 */
	private void InputRemark() {
		// The remark is stored only on OK; cancel keeps the previous one. Because each shutter
		// press clears it, a remark must be entered after capture.
		LayoutInflater factory = LayoutInflater.from(this);
		final View v = factory.inflate(R.layout.photoremark, null);
		
		AlertDialog.Builder inputAlert = new AlertDialog.Builder(this);
		inputAlert.setTitle("请输入照片描述");
		inputAlert.setView(v);

		inputAlert.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText et = (EditText) v.findViewById(R.id.photoremark);
						try {
							
							_remark = et.getText().toString();
							dialog.dismiss();

						} catch (Exception e) {
							
							Log.d("SA", e.getMessage());
						}
					}
				});
		inputAlert.setNegativeButton("取消", null);
		inputAlert.create();
		inputAlert.show();
	}

	/**
	 * Builds a name from the current time and both coordinates as eight upper-case hex digits; lon
	 * 1 gives 00000001, and lon -1 gives FFFFFFFF from its two's-complement bits.
	 */
	private String getPhotoFileName(int lon, int lat) {
	
	SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
	String now = myFmt.format(new Date());
	
	String sLon = String.format("%08X", lon);
	String sLat = String.format("%08X", lat);
	
	return now + sLon + sLat + ".jpg";
}

	/**
	 * Performs the upload off the main thread and reports the reply text to the handler in a
	 * message with what set to 1.
	 */
	class SendPhoto extends Thread implements Runnable {

		private String _url;

		private byte[] _data;

		private String _imsi;

		private String _imei;

		private String _longitude;

		private String _latitude;

		private Handler _handler;

		/**
		 * 上传照片以及相关信息
		 */
		public SendPhoto(String url, byte[] data, String imsi, String imei,
				String remark, String longitude, String latitude, Handler handler) {
			this._url = url;
			this._data = data;
			this._imsi = imsi;
			this._imei = imei;
			// The remark goes into the activity field, and run reads that field when the thread
			// runs, not a copy.
			TakePhotoFrm.this._remark = remark;
			this._longitude = longitude;
			this._latitude = latitude;
			this._handler = handler;

			try {
				
				// The remark is URL-encoded only for this log line; an encoding error is just
				// logged.
				Log.d(APPNAME, "url=" + _url + ";cj" + _cj + ";IMSI=" + _imsi
						+ ";IMEI=" + imei + ";remark="
						+ URLEncoder.encode(_remark, "utf-8"));
			
			} catch (Exception e) {

				Log.d(APPNAME, e.getMessage());
			}
		}

		/**
		 * Each upload gets a new random photo id. A build id other than "0" sends type TRAVEL with
		 * that id and returns the parsed reply as is; "0" sends an empty type with a fixed id and
		 * turns a reply of "0" into the success text.
		 */
		public void run() {		
			
			String photoId= UUID.randomUUID().toString(); 	
			if(!FDocument.Instance().getUserSet().getBuildId().equals("0"))
			{
				String sendResponse= QCHttpRequest.Post(this._url,this._imsi,this._imei,this._longitude,this._latitude,_remark,this._data,photoId,"TRAVEL", FDocument.Instance().getUserSet().getBuildId());
				Log.d(APPNAME, sendResponse);
				String uploadRetMessage = analyzeXMLMsgHeader(sendResponse);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = uploadRetMessage;
				_handler.sendMessage(msg);
			}
			else
			{
				String sendResponse= QCHttpRequest.Post(this._url,this._imsi,this._imei,this._longitude,this._latitude,_remark,this._data,photoId,"", "00000000-0000-0000-0000-000000000000");
				Log.d(APPNAME, sendResponse);
				String uploadRetMessage = analyzeXMLMsgHeader(sendResponse);
				Message msg = new Message();
				msg.what = 1;
				if (uploadRetMessage.equals("0")) {					
					uploadRetMessage = "上发照片成功";
				}
				msg.obj = uploadRetMessage;
				_handler.sendMessage(msg);
			}
		}

		/**
		 * An empty response gives the network-failure text, and a parse error returns the
		 * exception message. For a reply like <R><RESULT>0</RESULT></R> the result is "0";
		 * getElementsByTagName searches all descendants, so a nested RESULT also counts and the
		 * first in document order wins.
		 */
		private String analyzeXMLMsgHeader(String xml) {

			String retMsg = "";
			if (xml.equals("")) {
				retMsg = "发送失败,网络故障";
				return retMsg;
			}

			try {
				// 得到DOM解析器的工厂实例
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// 禁止DOCTYPE声明，防止外部实体注入
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException fe) {
					// 解析器不支持该特性时按原方式继续
				}
				// 从DOM工厂中获得DOM解析器
				DocumentBuilder db = dbf.newDocumentBuilder();
				StringReader sr = new StringReader(xml);
				InputSource is = new InputSource(sr);
				// 得到一个表示XML文档的dom树。
				Document doc = db.parse(is);
				NodeList nd = doc.getDocumentElement().getElementsByTagName(
						"RESULT");
				// Takes the text of the first RESULT element under the root. A reply with no
				// RESULT element, or an empty one, is reported as a failure.
				if (nd.getLength() == 0 || nd.item(0).getFirstChild() == null)
					retMsg = "发送失败,应答无结果";
				else
					retMsg = nd.item(0).getFirstChild().getNodeValue();

			} catch (ParserConfigurationException e) {
				retMsg = e.getMessage();
			} catch (SAXException e) {
				retMsg = e.getMessage();
			} catch (IOException e) {
				retMsg = e.getMessage();
			}
			return retMsg;
		}
	}

	/**
	 * Returns false for every key, so each key also gets its default handling; the back key
	 * finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware shutter key. Unlike the on-screen button, this key
		// always goes through autofocus when autofocus is enabled.
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			
			_remark = "";
			if (isSupportAutoFocus) {
				
				cameraAutoFocus();
			} else {
				
				takePicture();
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	/**
	 * Log tag shared by all log calls here.
	 */
	private final static String APPNAME = "FOLLOWME";

	/**
	 * Shows msg in a dialog with one OK button that dismisses it.
	 */
	private void showAlertBox(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setTitle("外勤助手");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.create();
		alert.show();
	}

}
