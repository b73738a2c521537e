/*
 * Shows a six-row menu of attendance and leave actions built by MyListAdapter, each row styled by
 * a background image. Tapping a row swaps in its pressed image and opens the matching screen. The
 * leave-cancel row instead asks for confirmation, sends a WQAFLCancel request and shows a progress
 * dialog. sendHandler receives the reply and on success clears and saves the leave flag. onResume
 * rebuilds the adapter to restore the normal images, and the destroyed flag suppresses dialogs
 * once the screen is gone.
 */
package com.zenvilio.followme.fcmy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenvilio.followme.FrmWorkScout;
import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.WQAFLCancel;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme_fcmy.R;

public class FyKqManager extends Activity implements AdapterView.OnItemClickListener{

	private ListView fyKqManagerListView;
	private ProgressDialog pd;
	private QCHttpMsg _hmsg;
	/** Set once the screen is destroyed, so a late reply shows no dialogs on it. */
	private boolean destroyed;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fykqmanager);
		fyKqManagerListView=(ListView)findViewById(R.id.fykqmanagerlist);
		fyKqManagerListView.setAdapter(new MyListAdapter());
		fyKqManagerListView.setOnItemClickListener(this);
	}

	/**
	 * Positions match MyListAdapter's rows. Positions 0 and 1 open FrmWorkScout with MSGID
	 * WQWORKSTART or WQWORKEND, position 3 keeps its background, and position 5 does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position==0)
		{
			view.setBackgroundDrawable(getResources().getDrawable( R.drawable.fystartwork1));
			Intent intentSM=new Intent(this, FrmWorkScout.class);
		    intentSM.putExtra("MSGID","WQWORKSTART");		
		    this.startActivity(intentSM);	
		}
		else if(position==1)
		{
			view.setBackgroundDrawable(getResources().getDrawable( R.drawable.fyendwork1));
			Intent intentSM=new Intent(this, FrmWorkScout.class);
		    intentSM.putExtra("MSGID","WQWORKEND");		
		    this.startActivity(intentSM);
		}
		else if(position==2)
		{
			view.setBackgroundDrawable(getResources().getDrawable( R.drawable.fyaskforleave1));
			// A leave can be requested only when the flag is not '1', so a second request needs
			// the first leave cancelled.
			if(FDocument.Instance().getUserSet().getIsAskForLeave().equals("1"))
			{
				ShowAlertBox("无法再次请假,请先销假");
			}
			else{
				Intent intentSM=new Intent(this, FyAskForLeave.class);
			    this.startActivity(intentSM);
			}
		    
		}
		else if(position==3)
		{
			cancelAskForLeave();
		}
		else if(position==4)
		{
			view.setBackgroundDrawable(getResources().getDrawable( R.drawable.fyqueryaflinfo1));
			Intent intentSM=new Intent(this, FyQueryAFLInfo.class);
		    this.startActivity(intentSM);
		}
	}
	
	private class MyListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyListAdapter() {
			inflater = LayoutInflater.from(  
					FyKqManager.this);
		}

		/**
		 * Six rows, though only positions 0 to 4 get a background; row 5 shows the plain item
		 * layout.
		 */
		public int getCount() {
			return 6;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so every call inflates a new row.
			View v = inflater.inflate(R.layout.fymainview_item, null);
			if(position==0)
			{
				v.setBackgroundDrawable(getResources().getDrawable( R.drawable.fystartwork));
			}
			else if(position==1)
			{
				v.setBackgroundDrawable(getResources().getDrawable( R.drawable.fyendwork));
			}
			else if(position==2)
			{
				v.setBackgroundDrawable(getResources().getDrawable( R.drawable.fyaskforleave));
			}
			else if(position==3)
			{
				v.setBackgroundDrawable(getResources().getDrawable( R.drawable.fycancelaskforleave));
			}
			else if(position==4)
			{
				v.setBackgroundDrawable(getResources().getDrawable( R.drawable.fyqueryaflinfo));
			}
				
			return v;
		}

	}
	/**
	 * 取消请假
	 */
	private void cancelAskForLeave() {
		// Cancelling needs an active leave; flag '0' means there is none, so nothing is sent.
		if(FDocument.Instance().getUserSet().getIsAskForLeave().equals("0"))
		{
			ShowAlertBox("您还未请假，无法销假!");
		}	
		else{
			 AlertDialog.Builder builder = new AlertDialog.Builder(FyKqManager.this); 
		        builder.setTitle("外勤助手"); 
		        builder.setMessage("确定销假?"); 
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {        
		        public void onClick(DialogInterface dialog, int whichButton) {        
		        	// The request is handed sendHandler for its reply, and that handler dismisses
		        	// the progress dialog created just below.
		        	_hmsg=new QCHttpMsg();
					WQAFLCancel wq=new WQAFLCancel(_hmsg,sendHandler);
	
					wq.start();
			
					pd=new ProgressDialog(FyKqManager.this);
					pd.setTitle("外勤助手");
					pd.setMessage("正在发送...");
					pd.show();
		        }        
		        });        
		        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {        
		        public void onClick(DialogInterface dialog, int whichButton) {        
		                dialog.dismiss();         
		        }        
		        }); 
		        builder.create().show(); 
		}
	}
	        
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// A fresh adapter redraws every row with its normal background, undoing the pressed images
		// set in onItemClick.
		fyKqManagerListView.setAdapter(new MyListAdapter());
	}
	@Override
	protected void onDestroy() {
		destroyed=true;
		super.onDestroy();
	}
	
	private Handler sendHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After destruction the progress dialog is left alone and ShowAlertBox returns early,
			// but a success still clears and saves the leave flag.
			if(!destroyed) pd.dismiss();
			if(msg.what==0)
			{
				ShowAlertBox("销假成功");
				// Clears the flag in memory and saves it, so position 2 accepts a new leave
				// request.
				FDocument.Instance().getUserSet().setIsAskForLeave("0");
				FDocument.Instance().getUserSet().SaveIsAskForLeave(FyKqManager.this);
			}
			else
			{
				ShowAlertBox(msg.getData().getString("error"));
			}	
		}
	};
	
	private void ShowAlertBox(String msg)
	{
		if(destroyed) return;
		// 定义AlertDialog.Builder对象， 当需要弹出对话框时：
		AlertDialog.Builder builder = new AlertDialog.Builder(FyKqManager.this);

		// 设置参数
		builder.setMessage(msg);
		builder.setTitle(" 外勤助手");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
}
