/*
 * Collects a new customer's details on a form, checks them against the current GPS fix and sends
 * them to the server on a background worker. Only after the server reports success is the customer
 * stored in the local database and in the customer list held by FDocument. Kind and grade come
 * from single-choice dialogs built from FDocument lists, and the options menu can download those
 * lists again. Province, city and county are picked in that order from one flat region list, where
 * the id length marks the level. Cities and counties are downloaded per province when missing, and
 * the last province and city that were sent are saved in shared preferences and filled in next
 * time. Each background worker reports through its own Handler, which dismisses the progress
 * dialog opened by the method that started that worker.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.QCSTDLCustGrade;
import com.zenvilio.followme.communicate.QCSTDLCustKind;
import com.zenvilio.followme.communicate.WQDLCityCounty;
import com.zenvilio.followme.communicate.WQSendCustomer;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyProvince;
import com.zenvilio.followme.data.TBCustGrade;
import com.zenvilio.followme.data.TBCustKind;
import com.zenvilio.followme.data.TBCustomer;
import com.zenvilio.followme.map.FrmMapShow;
import com.zenvilio.followme_fcmy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FrmCustAdd extends Activity implements View.OnClickListener
{
	private EditText _textBoxCustomerName;                                  //文本输入框
	private EditText _textBoxCustomerKind;
	private EditText _textBoxCustomerGrade;
	private EditText _textBoxAddress;
	private EditText _textBoxLinkMan;
	private EditText _textBoxLinkTel;
	private EditText _textBoxShopmanEditText;
	private EditText _textBoxCustPos;
	private EditText _textBoxFax;
	private EditText _textBoxhomeTel;
	private EditText _textBoxYearMoney;
	private EditText _textBoxworkArea;
	private EditText _textBoxEngineer;
	private EditText _textBoxBedCount;
	private EditText _textBoxProductOne;
	private EditText _textBoxProductTwo;
	private EditText _textBoxProvince; // 省
	private EditText _textBoxCity; // 市
	private EditText _textBoxCounty; // 县 区
	private EditText _textBoxBirthDay;
	private Button _btSelectKind;                                           //按钮
	private Button _btSelectGrade;
	private Button _btSend;
	private Button _btCancel;
	private Button _btMap;
	private Button _selectTime;
	private Button _selectshopmanbirthday;
	/**
	 * Preferences holding the province and city of the last successful send; they are read in
	 * onCreate and written by handler.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * The ids are prefixes for filtering the region list: the city list needs provinceId and the
	 * county list needs cityId.
	 */
	String provinceId, provinceName, cityId, cityName;
	/**
	 * Set only when a county is tapped, and passed separately to the send worker.
	 */
	String countyId = "";

	/**
	 * Flat region list: 2-character ids are provinces, 4-character ids are cities and 6-character
	 * ids are counties, each starting with its parent's id.
	 */
	private List<FyProvince> provinces = new ArrayList<FyProvince>(); // 初始下拉列表
	/**
	 * Only the 2-character-id entries of provinces; rebuilt in onCreate and after a city/county
	 * download.
	 */
	private List<FyProvince> trueProvinces = new ArrayList<FyProvince>(); // 要显示的下拉列表
	private List<FyProvince> cityProvinces = new ArrayList<FyProvince>(); // 市下拉列表
	private List<FyProvince> countyProvinces = new ArrayList<FyProvince>(); // 区县下拉列表
	
	/**
	 * Gates for selectcity and selectcounty, where 1 means allowed. They start at 1 so a restored
	 * province can be used without reselecting; onCreate sets both to 0 when no province is
	 * stored.
	 */
	int provinceSelected = 1, citySelected = 1;

	/**
	 * Generated in SendCustInfo and reused by AddCustomer, so the local row carries the same id
	 * that was sent.
	 */
	private String _custId;
	/**
	 * Kind and grade codes stay null until their dialogs are tapped, and SendCustInfo refuses to
	 * send while either is null or empty.
	 */
	private String _kindCode;
	private String _gradeCode;
	private QCHttpMsg _hmsg;
	/**
	 * Created by whichever method starts a worker, and dismissed by that worker's handler.
	 */
	private ProgressDialog _pd;
	private final static int MENU_LOADKIND = 3;
	private final static int MENU_LOADGRADE = 4;

	private DialogInterface.OnClickListener kindClickListener = new DialogInterface.OnClickListener()           //对话框
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// which indexes the label array that SelectCustKind built from getKindList in the same
			// order, so it picks the matching entry.
			TBCustKind ck = FDocument.Instance().getKindList().get(which);
			_textBoxCustomerKind.setText(ck.getComment());
			_kindCode = ck.getCode();
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener gradeClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// Same index mapping as the kind listener, using getGradeList.
			TBCustGrade cg = FDocument.Instance().getGradeList().get(which);
			_textBoxCustomerGrade.setText(cg.getComment());
			_gradeCode = cg.getCode();
			dialog.dismiss();
		}
	};
	/**
	 * Handler for the send worker. It is created with the activity, so handleMessage runs on the
	 * UI thread. A what of 0 counts as success: the region is saved and the customer is added
	 * locally; any other value shows the text stored under "error".
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			_pd.dismiss();

			if (msg.what == 0)
			{
				// Ids come from the fields, but names come from the text boxes, so onCreate can
				// later restore both.
				editor.putString("FOLLOWME_FCMY_PROVINCEID",
						provinceId);
				editor.putString("FOLLOWME_FCMY_PROVINCENAME",
						_textBoxProvince.getText().toString());
				editor.putString("FOLLOWME_FCMY_CITYID",
						cityId);
				editor.putString("FOLLOWME_FCMY_CITYNAME",
						_textBoxCity.getText().toString());
				// The region is saved before AddCustomer, so it is stored even though the activity
				// then closes.
				editor.commit();
				AddCustomer();
			} else
				ShowAlertBox(msg.getData().getString("error"));
		}
	};
	/**
	 * Shared by the kind and grade downloads; it shows the "error" text without looking at what.
	 */
	private Handler downLoadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			_pd.dismiss();

			ShowAlertBox(msg.getData().getString("error"));
		}
	};
	/**
	 * On success, reloads the whole region list from the database and rebuilds trueProvinces. The
	 * user must open the city dialog again to see the new entries.
	 */
	private Handler cityCountyDownLoadHandler = new Handler() // 下载市 县
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			_pd.dismiss();

			if (msg.what == 0)
			{
				provinces.clear();
				DBHelper dbh = new DBHelper(FrmCustAdd.this);
				dbh.ProvinceGet(provinces);
				dbh.CleanUp();
				
				trueProvinces.clear();
				for (int i = 0; i < provinces.size(); i++) {
					FyProvince fyProvince = provinces.get(i);
					// For example, ids "12" are kept while "1203" and "120305" are skipped.
					if (fyProvince.getId().length() == 2) {
						trueProvinces.add(fyProvince);
					}
				}
				ShowAlertBox("下载成功,请重新选择");
				
			} else
				ShowAlertBox(msg.getData().getString("error"));
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frmcustadd);
		
		preferences=this. getSharedPreferences("FOLLOWME_REGION",
				Context.MODE_PRIVATE);
		editor=preferences.edit();
		provinceId=preferences.getString("FOLLOWME_FCMY_PROVINCEID", "");
		provinceName=preferences.getString("FOLLOWME_FCMY_PROVINCENAME", "");
		cityId=preferences.getString("FOLLOWME_FCMY_CITYID", "");
		cityName=preferences.getString("FOLLOWME_FCMY_CITYNAME", "");
		// With no stored province, both gates close, so the city and county dialogs ask for a
		// province first.
		if(provinceId.equals("")||provinceName.equals("")) {
			provinceSelected=0;
			citySelected=0;
		} 
		
		// Starts from the list held by FDocument. If it has no 2-character ids, trueProvinces
		// stays empty and selectprovince shows an alert instead of a dialog.
		provinces = FDocument.Instance().getFyProvinces();
		for (int i = 0; i < provinces.size(); i++) {
			FyProvince fyProvince = provinces.get(i);
			if (fyProvince.getId().length() == 2) {
				trueProvinces.add(fyProvince);
			}
		}
		
		InitializeComponent();
	}

	/**
	 * Binds views, prefills province and city, and makes this activity the click listener of the
	 * seven buttons. Four fields are hidden and set to "0" so the second completeness check in
	 * SendCustInfo passes without input. The position box shows longitude,latitude in degrees: the
	 * stored ints are millionths, so 116397000 shows as 116.397.
	 */
	private void InitializeComponent()
	{
		_textBoxCustomerName = (EditText)findViewById(R.id.custadd_name);
		_textBoxCustomerKind = (EditText)findViewById(R.id.custadd_kindtext);
		_textBoxCustomerGrade = (EditText)findViewById(R.id.custadd_gradetext);
		_textBoxAddress = (EditText)findViewById(R.id.custadd_address);
		_textBoxLinkMan = (EditText)findViewById(R.id.custadd_linkman);
		_textBoxShopmanEditText=(EditText)findViewById(R.id.shopmanedittext);
		_textBoxLinkTel = (EditText)findViewById(R.id.custadd_linktel);
		_textBoxCustPos = (EditText)findViewById(R.id.custadd_curpos);
		_textBoxFax=(EditText)findViewById(R.id.faxedittext);
		_textBoxhomeTel=(EditText)findViewById(R.id.hometeledittext);
		_textBoxYearMoney=(EditText)findViewById(R.id.moneyedittext);
		_textBoxYearMoney.setVisibility(View.GONE);
		_textBoxYearMoney.setText("0");
		_textBoxworkArea=(EditText)findViewById(R.id.areaedittext);
		_textBoxworkArea.setVisibility(View.GONE);
		_textBoxworkArea.setText("0");
		_textBoxEngineer=(EditText)findViewById(R.id.peopleNoedittext);
		_textBoxEngineer.setVisibility(View.GONE);
		_textBoxEngineer.setText("0");
		_textBoxBedCount=(EditText)findViewById(R.id.bedNoedittext);
		_textBoxBedCount.setVisibility(View.GONE);
		_textBoxBedCount.setText("0");
		_textBoxProductOne=(EditText)findViewById(R.id.managerBrandedittext);
		_textBoxProductTwo=(EditText)findViewById(R.id.managerOtherBrandedittext);
		
		_textBoxProvince=(EditText)findViewById(R.id.custadd_province);
		_textBoxCity=(EditText)findViewById(R.id.custadd_city);
		_textBoxCounty=(EditText)findViewById(R.id.custadd_county);
		_textBoxBirthDay=(EditText)findViewById(R.id.birthdayedittext);
		
		_textBoxProvince.setText(provinceName);
		_textBoxCity.setText(cityName);
		
		String posString = FDocument.Instance().getCurrentPos().getLongitude() / 1000000d + ","
				+ FDocument.Instance().getCurrentPos().getLatitude() / 1000000d;
		_textBoxCustPos.setText(posString);

		_btSelectKind = (Button)findViewById(R.id.custadd_kindbutton);
		_btSelectGrade = (Button)findViewById(R.id.custadd_gradebutton);
		_btSend = (Button)findViewById(R.id.custadd_send);
		_btCancel = (Button)findViewById(R.id.custadd_cancel);
		_btMap = (Button)findViewById(R.id.custadd_showmap);
		_selectTime=(Button)findViewById(R.id.selecttimebutton);
		_selectshopmanbirthday=(Button)findViewById(R.id.selectshopmanbirthdaybutton);

		_btSelectKind.setOnClickListener(this);
		_btSelectGrade.setOnClickListener(this);
		_btSend.setOnClickListener(this);
		_btCancel.setOnClickListener(this);
		_btMap.setOnClickListener(this);
		_selectTime.setOnClickListener(this);
		_selectshopmanbirthday.setOnClickListener(this);

	}

	/**
	 * Labels follow getKindList order, so the tapped index matches kindClickListener's lookup.
	 * Item 0 appears checked, but nothing is stored until an item is tapped.
	 */
	private void SelectCustKind()                                    //选择客户类型函数
	{
		String[] kindArr = new String[FDocument.Instance().getKindList().size()];
		for (int i = 0; i < kindArr.length; i++)
		{
			kindArr[i] = FDocument.Instance().getKindList().get(i).getComment();
		}
     //弹出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);    
		builder.setTitle("请选择客户类型");
		builder.setSingleChoiceItems(kindArr, 0, kindClickListener);
		builder.setNegativeButton("取消",null);  
		builder.show();
	}

	/**
	 * Same as SelectCustKind, but over getGradeList with gradeClickListener.
	 */
	private void SelectCustGrade()
	{
		String[] gradeArr = new String[FDocument.Instance().getGradeList().size()];
		for (int i = 0; i < gradeArr.length; i++)
		{
			gradeArr[i] = FDocument.Instance().getGradeList().get(i).getComment();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择客户性质");
		builder.setSingleChoiceItems(gradeArr, 0, gradeClickListener);
		builder.setNegativeButton("取消",null);  
		builder.show();
	}

	/**
	 * Buttons are matched by identity against the fields set in InitializeComponent.
	 */
	public void onClick(View v)
	{
		if (v == _btSelectKind)
		{
			SelectCustKind();
		} else if (v == _btSelectGrade)
		{
			SelectCustGrade();
		} else if (v == _btSend)
		{
			SendCustInfo();
		} else if (v == _btCancel)
		{
			ButtonCancel_OnClick();
		} else if (v == _btMap)
		{
			ButtonMap_OnClick();
		} else if(v==_selectTime){
			ButtonSelectTime_OnClick();
		}else if(v==_selectshopmanbirthday){
			ButtonSelectShopmanBirthday_OnClick();
		}
	}
	/**
	 * Opens at today's date and writes the pick into _textBoxShopmanEditText, which is sent as the
	 * shop-man birthday. The format is year-month-day without zero padding; picker months start at
	 * 0, so month 2, day 5 becomes "Y-3-5".
	 */
	private void ButtonSelectShopmanBirthday_OnClick(){
	    Calendar c = Calendar.getInstance();
		new DatePickerDialog(FrmCustAdd.this,new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				_textBoxShopmanEditText.setText(year +"-"+ (month + 1) +"-"+ dayOfMonth); 
			}
	    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();  
	}
	/**
	 * Same format as the shop-man picker, but it fills _textBoxBirthDay.
	 */
	private void ButtonSelectTime_OnClick(){
	    Calendar c = Calendar.getInstance();
		new DatePickerDialog(FrmCustAdd.this,new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker dp, int year, int month,
				int dayOfMonth) {
			_textBoxBirthDay.setText(year +"-"+ (month + 1) +"-"+ dayOfMonth); 
		}
	    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();   
	}
	private void ButtonCancel_OnClick()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Coordinates are ints in millionths of a degree. The map opens only when the fix lies
	 * strictly inside 74–136 longitude and 17–54 latitude; otherwise the click does nothing, so
	 * 116397000 passes and 0 returns.
	 */
	private void ButtonMap_OnClick()
	{
		int longitude = FDocument.Instance().getCurrentPos().getLongitude();
		int latitude = FDocument.Instance().getCurrentPos().getLatitude();
		if (longitude <= 74000000 || longitude >= 136000000 || latitude <= 17000000 || latitude >= 54000000)
			return;

		Intent i = new Intent(FrmCustAdd.this, FrmMapShow.class);
		i.putExtra("longitude", longitude);
		i.putExtra("latitude", latitude);
		i.putExtra("comment", "当前位置");
		startActivity(i);
	}

	/**
	 * Checks run in order and stop at the first failure with an alert: name, kind, grade,
	 * satellite count, fix age, then two completeness groups. Only then is the customer built and
	 * the worker started; the local save waits for handler.
	 */
	private void SendCustInfo()
	{
		if(_textBoxCustomerName.getText().toString().equals(""))
		{
			ShowAlertBox("请输入客户名称");
			return;
		}
		if(_kindCode == null || _kindCode.equals(""))
		{
			ShowAlertBox("请选择客户类型");
			return;
		}
		if(_gradeCode == null || _gradeCode.equals(""))
		{
			ShowAlertBox("请选择客户性质");
			return;
		}
		if(FDocument.Instance().getCurrentPos().getStarNum() == 0)
		{
			ShowAlertBox("没有定位信息");
			return;
		}	
		// A fix older than 1,800,000 ms (30 minutes) is rejected; getGTime is compared as epoch
		// milliseconds.
		if(new Date().getTime() - FDocument.Instance().getCurrentPos().getGTime() > 1800000)
		{
			ShowAlertBox("定位信息已过期");
			return;
		}
		if(_textBoxAddress.getText().toString().equals("")||_textBoxProvince.getText().toString().equals("")
				||_textBoxCity.getText().toString().equals("")||_textBoxCounty.getText().toString().equals("")
				||_textBoxBirthDay.getText().toString().equals("")||_textBoxLinkMan.getText().toString().equals("")
				||_textBoxShopmanEditText.getText().toString().equals("")||_textBoxLinkTel.getText().toString().equals("")
				||_textBoxFax.getText().toString().equals("")||_textBoxhomeTel.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
			return;
		}
		
		// The first four fields here hold "0" from InitializeComponent and are hidden, so only the
		// two brand fields can normally fail.
		if(_textBoxYearMoney.getText().toString().equals("")||_textBoxworkArea.getText().toString().equals("")||_textBoxEngineer.getText().toString().equals("")
				||_textBoxBedCount.getText().toString().equals("")||_textBoxProductOne.getText().toString().equals("")||_textBoxProductTwo.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
			return;
		}

		// A new id is made on each attempt, so a retry after a failed send uses a different id.
		_custId = UUID.randomUUID().toString();
		TBCustomer customer = new TBCustomer();
		customer.setId(_custId);
		customer.setName(_textBoxCustomerName.getText().toString());
		customer.setKindCode(_kindCode);
		customer.setGradeCode(_gradeCode);
		customer.setAddress(_textBoxAddress.getText().toString());
		customer.setLinkMan(_textBoxLinkMan.getText().toString());
		customer.setShopManBirthDay(_textBoxShopmanEditText.getText().toString());
		customer.setLinkTel(_textBoxLinkTel.getText().toString());
		customer.setGradeComment(_textBoxCustomerGrade.getText().toString());
		customer.setKindComment(_textBoxCustomerKind.getText().toString());
		customer.setFax(_textBoxFax.getText().toString());
		customer.setHometel(_textBoxhomeTel.getText().toString());
		customer.setMoney(_textBoxYearMoney.getText().toString());
		customer.setArea(_textBoxworkArea.getText().toString());
		customer.setPeopleNo(_textBoxEngineer.getText().toString());
		customer.setBedNo(_textBoxBedCount.getText().toString());
		customer.setManagerBrand(_textBoxProductOne.getText().toString());
		customer.setManagerOtherBrand(_textBoxProductTwo.getText().toString());
		customer.setLongitude(FDocument.Instance().getCurrentPos().getLongitude());
		customer.setLatitude(FDocument.Instance().getCurrentPos().getLatitude());
		
		customer.setProvince(_textBoxProvince.getText().toString());
		customer.setCity(_textBoxCity.getText().toString());
		customer.setCounty(_textBoxCounty.getText().toString());
		customer.setBirthday(_textBoxBirthDay.getText().toString());
		
		_hmsg = new QCHttpMsg();
		// countyId travels beside the customer, which carries only the county name.
		WQSendCustomer st = new WQSendCustomer(_hmsg, handler, customer, countyId);
		st.start();

		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在发送...");
		_pd.show();
	}

	/**
	 * Runs only from handler after a what of 0. It rebuilds the customer from the current fields
	 * with an empty photo url, writes it to the database, then appends it to FDocument's list. The
	 * final alert closes the activity.
	 */
	private void AddCustomer()
	{
		
		TBCustomer customer = new TBCustomer();
		customer.setId(_custId);
		customer.setName(_textBoxCustomerName.getText().toString());
		customer.setAddress(_textBoxAddress.getText().toString());
		customer.setLinkMan(_textBoxLinkMan.getText().toString());
		customer.setShopManBirthDay(_textBoxShopmanEditText.getText().toString());
		customer.setLinkTel(_textBoxLinkTel.getText().toString());
		customer.setLongitude(FDocument.Instance().getCurrentPos().getLongitude());
		customer.setLatitude(FDocument.Instance().getCurrentPos().getLatitude());
		customer.setKindCode(_kindCode);
		customer.setGradeCode(_gradeCode);
		customer.setPhotoUrl("");
		customer.setGradeComment(_textBoxCustomerGrade.getText().toString());
		customer.setKindComment(_textBoxCustomerKind.getText().toString());
		customer.setFax(_textBoxFax.getText().toString());
		customer.setHometel(_textBoxhomeTel.getText().toString());
		customer.setMoney(_textBoxYearMoney.getText().toString());
		customer.setArea(_textBoxworkArea.getText().toString());
		customer.setPeopleNo(_textBoxEngineer.getText().toString());
		customer.setBedNo(_textBoxBedCount.getText().toString());
		customer.setManagerBrand(_textBoxProductOne.getText().toString());
		customer.setManagerOtherBrand(_textBoxProductTwo.getText().toString());
		
		customer.setProvince(_textBoxProvince.getText().toString());
		customer.setCity(_textBoxCity.getText().toString());
		customer.setCounty(_textBoxCounty.getText().toString());
		customer.setBirthday(_textBoxBirthDay.getText().toString());
		
		DBHelper dbh = new DBHelper(this);
		dbh.CustomerAdd(customer);
		dbh.CleanUp();

		// Keeps the shared list matching the database row just written.
		FDocument.Instance().getCustomerList().add(customer);

		ShowAlertBoxExit("上报成功");
	}

	/**
	 * Information only; the activity stays open after OK.
	 */
	private void ShowAlertBox(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(msg);
		builder.setTitle("外勤助手");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * The activity finishes only when OK is pressed.
	 */
	private void ShowAlertBoxExit(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(msg);
		builder.setTitle("外勤助手");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)  
	{
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_LOADKIND, 0, "下载客户类型");
		menu.add(0, MENU_LOADGRADE, 0, "下载客户等级");

		return true;
	}

	@Override	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_LOADKIND:
				DownLoadKind();
				break;
			case MENU_LOADGRADE:
				DownLoadGrade();
				break;
		}

		// Returns true for every item, including ids other than the two handled.
		return true;
	}

	/**
	 * Starts the kind download; its outcome arrives at downLoadHandler, which closes _pd.
	 */
	private void DownLoadKind()
	{
		_hmsg = new QCHttpMsg();
		QCSTDLCustKind stkind = new QCSTDLCustKind(_hmsg, this, downLoadHandler);
		stkind.start();

		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.show();
	}

	/**
	 * Same as DownLoadKind, but for grades.
	 */
	private void DownLoadGrade()
	{
		_hmsg = new QCHttpMsg();
		QCSTDLCustGrade stgrade = new QCSTDLCustGrade(_hmsg, this, downLoadHandler);
		stgrade.start();

		_pd = new ProgressDialog(this);
		_pd.setTitle("外勤助手");
		_pd.setMessage("正在下载...");
		_pd.show();
	}
	
	/**
	 * Public with a View parameter, the signature a layout onClick attribute needs. It clears
	 * city, county and cityId first, so an old city cannot pair with a new province.
	 * provinceSelected becomes 1 when the dialog is shown, while provinceId changes only on a tap.
	 */
	public void selectprovince(View v) {
		_textBoxCity.setText("");
		_textBoxCounty.setText("");
		cityId = "";
		
		if (trueProvinces.size()!= 0) {
			final String[] provinceArrayStrings = new String[trueProvinces.size()];
			for (int i = 0; i < trueProvinces.size(); i++) {
				provinceArrayStrings[i] = trueProvinces.get(i).getName();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmCustAdd.this)
					.setTitle("选择省份")
					.setSingleChoiceItems(provinceArrayStrings, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									_textBoxProvince.setText(provinceArrayStrings[which]);
									provinceId = trueProvinces.get(which).getId();
									dialog.cancel();
								}
							});
			builder.create().show();
			provinceSelected = 1;
		} else {
			ShowAlertBox("请先下载省信息");
		}
	}
	
	/**
	 * Keeps 4-character ids that start with provinceId: "12" yields "1203" but not "12" or
	 * "120305". When the province is absent or its text is empty, it only shows an alert.
	 */
	public void selectcity(View v) {
		if (provinceSelected == 0) {
			ShowAlertBox("请先选择省");
		} else {
			if (_textBoxProvince.getText().toString().equals("")) {
				ShowAlertBox("请先选择省");
			} else {
				_textBoxCounty.setText("");
				cityProvinces.clear();
				for (int i = 0; i < provinces.size(); i++) {
					FyProvince fyProvince = provinces.get(i);
					if (fyProvince.getId().startsWith(provinceId)&&fyProvince.getId().length()==4) {
						cityProvinces.add(fyProvince);
					}
				}
				
				// When the province has no cities yet, cities and counties are downloaded for
				// provinceId instead of showing a list. The progress dialog cannot be cancelled,
				// so the user waits for cityCountyDownLoadHandler.
				if (cityProvinces.size() == 0) { // 如没有，下载数据
					_hmsg = new QCHttpMsg();
					// The worker gets provinceId, and cityCountyDownLoadHandler refreshes the
					// lists when it finishes.
					WQDLCityCounty download = new WQDLCityCounty(_hmsg,
							FrmCustAdd.this, provinceId, cityCountyDownLoadHandler);
					download.start();
					_pd = new ProgressDialog(FrmCustAdd.this);
					_pd.setTitle("外勤助手");
					_pd.setMessage("正在下载...");
					_pd.setCancelable(false);
					_pd.show();
					return;
				}
				
				final String[] cityArrayStrings = new String[cityProvinces.size()];
				for (int i = 0; i < cityProvinces.size(); i++) {
					cityArrayStrings[i] = cityProvinces.get(i).getName();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmCustAdd.this)
						.setTitle("选择市")
						.setSingleChoiceItems(cityArrayStrings, 0,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										_textBoxCity.setText(cityArrayStrings[which]);
										cityId=cityProvinces.get(which).getId();
										dialog.cancel();
									}
								});
				builder.create().show();
				// Like the province gate, this opens as soon as the dialog is shown.
				citySelected = 1;
			}
		}
	}
	
	/**
	 * Needs a non-empty cityId and keeps 6-character ids that start with it, so "1203" yields
	 * "120305". Unlike selectcity, it never downloads; an empty match gives a dialog with no
	 * items.
	 */
	public void selectcounty(View v) {
		if (provinceSelected == 0 || citySelected == 0||cityId.equals("")) {
			ShowAlertBox("请先选择省或市");
		} else {
			countyProvinces.clear();
			for (int i = 0; i < provinces.size(); i++) {
				FyProvince fyProvince = provinces.get(i);
				if (fyProvince.getId().startsWith(cityId)&&fyProvince.getId().length()==6) {
					countyProvinces.add(fyProvince);
				}
			}
			final String[] countyArrayStrings = new String[countyProvinces
					.size()];
			for (int i = 0; i < countyProvinces.size(); i++) {
				countyArrayStrings[i] = countyProvinces.get(i).getName();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmCustAdd.this).setTitle(
					"选择县").setSingleChoiceItems(countyArrayStrings, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							_textBoxCounty.setText(countyArrayStrings[which]);
							// countyId is picked up by SendCustInfo on the next send.
							countyId = countyProvinces.get(which).getId();
							dialog.cancel();
						}
					});
			builder.create().show();
		}
	}
}
