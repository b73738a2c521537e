/*
 * Settings and reference-data screen for the field app. Two lists and an options menu turn taps
 * into background downloads, an app-update check, an address-book import or a password-gated jump
 * to the settings form. Each download builds a fresh QCHttpMsg, starts a worker with a Handler,
 * and shows a progress dialog that the handler dismisses when the worker posts back. _hmsg and _pd
 * are shared by every flow, so only the most recently started one is tracked. Results land in the
 * FDocument singleton, and the handlers either show them or, for the return parameters, parse and
 * persist them.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.followme.communicate.QCGetAddressBook;
import com.zenvilio.followme.communicate.QCGetVersionName;
import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.QCSTDLCheckPosition;
import com.zenvilio.followme.communicate.QCSTDLCustGrade;
import com.zenvilio.followme.communicate.QCSTDLCustKind;
import com.zenvilio.followme.communicate.QCSTDLParameter;
import com.zenvilio.followme.communicate.WQDLCostKind;
import com.zenvilio.followme.communicate.WQDLMeetingType;
import com.zenvilio.followme.communicate.WQDLProvince;
import com.zenvilio.followme.communicate.WQDLVisitItem;
import com.zenvilio.followme.communicate.WQDLWorkState;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme.data.TRContact;
import com.zenvilio.followme_fcmy.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FrmDataLoad extends Activity implements AdapterView.OnItemClickListener{
    
	/**
	 * Request/response holder for the latest download; DownLoad_handler reads success, error and
	 * body from it instead of from the Message.
	 */
	private QCHttpMsg _hmsg;
	/**
	 * Progress dialog of the latest operation; each click replaces it and the matching handler
	 * dismisses it.
	 */
	private ProgressDialog _pd;
	/**
	 * Installed version name, filled by initVersion and compared in getHandler with the server's
	 * version.
	 */
	private String versionName;
	/**
	 * Menu ids offset from Menu.FIRST so onOptionsItemSelected can tell the two items apart.
	 */
	private static final int MENU_SETTING = Menu.FIRST+1;
	private static final int MENU_UPDATE = Menu.FIRST + 2;
	
	private ListView list1;
	private ListView list2;
	/**
	 * Labels for the first list; onItemClick dispatches on this exact text, so editing a label
	 * also means editing its branch there.
	 */
	String[] array1 = new String[]{
			"下载考勤点信息", "下载回传参数","设 置"
			};
	
	/**
	 * Labels for the second list, matched by text in onItemClick the same way as array1.
	 */
	String[] array2 = new String[]{
			"下载客户类型", "下载客户等级", "下载工作考勤状态", "下载客户访问事项", "下载差旅费用类型", "下载省信息"
			};
	
	/**
	 * Address-book entries copied from FDocument when the download succeeds, then written into the
	 * phone's contacts.
	 */
	private List<TRContact> trContacts = new ArrayList<TRContact>();
	/**
	 * Password dialog layout kept so the dialog's OK listener can read its EditText after the view
	 * is shown.
	 */
	private View dialogView;
	
	/**
	 * Receives the version-check result: what 0 means the server version is in FDocument, any
	 * other value carries an "error" string.
	 */
	private Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0)
			{
			
				String v = FDocument.Instance().get_version();
				// Equal strings mean no update; any difference, not only a newer server version,
				// starts the update download.
				if(versionName.equals(v))	Toast.makeText(FrmDataLoad.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				else
				{
					// The updater reports to updateHandler, which dismisses the progress dialog
					// created just below.
					QCAutoUpdate update = new QCAutoUpdate(FrmDataLoad.this, updateHandler, 
							FDocument.Instance().getUserSet().getUpdateSvrURL());
					 update.start();
					_pd = new ProgressDialog(FrmDataLoad.this);
					_pd.setTitle("外勤助手");
					_pd.setMessage("正在获取更新包...");	
					_pd.show();
				}
			}else showDialog(msg.getData().getString("error"));
		}
	};
	
	/**
	 * Ends the update flow: always dismisses _pd and, for a non-zero what, shows msg.obj after the
	 * failure text.
	 */
	private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            _pd.dismiss();
            if (msg.what != 0) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(FrmDataLoad.this);
        		builder.setMessage("更新失败！" + (String) msg.obj);
        		builder.setTitle("Followme");
        		builder.setPositiveButton("确定",
        				new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog,int which){
        				dialog.dismiss();
        				}
        		});
           	 	builder.create();
            	builder.show();
            }
        }
    };
	
	
	/**
	 * Runs on the main thread once QCGetAddressBook finishes, so every contacts deletion and
	 * insertion below happens on the UI thread, which the warning dialog in
	 * DownloadAddressBook_OnClick prepares the user for.
	 */
	private Handler getAddressBookHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_pd.dismiss();
			if(msg.what == 0)
			{
				trContacts = FDocument.Instance().getTrContacts();
			
				// Remove the existing contacts before writing the downloaded address book
				Cursor contactsCur = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
				// Each raw contact returned by the unfiltered query is deleted one at a time by
				// its _ID.
				while(contactsCur.moveToNext()){
					String rawId = contactsCur.getString(contactsCur.getColumnIndex(ContactsContract.RawContacts._ID));
					String where = ContactsContract.RawContacts._ID + " =?";
					String[] whereparams = new String[] { rawId };
					getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where, whereparams);

				}
				contactsCur.close();
				// For each downloaded entry: one raw contact plus three data rows (name, mobile
				// number, short number); two entries give two raw contacts and six data rows.
				for(int j=0;j<trContacts.size();j++)
				{
				
					ContentValues values = new ContentValues();
					
					// Inserting empty values creates the raw contact that the data rows attach to.
					Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
					
					// The new raw contact's id is taken from the end of the returned URI.
					long rawContactId = ContentUris.parseId(rawContactUri);

					values.clear();
					// The MIME string is the StructuredName item type, so the name is stored as
					// the given name only.
					values.put(ContactsContract.
							Data.RAW_CONTACT_ID, rawContactId);
					values.put(ContactsContract.
							Data.MIMETYPE,"vnd.android.cursor.item/name");
					values.put(ContactsContract.
							CommonDataKinds.StructuredName.GIVEN_NAME, 
							trContacts.get(j).getName());
					
					getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// Values are cleared between rows so no column from the previous row leaks
					// into the next insert.
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, trContacts.get(j).getPhoneNo());
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

					getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// The short number is stored as a second phone row typed as work, next to the
					// mobile one.
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, trContacts.get(j).getShortTel());
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
					
					
					getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);
					
				}
				// Shown only after every entry has been inserted; if a step throws, this alert
				// does not appear.
				ShowAlertBox("写入通讯录成功");
			}else ShowAlertBox(msg.getData().getString("error"));
		}
	};
	
	/**
	 * Used by the customer-kind, customer-grade and check-position downloads: it ignores msg.what
	 * and shows the "error" string as the message, whatever the outcome.
	 */
	private Handler downLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			String error = msg.getData().getString("error");
			_pd.dismiss();
			ShowAlertBox(error);				
		}
	};
	/**
	 * Used by the work-state, visit-item, province, meeting-type and cost-kind downloads: what 0
	 * shows the success text, anything else the "error" string.
	 */
	private Handler downLoadHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			_pd.dismiss();
			if(msg.what == 0)
			{
				
				ShowAlertBox("下载成功");
			}
			else ShowAlertBox(msg.getData().getString("error"));			
		}
	};
		
	/**
	 * Return-parameter handler; it reads the outcome from _hmsg, so _hmsg must still be the object
	 * handed to QCSTDLParameter.
	 */
	private Handler DownLoad_handler = new Handler()
	{
		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			_pd.dismiss();
			// Transport failure shows the error text; on success the XML body is passed to AsyData
			// for parsing and saving.
			if(!_hmsg.getSuccess())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmDataLoad.this);
        		builder.setMessage(_hmsg.getError());
        		builder.setTitle("外勤助手");
        		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
						dialog.dismiss();
					}
				});
				builder.create();
	        	builder.show();
			}
			else
			{
				AsyData(_hmsg.getRespString());
			}		
		}	
	};
	
	/**
	 * OK handler of the admin-password dialog; it finds the EditText inside dialogView, which
	 * Setting_OnClick inflated.
	 */
	private DialogInterface.OnClickListener dialogOnClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText etAdminPassword = (EditText)dialogView.findViewById(R.id.dialogadminpassword_password);
					// Typed input is lowercased before the exact equals, so typing "ABC" is
					// compared as "abc".
					String adminPasswordIn = etAdminPassword.getText().toString().toLowerCase();
					String adminPasswordSet = FDocument.Instance().getUserSet().getAdminPassword();
					
					// Only the configured admin password is accepted
					if(adminPasswordIn.equals(adminPasswordSet))
					{
						Intent intent = new Intent(FrmDataLoad.this, FrmSetParam.class);
						startActivity(intent);
						
					} else ShowAlertBox("密码错误");
				}
	
			};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {  
		 // Any exception while building the screen is only logged under the FOLLOWME tag, leaving
		 // the activity open.
		 try { 
			 super.onCreate(savedInstanceState);
			 // Portrait is fixed before the layout is set.
			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		     setContentView(R.layout.frmdataload);	    
			 InitializerComponent();
		 }catch (Exception ex){
   	    	 Log.d("FOLLOWME","FunctionFrm->"+ex.getMessage());
   	     }
    }       
	/**
	 * Both lists share this activity as click listener, and onItemClick tells them apart by the
	 * parent view.
	 */
	private void InitializerComponent() {
		list1 = (ListView)findViewById(R.id.list1);
		list2 = (ListView)findViewById(R.id.list2);
		list1.setAdapter(new MyListAdapter(array1));
		list2.setAdapter(new MyListAdapter(array2));
		list1.setOnItemClickListener(this);
		list2.setOnItemClickListener(this);		
	}
	

	/**
	 * Inflates a fresh password view on each call, so no earlier input remains.
	 */
	private void Setting_OnClick()
	{
		
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_adminpassword, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入管理员密码");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setView(dialogView);
		builder.setPositiveButton("确定", dialogOnClickListener);
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
		
		
	}
	
	/**
	 * The toast appears right away; the result comes later through getHandler.
	 */
	private void CheckUpdate_OnClick()
	{
		Toast.makeText(this, "请稍后,正在查询版本号",Toast.LENGTH_SHORT).show();
		initVersion();
	}
	
	private void initVersion() {
		try {
			// If the package lookup fails, versionName keeps its previous value and the server
			// check still runs.
			versionName = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getVersion();
	}
	
	/**
	 * Reads versionName of this app's own package from PackageManager with no extra flags.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	
	/**
	 * Uses a local QCHttpMsg, not _hmsg, so a version check does not replace the holder of a
	 * running download.
	 */
	private void getVersion() {
		QCHttpMsg hmsg = new QCHttpMsg();
		QCGetVersionName st = new QCGetVersionName(hmsg, getHandler);
		st.start();
	}
	
	/**
	 * The worker is started before _pd is assigned, yet its reply is handled on the main looper
	 * only after this method returns, so _pd is set by then.
	 */
	private void DownloadCustKind_OnClick()
	{		

		_hmsg = new QCHttpMsg();
		QCSTDLCustKind st = new QCSTDLCustKind(_hmsg,this, downLoadHandler);
		st.start();
		// Not cancelable, so the dialog stays until downLoadHandler dismisses it.
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
		
	}
	
	private void DownloadCustGrade_OnClick()
	{
		_hmsg = new QCHttpMsg();
		QCSTDLCustGrade st = new QCSTDLCustGrade(_hmsg, this, downLoadHandler);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	
	private void  DownloadWorkState_OnClick()
	{
		_hmsg = new QCHttpMsg();
		WQDLWorkState st = new WQDLWorkState(_hmsg, this, downLoadHandler1);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	
	private void  DownloadVisitItem_OnClick()
	{
		_hmsg = new QCHttpMsg();
		WQDLVisitItem st = new WQDLVisitItem(_hmsg, this, downLoadHandler1);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	
	private void DownloadCheckPosition_OnClick()
	{
		_hmsg = new QCHttpMsg();
		QCSTDLCheckPosition st = new QCSTDLCheckPosition(_hmsg, this, downLoadHandler);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	
	/**
	 * Unlike the other downloads, this worker gets no context and replies to DownLoad_handler, and
	 * its progress dialog stays cancelable.
	 */
	private void DownloadParameter_OnClick()
	{
		_hmsg = new QCHttpMsg();
		QCSTDLParameter st = new QCSTDLParameter(_hmsg, DownLoad_handler);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载参数...");
		_pd.show();
	}
	
	/**
	 * Asks for confirmation first; only the positive button starts the download, and canceling
	 * changes nothing.
	 */
	private void DownloadAddressBook_OnClick()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(" 外勤助手");
		builder.setMessage("友情提醒：由于写入手机通讯录比较耗时，可能会数次出现无响应的提醒，请点击等待按钮");	
		builder.setPositiveButton("确定下载",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					_hmsg = new QCHttpMsg();
					QCGetAddressBook st = new QCGetAddressBook(_hmsg, getAddressBookHandler);	
					st.start();
					_pd = new ProgressDialog(FrmDataLoad.this);
					_pd.setTitle("外勤助手");
					_pd.setMessage("正在写入通讯录...");
					_pd.show();
				}				
			});
		builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {					
				dialog.dismiss();
			}						
		});
		builder.show();		
	}
	
	
	private void DownloadProvince_OnClick()
	{
		_hmsg = new QCHttpMsg();
		WQDLProvince st = new WQDLProvince(_hmsg, this, downLoadHandler1);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	private void DownloadMeetingType_OnClick()
	{
		_hmsg = new QCHttpMsg();
		WQDLMeetingType st = new WQDLMeetingType(_hmsg, this, downLoadHandler1);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	private void DownloadCostKind_OnClick()
	{
		_hmsg = new QCHttpMsg();
		WQDLCostKind st = new WQDLCostKind(_hmsg, this, downLoadHandler1);	
		st.start();
		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.setCancelable(false);
		_pd.show();
	}
	/**
	 * Parses the return-parameter XML: a RESULT other than "0" shows ERROR; "0" reads URL,
	 * SPNUMBER and three numbers from each of WORKTIME1 and WORKTIME2, stores them in the user
	 * settings and saves them.
	 */
	private void AsyData(String msgContent)
	{
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();		
		try { 
			DocumentBuilder builder = builderFactory.newDocumentBuilder();		
			StringReader stringReader = new StringReader(msgContent);
			InputSource inputSource = new InputSource(stringReader);
			Document doc = builder.parse(inputSource);
			Element root = doc.getDocumentElement();
			// Each value is the text of the first child of the first element with that tag; a
			// missing tag or empty element throws and ends in the last catch below.
			String result = root.getElementsByTagName("RESULT").item(0).getFirstChild().getNodeValue();
			if(!result.equals("0"))
			{
				String error = root.getElementsByTagName("ERROR").item(0).getFirstChild().getNodeValue();
        		AlertDialog.Builder builder1 = new AlertDialog.Builder(FrmDataLoad.this);
        		builder1.setMessage(error);
        		builder1.setTitle("外勤助手");
        		builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
						dialog.dismiss();
					}
				});
				builder1.create();
	        	builder1.show();
			}
			else
			{
				// Both WORKTIME blocks must contain STARTTIME, ENDTIME and RETSPAN.
				String url = root.getElementsByTagName("URL").item(0).getFirstChild().getNodeValue();
				String spnumber = root.getElementsByTagName("SPNUMBER").item(0).getFirstChild().getNodeValue();
				Element work1 = (Element)root.getElementsByTagName("WORKTIME1").item(0);
				Element work2 = (Element)root.getElementsByTagName("WORKTIME2").item(0);
				String starttime1 = work1.getElementsByTagName("STARTTIME").item(0).getFirstChild().getNodeValue();
				String endtime1 = work1.getElementsByTagName("ENDTIME").item(0).getFirstChild().getNodeValue();
				String retspan1 = work1.getElementsByTagName("RETSPAN").item(0).getFirstChild().getNodeValue();
				String starttime2 = work2.getElementsByTagName("STARTTIME").item(0).getFirstChild().getNodeValue();
				String endtime2 = work2.getElementsByTagName("ENDTIME").item(0).getFirstChild().getNodeValue();
				String retspan2 = work2.getElementsByTagName("RETSPAN").item(0).getFirstChild().getNodeValue();
				// All six numbers are parsed before any setter runs, so a value such as "8a"
				// throws NumberFormatException and leaves every setting unchanged; "800" becomes
				// 800.
				int _starttime1 = Integer.parseInt(starttime1);
				int _endtime1 = Integer.parseInt(endtime1);
				int _retspan1 = Integer.parseInt(retspan1);
				
				int _starttime2 = Integer.parseInt(starttime2);
				int _endtime2 = Integer.parseInt(endtime2);
				int _retspan2 = Integer.parseInt(retspan2);
				
				// Setters update the in-memory values first, and the Save calls below persist each
				// one separately through the activity context.
				FDocument.Instance().getUserSet().setPosSvrUrl(url);
				FDocument.Instance().getUserSet().setSpNumber(spnumber);
				FDocument.Instance().getUserSet().setStartTime1(_starttime1);
				FDocument.Instance().getUserSet().setEndTime1(_endtime1);
				FDocument.Instance().getUserSet().setRetSpan1(_retspan1);
				FDocument.Instance().getUserSet().setStartTime2(_starttime2);
				FDocument.Instance().getUserSet().setEndTime2(_endtime2);
				FDocument.Instance().getUserSet().setRetSpan2(_retspan2);
				
				PMUserSet us = FDocument.Instance().getUserSet();
				us.SavePosSvrUrl(FrmDataLoad.this);
				us.SaveSpNumber(FrmDataLoad.this);
				us.SaveStartTime1(FrmDataLoad.this);
				us.SaveEndTime1(FrmDataLoad.this);
				us.SaveRetSpan1(FrmDataLoad.this);
				us.SaveStartTime2(FrmDataLoad.this);
				us.SaveEndTime2(FrmDataLoad.this);
				us.SaveRetSpan2(FrmDataLoad.this);
				
				AlertDialog.Builder builder1 = new AlertDialog.Builder(FrmDataLoad.this);
				builder1.setMessage("下载成功");
        		builder1.setTitle("外勤助手");
        		builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
						dialog.dismiss();
					}
				});
				builder1.create();
	        	builder1.show();
						
			
			}
		} catch (IOException e) {
			ShowAlertBox("IO错误！"+e.getMessage());
		} catch (SAXException e) {
			ShowAlertBox("解析XML文档错误！"+e.getMessage());
		} catch (ParserConfigurationException e) {
			ShowAlertBox("解析XML文档错误！"+e.getMessage());
		}catch (Exception ex){
			Log.d("FOLLOWME","AsyData fail!"+ex.getMessage());
			ShowAlertBox("其它错误！"+ex.getMessage());
		}
		
	}
	
	/**
	 * Shared one-button alert used for results and errors; a null message shows an empty body.
	 */
	private void ShowAlertBox(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog,int which){
				 dialog.dismiss();
				}
		});
		builder.create().show();		
	}
	
	/**
	 * Chooses an action by comparing the tapped label text with the literals, so the label arrays
	 * and these branches must match exactly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent == list1)
		{
			if(array1[position].equals("下载考勤点信息"))
			{
				DownloadCheckPosition_OnClick();
			}else if(array1[position].equals("下载回传参数"))
			{
				DownloadParameter_OnClick();
			}else if(array1[position].equals("设 置"))
			{
				Setting_OnClick();
			}
		}else if(parent == list2)
		{
			if(array2[position].equals("下载客户类型"))
			{
				DownloadCustKind_OnClick();
			}else if(array2[position].equals("下载客户等级"))
			{
				DownloadCustGrade_OnClick();
			}else if(array2[position].equals("下载工作考勤状态"))
			{
				DownloadWorkState_OnClick();
			}else if(array2[position].equals("下载客户访问事项"))
			{
				DownloadVisitItem_OnClick();
			}else if(array2[position].equals("下载差旅费用类型"))
			{
				DownloadCostKind_OnClick();
			}else if(array2[position].equals("下载省信息"))
			{
				DownloadProvince_OnClick();
			}
		}
	}
	/**
	 * Adapter over a fixed label array that gives the first and last rows rounded backgrounds.
	 */
	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] array;
		
		public MyListAdapter(String[] array) {
			inflater = LayoutInflater.from(FrmDataLoad.this);
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row each time, ignoring convertView; array1 (3 items) gives top, rect,
		 * bottom and array2 (6 items) gives top, four rect rows, bottom.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = inflater.inflate(R.layout.item, null);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(array[position]);
			
			// A single item gets the fully rounded selector; with two items, position 0 is top and
			// position 1 is bottom.
			if (array.length == 1) {
				setBackgroundDrawable(view, R.drawable.list_round_selector);
			} else if (array.length == 2) {
				if (position == 0) {
					setBackgroundDrawable(view, R.drawable.list_top_selector);
				} else if (position == array.length - 1) {
					setBackgroundDrawable(view, R.drawable.list_bottom_selector);
				}
			} else {
				if (position == 0) {
					setBackgroundDrawable(view, R.drawable.list_top_selector);
				} else if (position == array.length - 1) {
					setBackgroundDrawable(view, R.drawable.list_bottom_selector);
				} else {
					setBackgroundDrawable(view, R.drawable.list_rect_selector);
				}
			}
			
			return view;
		}
		
		/**
		 * Uses the View.setBackgroundDrawable and Resources.getDrawable(int) calls that take a
		 * resource id without a theme.
		 */
		private void setBackgroundDrawable(View view, int resID) {
			view.setBackgroundDrawable(getResources().getDrawable(resID));
		}
	}
	
	/**
	 * Overload taking a String, separate from Activity.showDialog(int); it shows the message with
	 * a single negative button that closes it.
	 */
	public void showDialog(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(" 外勤助手");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {			
				dialog.dismiss();	
			}
		});
		builder.show();	
	}

	/**
	 * Adds the settings and update items, reusing the password flow and the version check.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE,MENU_SETTING,Menu.NONE,"参数").setIcon(R.drawable.setting);
		menu.add(Menu.NONE,MENU_UPDATE,Menu.NONE,"更新").setIcon(R.drawable.fgengxin);
		return true;
	}

	/**
	 * Returns true for every item, including ids that match neither case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case MENU_SETTING:	
			Setting_OnClick();
			break;
			
		case MENU_UPDATE:
			CheckUpdate_OnClick();
			break;
		}
		return true;
	}

}
