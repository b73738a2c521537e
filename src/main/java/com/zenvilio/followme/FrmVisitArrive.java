/*
 * Activity for checking in at a customer: it shows where the current position came from, lets the
 * user search customers by text, pick one from a list and pick a work item, then sends the arrival
 * and stores the visit locally. Searches and sends run on QCGetCustList and WQArrive, which report
 * back through customerHandler and sendHandler and share the _hmsg result object and the pd
 * progress dialog with the screen. The list rows and _customer both come from fyCustomers, which a
 * search replaces with FDocument's customer list. A successful send saves the CustVisit through
 * DBHelper and closes the screen.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvilio.followme.communicate.QCGetCustList;
import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.WQArrive;
import com.zenvilio.followme.data.CustVisit;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyCustomer;
import com.zenvilio.followme.data.FyWorkItem;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.map.MapConvert;
import com.zenvilio.followme_fcmy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class FrmVisitArrive extends Activity implements View.OnClickListener
{
	/**
	 * Read from the FDocument singleton when the activity object is built; arrayStrings is filled
	 * from it in the same order, so a dialog index picks the matching work item.
	 */
	List<FyWorkItem> fyWorkItems = FDocument.Instance().getFyWorkItems();
	List<FyCustomer> fyCustomers = new ArrayList<FyCustomer>();
	String [] arrayStrings;
	String workItemId;
	private TextView textView;
	private ListView listView;
	private Button _buttonSend;
	private Button _buttonCancel;
	private Button fySelectDestButton;
	private Button fyAddCustomerButton;
	private Button fySearchCustomerButton;
	private EditText searchCustomerEditText;
	private TextView fyDestTextView;
	Timer newTimer;
	/**
	 * Customer picked from the list; null until a row is tapped, and ButtonSend_OnClick refuses to
	 * send while it is null.
	 */
	private FyCustomer _customer;
	private List<CustVisit> _visitList;
	/**
	 * Built by SendWQArrive and written to the local database by sendHandler only after the server
	 * reports success.
	 */
	private CustVisit _selectVisit;
	/**
	 * Result object handed to the worker thread; sendHandler reads success and error from this
	 * same instance, so it must not be replaced while a send is pending.
	 */
	private QCHttpMsg _hmsg;
	/**
	 * Most recent progress dialog; the close timer checks it so a pending request keeps the screen
	 * open.
	 */
	private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.frmvisitarrive);
			this.InitializerComponent();
			
			// Close the screen automatically after two minutes
			newTimer = new Timer();
			// Fires once, 120000 ms after creation, on the Timer's own thread. A search or send
			// still waiting for its answer keeps the screen open.
			newTimer.schedule(new TimerTask(){
    			 
       		 	public void run() {
       		 		if (pd == null || !pd.isShowing())
       		 			FrmVisitArrive.this.finish();
       		 	}
       		 	}, 120000);
		}
		catch(Exception e)
		{
    		// Any setup exception is only logged, so the activity stays open in whatever state it
    		// reached.
    		Log.d("FOLLOWME", "FunctionFrm->" + e.getMessage());
		}
	}
	
	private void InitializerComponent()
	{
		textView = (TextView) this.findViewById(R.id.gpstextarrive);
		searchCustomerEditText = (EditText) this.findViewById(R.id.searchcustomeredittext);
		fyDestTextView = (TextView) this.findViewById(R.id.fydesttextview);
		
		_visitList = new ArrayList<CustVisit>();
		_customer = null;
		
		// Fall back to cell location when there is no GPS fix or the fix is older than two minutes
		if (FDocument.Instance().getCurrentPos().getStarNum() != 5)
		{
			QCGpsPos.getCdmaCellLocation(FrmVisitArrive.this);
		}
		else if(new Date().getTime() - FDocument.Instance().getCurrentPos().getGTime() > 120000)
		{
			QCGpsPos.getCdmaCellLocation(FrmVisitArrive.this);
		}
		// Status line: the position time, then "GPS" when the star count is 5 and the cell label
		// otherwise, matching the test above.
		StringBuilder sb = new StringBuilder();
		sb.append("定位时间：");
		sb.append(FDocument.TimeToString(FDocument.Instance().getCurrentPos().getGTime()));
		sb.append("定位来源：");
		sb.append(FDocument.Instance().getCurrentPos().getStarNum() == 5 ? "GPS" : "基站");
		
		textView.setText(sb.toString());
		
		// Stored coordinates are integers in millionths of a degree, so dividing by 1E6 gives
		// degrees for the range check.
		double longitude = FDocument.Instance().getCurrentPos().getLongitude() / 1E6;
		double latitude = FDocument.Instance().getCurrentPos().getLatitude() / 1E6;
		
		// A position outside this longitude/latitude box is rejected. Example: a stored longitude
		// of 0 gives 0.0 degrees, which is below 74.
		if (longitude < 74 || longitude > 136 || latitude < 17 || latitude > 54)
		{
			this.ShowAlertBoxExit("当前定位信息无效");
			// Returning here leaves the list, the buttons and arrayStrings unset; the alert's
			// button finishes the activity.
			return;
		}
		
		listView = (ListView)this.findViewById(R.id.frmvisitarrive_listview);
        listView.setOnItemClickListener(onItemClick);
        
		_buttonSend = (Button)this.findViewById(R.id.frmvisitarrive_send);
		_buttonCancel = (Button)this.findViewById(R.id.frmvisitarrive_cancel);
		fySelectDestButton = (Button)this.findViewById(R.id.fyselectdest);
		fySearchCustomerButton = (Button)this.findViewById(R.id.fysearchcustomerbutton);
		fyAddCustomerButton = (Button)this.findViewById(R.id.fyaddcustomer);
		
		_buttonSend.setOnClickListener(this);
		_buttonCancel.setOnClickListener(this);
		fySelectDestButton.setOnClickListener(this);
		fySearchCustomerButton.setOnClickListener(this);
		fyAddCustomerButton.setOnClickListener(this);
		
		// arrayStrings is the list of work item comments shown by selectDest.
		arrayStrings = new String[fyWorkItems.size()];
		for (int i = 0; i < fyWorkItems.size(); i++) 
		{
			arrayStrings[i] = fyWorkItems.get(i).getComment();
		}
	}
	
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() 
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
        	// The ListView's tag holds the row view highlighted last, so only one row is cyan at a
        	// time.
        	View preV = (View) ((ListView) parent).getTag();
   		 	if (preV != null) 
   		 	{
   		 		preV.setBackgroundDrawable(null);
   		 	}
   		 	((ListView) parent).setTag(view);
   		 	view.setBackgroundColor(Color.CYAN);
   		 	
   		 	// Rows come from getData in fyCustomers order, one per customer, so the position
   		 	// indexes fyCustomers directly, also when a recycled row view is tapped.
   		 	_customer = fyCustomers.get(position);
        }
    };
    
    private Handler customerHandler = new Handler() 
    {
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		// Runs on the main thread, because the handler was created there, so dismissing the
    		// dialog and touching views is allowed.
    		pd.dismiss();
    		InputMethodManager imm = (InputMethodManager) FrmVisitArrive.this.getSystemService(INPUT_METHOD_SERVICE); 
    		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
    		
    		// what == 1 marks a failed search, with the text under "error" in the message data.
    		if(msg.what == 1)
    		{
    			FrmVisitArrive.this.ShowAlertBox(msg.getData().getString("error"));
    		}
    		else
    		{
    			// Replaces the list the row clicks index into, so _customer always refers to the
    			// latest search result.
    			fyCustomers = FDocument.Instance().getFyCustomers();
    			
    			if (fyCustomers.size() != 0) 
    			{
    				double longitude = FDocument.Instance().getCurrentPos().getLongitude() / 1E6;
    				double latitude = FDocument.Instance().getCurrentPos().getLatitude() / 1E6;
    				for (int i = 0; i < fyCustomers.size(); i++) 
    				{
						FyCustomer fyCustomer = fyCustomers.get(i);
						// Each customer gets its distance from the current position, cast to int;
						// SendWQArrive copies it into the visit.
						fyCustomer.setDistance((int) MapConvert.Distance(longitude, latitude, fyCustomer.getLongitude() / 1E6, fyCustomer.getLatitude() / 1E6));
					}
					
					// Each map from getData fills one row: "img" goes to the image view and
					// "title" to the text view of listview_two.
					SimpleAdapter adapter = new SimpleAdapter(FrmVisitArrive.this, getData(), 
							R.layout.listview_two, new String[] { "img", "title" }, new int[] {R.id.twocolumn_img, R.id.twocolumn_title });
					listView.setAdapter(adapter);
				}
				else 
				{
					// An empty result offers to open FrmCustAdd instead.
					FrmVisitArrive.this.ShowAlertFrm("搜索不到该客户信息，要上报该客户吗？");
				}
			}
    	}
    };
    
    private Handler sendHandler = new Handler() 
    {
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		pd.dismiss();
    		
    		// _hmsg is the object passed to WQArrive, so its flags describe that send.
    		if(!FrmVisitArrive.this._hmsg.getSuccess())
    		{
    			FrmVisitArrive.this.ShowAlertBox(FrmVisitArrive.this._hmsg.getError());
    		}
    		else
    		{
    			DBHelper dbh = new DBHelper(FrmVisitArrive.this);
    			// Saves the visit built in SendWQArrive, then releases the helper with CleanUp.
    			dbh.CustVisitUpdate(_selectVisit);
    			dbh.CleanUp();
    			
    			// The screen closes only when the user confirms this alert.
    			FrmVisitArrive.this.ShowAlertBoxAndExit("签到成功");
    		}
    	}
    };
    
    /**
     * Builds one row map per customer, in fyCustomers order, so list positions match list indexes.
     */
    private List<Map<String, Object>> getData() 
    {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		int len = fyCustomers.size();
		for (int i = 0; i < len; i++) 
		{
			FyCustomer customer = fyCustomers.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("img", R.drawable.startarrive);
			map.put("title", "客户姓名:\n" + customer.getName() + "\n地址: " + customer.getAddress());
			list.add(map);
		}
		
		return list;
	}
    
    private void ShowAlertBox(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("外勤助手");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		
        	}
        });
        builder.create().show();
	}
    
    private void ShowAlertBoxExit(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("外勤助手");
        // Confirming this alert ends the activity; used for an invalid position.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		dialog.dismiss();
        		FrmVisitArrive.this.finish();
        		return;
        	}
        });
        builder.create().show();
	}
    
    private void ShowAlertBoxAndExit(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("外勤助手");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		dialog.dismiss();
        		FrmVisitArrive.this.FrmClose();
        	}
        });
        builder.create().show();
	}
    
    @Override
    public void onClick(View v) 
    {
    	// The clicked view is compared by identity with each button field.
    	if(v == _buttonSend)
    	{
    		ButtonSend_OnClick();
    	}
    	else if (v == _buttonCancel) 
		{
    		ButtonCancel_OnClick();
		}
    	else if (v == fySelectDestButton) 
		{
			this.selectDest();
		}
    	else if (v == fySearchCustomerButton) 
		{
			this.searchCustomer();
		}
    	else if (v == fyAddCustomerButton) 
		{
			this.addCustomer();
		}
	}
    
    private void ButtonSend_OnClick()
	{
    	// A fresh result object is made before the checks, so a refused send still replaces _hmsg.
    	_hmsg = new QCHttpMsg();
    	
    	if (_customer == null) 
    	{
    		ShowAlertBox("请先选择签到的客户");
		}
    	else
    	{
    		this.SendWQArrive();
    	}
	}
    
    private void ButtonCancel_OnClick()
	{
		this.FrmClose();
	}
    
    private void selectDest() 
    {
    	ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.dialog);
    	// Preselects item 0 visually, but workItemId and the dest text are set only when the user
    	// taps an item.
    	AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper)
    			.setTitle("签到事项")
    			.setSingleChoiceItems(arrayStrings, 0, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Sets the dest text and workItemId together, which lets SendWQArrive rely
						// on the text alone.
						fyDestTextView.setText(arrayStrings[which]);
						workItemId = fyWorkItems.get(which).getId();
						dialog.cancel();
					}
				});
    	builder.create().show();
    }
    
    private void searchCustomer() 
    {
    	// Empty search text starts no request and shows no progress dialog.
    	if (searchCustomerEditText.getText().toString().equals("")) 
    	{
    		this.ShowAlertBox("搜索框不能为空!");
    	}
    	else 
    	{
    		_hmsg = new QCHttpMsg();
    		QCGetCustList qcGetCustList = new QCGetCustList(_hmsg, customerHandler, searchCustomerEditText.getText().toString());
    		// The worker is started before pd is created; customerHandler later dismisses whatever
    		// pd holds.
    		qcGetCustList.start();
    		
    		pd = new ProgressDialog(FrmVisitArrive.this);
			pd.setTitle("外勤助手");
    		pd.setMessage("正在查询...");
			pd.show();
		}
    }
    
    private void addCustomer() 
    {
    	Intent intent = new Intent(FrmVisitArrive.this, FrmCustAdd.class);
		startActivity(intent);
		// Finishing here means going back from FrmCustAdd does not return to this screen.
		FrmVisitArrive.this.finish();
    }
    
    private void SendWQArrive()
    {
    	// An empty dest text means no work item was chosen yet.
    	if (fyDestTextView.getText().toString().equals("")) 
    	{
    		ShowAlertBox("请先选择签到事项");
		}
    	else
    	{
    		// The server gets the local time as a "yyyy-MM-dd HH:mm:ss" string, while the stored
    		// visit keeps milliseconds from setArriveTime.
    		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String gTime = df.format(new Date());
    		
    		_selectVisit = new CustVisit();
    		_selectVisit.setArriveTime(new Date().getTime());
    		_selectVisit.setVID(UUID.randomUUID().toString());
    		_selectVisit.setCustomerID(_customer.getId());
    		_selectVisit.setCustomerName(_customer.getName());
    		_selectVisit.setDistance(_customer.getDistance());
    		_selectVisit.setMatter(fyDestTextView.getText().toString());
    		// The visit stores the customer's coordinates, while the request sends the device's
    		// current position and star count.
    		_selectVisit.setLongitude(_customer.getLongitude());
    		_selectVisit.setLatitude(_customer.getLatitude());
    		_selectVisit.setMatterId(workItemId);
    		
    		// A configured build id other than "0" is sent as is.
    		if (!FDocument.Instance().getUserSet().getBuildId().equals("0")) 
    		{
    			WQArrive wq = new WQArrive(_hmsg, sendHandler, FDocument.Instance().getUserSet().getBuildId(), _selectVisit.getVID(), _selectVisit.getCustomerID(), _selectVisit.getCustomerName(), gTime,
    					FDocument.Instance().getCurrentPos().getStarNum(), FDocument.Instance().getCurrentPos().getLongitude(), FDocument.Instance().getCurrentPos().getLatitude(), workItemId, fyDestTextView.getText().toString());
    			wq.start();
    			
    			pd = new ProgressDialog(FrmVisitArrive.this);
    			pd.setTitle("外勤助手");
    			pd.setMessage("正在发送...");
    			pd.show();
			}
    		else
    		{
    			// Same request as above, with a fixed identifier string instead of the configured
    			// build id.
    			WQArrive wq = new WQArrive(_hmsg, sendHandler, "00000000-0000-0000-0000-000000000000", _selectVisit.getVID(), _selectVisit.getCustomerID(), _selectVisit.getCustomerName(), gTime,
    					FDocument.Instance().getCurrentPos().getStarNum(), FDocument.Instance().getCurrentPos().getLongitude(), FDocument.Instance().getCurrentPos().getLatitude(), workItemId, fyDestTextView.getText().toString());
    			wq.start();
    			
    			pd = new ProgressDialog(FrmVisitArrive.this);
    			pd.setTitle("外勤助手");
    			pd.setMessage("正在发送...");
    			pd.show();
    		}
		}
    }
    
  	private void FrmClose()
    {	
      	this.finish();
      	return;
    }
    
  	private void ShowAlertFrm(String comment) 
  	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("外勤助手");
    	// The message is shown as a single list item; a null listener means tapping it does
    	// nothing extra.
    	builder.setItems(new String[] {comment}, null);
    	builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() 
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which) 
    		{ 	
    			// Confirming opens FrmCustAdd and finishes this screen, like the add button does.
    			Intent intent = new Intent(FrmVisitArrive.this, FrmCustAdd.class);
    			FrmVisitArrive.this.startActivity(intent);
    			FrmVisitArrive.this.finish();
    		}
    	});
    
    	// A null listener lets the cancel button just close the dialog, leaving this screen as it
    	// was.
    	builder.setNegativeButton("取 消", null);
    	builder.create().show();
   }
	@Override
  	protected void onDestroy()
	{
		// Cancelling the timer stops the two-minute task from running after the activity is
		// destroyed.
		if (newTimer != null)
			newTimer.cancel();
		super.onDestroy();
	}
	
}
