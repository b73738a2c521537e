/*
 * Screen for sending a work report, optionally tied to a customer picked in FrmSelectCustomer. An
 * empty content stops with an alert; an empty customer field first asks for confirmation and sends
 * with flag 1, otherwise the report sends with flag 0. Each send creates a fresh _hmsg, passes it
 * with the position, text, handler and cv to QCSTMsgReport, and shows _pd. handler then closes _pd
 * and reports success or error from _hmsg, not from the message.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.QCSTMsgReport;
import com.zenvilio.followme.data.CustVisit;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme_fcmy.R;

/**
 * 上发工作汇报信息
 * 
 */
public class FormMsgReport extends Activity implements View.OnClickListener{
	/** 功能描述:汇报内容录入文本框  */
	private EditText _reportMsgContentTextBox;
	/** 功能描述:汇报按钮  */
	private Button	 _sendReportButton;
	/** 功能描述:取消按钮  */
	private Button	 _cancelButton;
	/** 功能描述:进度条 */
	private ProgressDialog _pd;
	
	/** 功能描述:返回结果 */
	private QCHttpMsg _hmsg;	
	/** 到达客户名称录入框 */
	private EditText _customerArriveText;
	/** 选择到达客户 */
	private Button	 _customerArriveButton;
	
	/**
	 * Visit chosen via onActivityResult; null until a customer is picked, and passed as is to
	 * every report.
	 */
	CustVisit cv = null;
	

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msgreport);
		setTitle("工作汇报");
		
		InitializedComponent();
	}
	/**
	 * 功能描述:初始化组件
	 */
	private void InitializedComponent(){
		_reportMsgContentTextBox = (EditText)findViewById(R.id.reportmsgcontent);
		_customerArriveText = (EditText)findViewById(R.id.customerArriveText);
		_sendReportButton = (Button)findViewById(R.id.msgreport_send);
		_cancelButton = (Button)findViewById(R.id.msgreport_cancel);
		_customerArriveButton = (Button)findViewById(R.id.customerArriveSelect);
		_sendReportButton.setOnClickListener(this);
		_cancelButton.setOnClickListener(this);
		_customerArriveButton.setOnClickListener(this);
		
	}
	
	/**
	 * 功能描述:按钮事件
	 */
	
	public void onClick(View v)  
    {
        if (v == _sendReportButton){
        	//判断汇报内容是否为空  
        	String msgContent = _reportMsgContentTextBox.getText().toString();
        	// Only an exactly empty string is rejected; spaces alone pass.
        	if(msgContent.equals("")){
        		ShowAlertBox("汇报内容不能为空！");
        		return;
        	}
        	// The branch depends on the text box contents, not on cv.
        	if(_customerArriveText.getText().toString().equals("")){
        		
         		ShowAlertFrm("未绑定客户，确认继续汇报么？");

        	}else{
             	QCGpsPos pos=new QCGpsPos(FDocument.Instance().getCurrentPos());
        		// handler reads this same object, so it must be assigned before the report starts.
        		_hmsg = new QCHttpMsg();
        		QCSTMsgReport st = new	QCSTMsgReport(pos,msgContent,handler,_hmsg,cv,0);
        		st.start();
        		showProgressBar();
        	}
        	
        }else if(v==_cancelButton){
        	finish();
        }else if(v==_customerArriveButton){
        	
        	Intent intent = new Intent();
    		intent.setClass(FormMsgReport.this, FrmSelectCustomer.class);
    		// Request code 1 is not checked; onActivityResult looks only at result code 1.
    		startActivityForResult(intent, 1);
    		
        }
    }
	
	/**  
	 * 功能描述:汇报消息发送结果响应
	 */
	private Handler handler=new Handler(){
		// Outcome comes from _hmsg filled by QCSTMsgReport; the message's own fields are not read.
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);		
			// Every send path calls showProgressBar, so _pd is set before a reply is handled.
			_pd.dismiss();
			if(!_hmsg.getSuccess())
			{
				ShowAlertBox(_hmsg.getError());
				return;
			}
			else{
				ShowAlertBox("上发成功");
				return;
			} 
			
		}
		
	};
	/**
	 * 功能描述:提示框
	 */
	private void ShowAlertBox(String msg){

		AlertDialog.Builder alertBox=new AlertDialog.Builder(FormMsgReport.this);
		alertBox.setMessage(msg);
		alertBox.setTitle("示例外勤管理平台");
		alertBox.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
			
		});
		alertBox.create();
		alertBox.show();
	}
	
	private void ShowAlertFrm(String comment){

        AlertDialog.Builder builder = new AlertDialog.Builder(FormMsgReport.this);
        builder.setTitle("示例外勤管理平台");
        builder.setMessage(comment);
	    builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int which) {
	        	 	
	        	// The content is read again when the user confirms, not when the alert opened.
	        	String msgContent = _reportMsgContentTextBox.getText().toString();
	        	QCGpsPos pos=new QCGpsPos(FDocument.Instance().getCurrentPos());
	        	_hmsg = new QCHttpMsg();
	        	QCSTMsgReport st = new	QCSTMsgReport(pos,msgContent,handler,_hmsg,cv,1);
	        	st.start();
	        	showProgressBar();
	        	
	        	
	        	return;
	        }   
	        });   
	    // Cancel closes the dialog without sending.
	    builder.setNegativeButton("取消", null);   
        builder.create().show();
		
	}
	/**
	 * 功能描述:进度条
	 */
	private void showProgressBar()
	{
		// A new dialog for each send replaces the reference to the previous one.
		_pd=new ProgressDialog(FormMsgReport.this);
		_pd.setTitle("示例外勤管理平台");
		_pd.setMessage("正在发送...");
		_pd.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode==1)
		{
			// The extra key is spelled as it stands and has to match the key the selection screen
			// puts.
			cv = (CustVisit) data.getExtras().getSerializable("selelctVisit");
			_customerArriveText.setText(cv.getCustomerName());
			
		}
	}
}
