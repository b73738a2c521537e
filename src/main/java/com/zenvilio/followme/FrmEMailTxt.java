/*
 * Shows one message from the launching intent's "subject", "etime" and "content" extras. When the
 * content starts with "http:" it is fetched and decoded as an image; if that works the text view
 * is hidden, and if it fails the text shows "显示图片异常：" followed by the address. Any other content
 * is shown as plain text and the image view is hidden.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvilio.followme_fcmy.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FrmEMailTxt extends Activity {
	//定义系统组件
	private TextView _tvSubject;
	private TextView _tvETime;
	private TextView _tvContent;
	private ImageView _imgPhoto;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         //设置屏幕方向
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
         //加载主界面布局
         setContentView(R.layout.frmemailtxt);   
         //初始化数据
         InitializedComponent();
    }
    /**
     * 初始化控件
     */
    private void InitializedComponent(){
    	_tvSubject=(TextView)findViewById(R.id.frmemailtxt_subject);
    	_tvETime=(TextView)findViewById(R.id.frmemailtxt_etime);
    	_tvContent=(TextView)findViewById(R.id.frmemailtxt_content);
    	_imgPhoto=(ImageView)findViewById(R.id.frmemailtxt_img);
    	Intent intent = this.getIntent();
    	// The launching intent must carry extras, and "content" must not be null because
    	// startsWith is called on it.
    	_tvSubject.setText(intent.getExtras().getString("subject"));
    	_tvETime.setText(intent.getExtras().getString("etime"));
    	String content = intent.getExtras().getString("content");
    	// Only the exact "http:" prefix selects the image path; any other content, including an
    	// "https:" address, is shown as text.
    	if(content.startsWith("http:")){
        	Bitmap bitmap =ConvertToBitmap(content);
    		if(bitmap != null){
    			//显示为图片，去掉文本域
    			_tvContent.setVisibility(View.GONE);
    			_imgPhoto.setImageBitmap(bitmap);
    		}
    		else{
    			//显示为文本
    			_imgPhoto.setVisibility(View.GONE);
    			_tvContent.setText("显示图片异常："+content);
    		}
    	}
    	else{
    		//显示为文本
    		_imgPhoto.setVisibility(View.GONE);
    		_tvContent.setText(content);
    	}  	
    }
    /**
     * 将URL转换为Bitmap
     * @param urlString
     * @return 失败时为null
     */
    private Bitmap ConvertToBitmap(String urlString) {
    	  // Stays null when the URL is malformed, when any I/O step throws, or when decodeStream
    	  // cannot decode the bytes; both catches swallow the exception, so the caller's null
    	  // check covers every failure.
    	  Bitmap bitmap = null;
    	  try {
    	   URL url = new URL(urlString);
    	   HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    	   connection.setDoInput(true);
    	   connection.connect();
    	   InputStream is = connection.getInputStream();
    	   bitmap = BitmapFactory.decodeStream(is);
    	   is.close();
    	  } catch (MalformedURLException e) {
    		  
    	  }catch (IOException e) {
    	   
    	  }
    	  return bitmap;
    }
}
