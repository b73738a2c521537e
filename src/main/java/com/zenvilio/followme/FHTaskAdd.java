/*
 * Screen for creating a task from a title, a content text and photos taken with QCCamera, then
 * uploading the task and its photos. sendTask starts QCTaskAdd; its reply in handler starts
 * sendPic, which compresses the photo at photoCount and starts QCUpdataPhoto. Each success in
 * photoHandler advances photoCount and calls sendPic again, so uploads run one after another until
 * the list is used up or one fails. The upload chain shares photo, bitmap, photoCount and uuid,
 * while onActivityResult, itemClickListener and delPhoto edit photos and selectPhoto.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvilio.followme.camera.QCCamera;
import com.zenvilio.followme.communicate.QCTaskAdd;
import com.zenvilio.followme.communicate.QCUpdataPhoto;
import com.zenvilio.followme.communicate.QCWidget;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FHPhoto;
import com.zenvilio.followme.data.TBCheckPosition;
import com.zenvilio.followme_fcmy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 添加任务
 */
public class FHTaskAdd extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	/** 标题文本框 */
	private EditText taskTitle;
	/** 任务内容  */
	private EditText taskContent;
	/** 提交按钮   */
	private Button send;
	/** 拍照      */
	private Button takePhoto;
	private Button delPhoto;
	private Button lookPhoto;
	/** 位置      */
	private TBCheckPosition position;
	/** 巡检点列表  */
	private List<TBCheckPosition> positions;
	/**
	 * Set by readPic for the photo being uploaded; sendPic compresses it right after the call.
	 */
	private Bitmap bitmap;
	/**
	 * Photo currently being uploaded; photoHandler marks it sent once its upload succeeds.
	 */
	private FHPhoto photo;
	private List<FHPhoto> photos;
	private ListView photoListView;
	private String uuid;//发送时生成的uuid
	/**
	 * Index into photos of the next photo to upload; the messages show it plus one, so index 1
	 * appears as photo 2.
	 */
	private int photoCount=0;
	/**
	 * Row last tapped in the list; delPhoto and lookPhoto act on it and do nothing while it is
	 * null.
	 */
	private FHPhoto selectPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fhtaskadd);
		init();
		
	}

	private void init() {
		taskTitle=(EditText) this.findViewById(R.id.fhtasktitle);
		taskContent=(EditText) this.findViewById(R.id.fhtaskcontent);
		send=(Button) this.findViewById(R.id.fhsendtask);
		takePhoto=(Button) this.findViewById(R.id.fhtaskaddtakephoto);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePhoto();
				
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendTask();
				
			}
		});
		delPhoto=(Button) this.findViewById(R.id.fhtaskdeltakephoto);
		lookPhoto=(Button) this.findViewById(R.id.fhtasklooktakephoto);
		delPhoto.setOnClickListener(this);
		lookPhoto.setOnClickListener(this);
		position=new TBCheckPosition();
		photos=new ArrayList<FHPhoto>();
		photoListView=(ListView) this.findViewById(R.id.fhtaskaddphotolist);
		// Row taps go to itemClickListener, which only highlights and selects; viewing goes
		// through the look button.
		photoListView.setOnItemClickListener(itemClickListener);
	}
	
	protected void takePhoto() {
		Intent intent=new Intent(FHTaskAdd.this,QCCamera.class);
		// Request code 1 is not checked on return; onActivityResult relies on result code 1 and a
		// "photo" extra.
		startActivityForResult(intent, 1);
	}
	protected void sendTask() {
		// Only the content is required; an empty title still sends.
		if(taskContent.getText().toString().length()==0){
			QCWidget.showDialog(FHTaskAdd.this, "任务内容不能为空！");
		}else{
			// The same uuid goes to QCTaskAdd and, per photo, into tranid and the last upload
			// argument, which ties the photos to this task.
			uuid=UUID.randomUUID().toString();
			// Each task sends all its photos from the first one under its own uuid.
			photoCount=0;
			QCWidget.progressDialogStart(FHTaskAdd.this, "正在添加任务...");
			new QCTaskAdd(handler, uuid, taskContent.getText().toString(),taskTitle.getText().toString()).start();
		}
		
	}
	
	/**
	 * Reply to QCTaskAdd: what 0 starts the photo chain at index 0; any other value shows the
	 * "error" string and sends no photos.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			QCWidget.progressDialogStop();
			if(msg.what==0){
				sendPic();
			}else{
				QCWidget.showDialog(FHTaskAdd.this, msg.getData().getString("error"));
			}
		}
		
	};
	
	private void sendPic(){
		// Ends the chain. With two photos sendPic runs at 0 and 1, then 2 >= 2 shows success; with
		// none, success shows straight after the task reply.
		if(photoCount>=photos.size()){
			QCWidget.showDialog(FHTaskAdd.this, "上发成功！");
			return;
		}
		photo=photos.get(photoCount);
		readPic();
		// A missing or undecodable file stops the chain here; later photos are not sent and
		// photoCount stays on the failed index.
		if(bitmap==null){
			QCWidget.showDialog(FHTaskAdd.this, "照片"+(photoCount+1)+"读取失败！");
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		// Re-encodes the decoded image as JPEG at quality 60, held fully in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);//设置照片质量 
		byte[] data = bos.toByteArray();
		// These flags go on the list's FHPhoto object; the upload call itself receives only the
		// bytes and the arguments below.
		photo.setRemark("");
		photo.setTranid(uuid);
		photo.setTranflag("TASK");
		photo.setSendflag("0");
		QCWidget.progressDialogStart(FHTaskAdd.this, "正在添加照片"+(photoCount+1)+"...");
		// Arguments in order: server URL from user settings, IMSI, IMEI, current longitude and
		// latitude as strings, an empty string, the JPEG bytes, a fresh random id for this photo,
		// "TASK" and the task uuid.
		new QCUpdataPhoto(photoHandler, FDocument.Instance().getUserSet().getPosSvrUrl(),
				FDocument.Instance().getRunParam().getIMSI(),
				FDocument.Instance().getRunParam().getIMEI(),
				FDocument.Instance().getCurrentPos().getLongitude()+"", FDocument.Instance().getCurrentPos().getLatitude()+"",
				"", data, UUID.randomUUID().toString(),"TASK",uuid).start();
	}
	
	/**
	 * Files live under followme on external storage. bitmap is null when the file is missing or
	 * unreadable.
	 */
	public void readPic(){
		String filePath=Environment.getExternalStorageDirectory()+"/followme/"+photo.getFileName();
		File file=new File(filePath);
		// Reset first so a missing file cannot leave the previous photo's bitmap in place.
		bitmap=null;
		if(file.exists()){
			bitmap=BitmapFactory.decodeFile(filePath);
		}
		return;
	}

	/**
	 * Reply to each QCUpdataPhoto; only a what of 0 advances, so on error the chain halts with
	 * photoCount on the failed photo.
	 */
	private Handler photoHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			QCWidget.progressDialogStop();
			if(msg.what==0){
				++photoCount;
				photo.setSendflag("1");
				sendPic();
			}else{
				QCWidget.showDialog(FHTaskAdd.this, msg.getData().getString("error"));
			}
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back or cancel in the camera can return no intent, which is ignored.
		if(data==null){
			return;
		}
		// Each result adds another entry; nothing removes repeats.
		if(resultCode==1){
			FHPhoto photo=(FHPhoto) data.getExtras().getSerializable("photo");
			photos.add(photo);
			flushPhotoList();
		}
	}
	/**
	 * Rebuilds the adapter from photos on every change; each row shows the photo id under the
	 * "photoname" key.
	 */
	private void flushPhotoList(){
		//绑定布局和数据
		SimpleAdapter ada=new SimpleAdapter(
				this,
				getSimpleData(),
				R.layout.fhtaskphotoitem,
				new String[]{"photoname"},
				new int[]{R.id.fhtaskphotoname}
		);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getData());
		photoListView.setAdapter(ada);
	}
	
	/**
	 * 获得照片ID列表
	 */
	private List<HashMap<String,Object>> getSimpleData(){
		List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<photos.size();i++){
			FHPhoto photo=photos.get(i);
			String photoname=photo.getId();
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("photoname", photoname);
			list.add(map);
		}
		return list;
	}
	
	/** 获得照片ID列表   */
	private List<String> getData(){
		List<String> list=new ArrayList<String>();
		for(int i=0;i<photos.size();i++){
			FHPhoto photo=photos.get(i);
			String photoname=photo.getId();
			list.add(photoname);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int position,
			long id) {
		// Opens the photo at that position in a dialog through showPic.
		showPic(position);
	}
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, View item, int position,
				long id) {
			// The ListView's tag holds the previously highlighted row, so only one row stays cyan;
			// on the first tap it is null.
			View preV=(View)((ListView)list).getTag();
			if(preV!=null){
				preV.setBackgroundDrawable(null);
			}
			((ListView) list).setTag(item);
			item.setBackgroundColor(Color.CYAN);
			// Position indexes photos directly, because getSimpleData builds rows in list order.
			selectPhoto=photos.get(position);
		}
	};

	/**
	 * Decodes from the same folder as readPic; if the file is missing, bmp stays null and the
	 * dialog shows an empty ImageView.
	 */
	private void showPic(int position){
		Bitmap bmp = null; 
		FHPhoto photo=photos.get(position);
		String filePath=Environment.getExternalStorageDirectory()+"/followme/"+photo.getFileName();
		File file=new File(filePath);
		if(file.exists()){
			bmp=BitmapFactory.decodeFile(filePath);
		}
		AlertDialog.Builder alertBox=new AlertDialog.Builder(FHTaskAdd.this);
		ImageView view=new ImageView(FHTaskAdd.this);
		view.setImageBitmap(bmp);
		alertBox.setView(view);
		alertBox.setPositiveButton("确定", null);
		alertBox.show();
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the two buttons that registered this listener in init.
		if(v==delPhoto){
			delPhoto();
		}else if(v==lookPhoto){
			lookPhoto();
		}
		
	}

	private void delPhoto() {
		if(selectPhoto!=null){
			photos.remove(selectPhoto);
			flushPhotoList();
		}
	}

	private void lookPhoto() {
		// Same dialog as showPic, but for the selected photo.
		if(selectPhoto!=null){
			Bitmap bmp = null; 
			String filePath=Environment.getExternalStorageDirectory()+"/followme/"+selectPhoto.getFileName();
			File file=new File(filePath);
			if(file.exists()){
				bmp=BitmapFactory.decodeFile(filePath);
			}
			AlertDialog.Builder alertBox=new AlertDialog.Builder(FHTaskAdd.this);
			ImageView view=new ImageView(FHTaskAdd.this);
			view.setImageBitmap(bmp);
			alertBox.setView(view);
			alertBox.setPositiveButton("确定", null);
			alertBox.show();
		}
	}
}
