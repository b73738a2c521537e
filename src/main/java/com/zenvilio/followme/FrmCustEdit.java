/*
 * Edits the customer returned by FDocument's getEditCustomer and sends the changes to a server. On
 * creation the form is filled from that customer and the current position, with coordinates held
 * as integers in millionths of a degree. Sending details validates the form, hands a new
 * TBCustomer to a WQEditCustomerT thread and shows a progress dialog; sendInfoHandler then
 * dismisses it and, on success, writes the fields into the local database through DBHelper before
 * closing. Sending a position works the same way through QCSTCustomerPosition and
 * sendPositionHandler, which reads the outcome from the shared _hmsg field. The photo and map
 * buttons only start other activities with intent extras.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.QCSTCustomerPosition;
import com.zenvilio.followme.communicate.WQEditCustomerT;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.data.TBCustGrade;
import com.zenvilio.followme.data.TBCustKind;
import com.zenvilio.followme.data.TBCustomer;
import com.zenvilio.followme.map.FrmMapShow;
import com.zenvilio.followme.photo.TakeCustomerPhoto;
import com.zenvilio.followme_fcmy.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the click listener for every button, so onClick tells the buttons apart by
 * reference.
 */
public class FrmCustEdit extends Activity implements View.OnClickListener {
	private EditText _textBoxCustomerName;
	private EditText _textBoxCustomerKind;
	private EditText _textBoxCustomerGrade;
	private EditText _textBoxAddress;
	private EditText _textBoxLinkMan;
	private EditText _textBoxLinkTel;
	private EditText _textBoxCustomerPosition;
	private EditText _textBoxCurrentPosition;
	private EditText _textBoxProvince;
	private EditText _textBoxCity;
	private EditText _textBoxCounty;
	private EditText _textBoxBirthDay;
	private EditText _textBoxFax;
	private EditText _textBoxhomeTel;
	private EditText _textBoxYearMoney;
	private EditText _textBoxworkArea;
	private EditText _textBoxEngineer;
	private EditText _textBoxBedCount;
	private EditText _textBoxProductOne;
	private EditText _textBoxProductTwo;
	
	private Button _buttonSendInfo;
	private Button _buttonSendPos;
	private Button _buttonPhoto;
	private Button _buttonCancel;
	private Button _buttonSelectKind;
	private Button _buttonSelectGrade;
	private Button _buttonCustomerPosition;
	private Button _buttonCurrentPosition;
	private Button _selectTime;

    /**
     * Replaced by each send and dismissed by that send's handler, so only one send's dialog is
     * tracked at a time.
     */
    private ProgressDialog _pd;

    /**
     * A new instance is made for each position or info send; sendPositionHandler reads success and
     * error from whichever instance was assigned last.
     */
    private QCHttpMsg _hmsg;
    /**
     * Filled into the form on create, and updated and saved to the database only after the server
     * accepts a change.
     */
    private TBCustomer _editCustomer;
    /**
     * Start from the customer's own codes and change only when a kind or grade is picked from the
     * dialogs; SendCustomerInfo refuses null or empty values.
     */
    private String _kindCode;
    private String _gradeCode;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.frmcustedit);
        InitializeComponent();
    }
	
	/**
	 * Looks up every view, registers the click listener and copies each customer field into its
	 * text box. Positions are shown as degrees by dividing the stored integer by 1E06, so a stored
	 * longitude of 116400000 is shown as "116.4". The kind and grade boxes show the comments that
	 * FDocument gives for the codes, while the codes themselves stay in _kindCode and _gradeCode.
	 */
	private void InitializeComponent(){
		_buttonSendInfo= (Button)findViewById(R.id.custedit_sendinfo);
		_buttonSendPos= (Button)findViewById(R.id.custedit_sendpos);
		_buttonPhoto= (Button)findViewById(R.id.custedit_custphoto);
		_buttonCancel= (Button)findViewById(R.id.custedit_cancel);
		_buttonSelectKind= (Button)findViewById(R.id.custedit_kindbutton);
		_buttonSelectGrade= (Button)findViewById(R.id.custedit_gradebutton);
		_buttonCustomerPosition= (Button)findViewById(R.id.custedit_custposbutton);
		_buttonCurrentPosition= (Button)findViewById(R.id.custedit_curposbutton);
		_selectTime= (Button)findViewById(R.id.selecttimebutton);
		_buttonSendInfo.setOnClickListener(this);
		_buttonSendPos.setOnClickListener(this);
		_buttonPhoto.setOnClickListener(this);
		_buttonCancel.setOnClickListener(this);
		_buttonSelectKind.setOnClickListener(this);
		_buttonSelectGrade.setOnClickListener(this);
		_buttonCustomerPosition.setOnClickListener(this);
		_buttonCurrentPosition.setOnClickListener(this);
		_selectTime.setOnClickListener(this);
		_textBoxCustomerName= (EditText)findViewById(R.id.custedit_name);
		_textBoxCustomerKind= (EditText)findViewById(R.id.custedit_kindtext);
		_textBoxCustomerGrade= (EditText)findViewById(R.id.custedit_gradetext);
		_textBoxAddress= (EditText)findViewById(R.id.custedit_address);
		_textBoxLinkMan= (EditText)findViewById(R.id.custedit_linkman);
		_textBoxLinkTel= (EditText)findViewById(R.id.custedit_linktel);
		_textBoxCustomerPosition= (EditText)findViewById(R.id.custedit_custpos);
		_textBoxCurrentPosition= (EditText)findViewById(R.id.custedit_curpos);
		
		_textBoxFax=(EditText)findViewById(R.id.faxedittext);
		_textBoxhomeTel=(EditText)findViewById(R.id.hometeledittext);
		_textBoxYearMoney=(EditText)findViewById(R.id.moneyedittext);
		_textBoxworkArea=(EditText)findViewById(R.id.areaedittext);
		_textBoxEngineer=(EditText)findViewById(R.id.peopleNoedittext);
		_textBoxBedCount=(EditText)findViewById(R.id.bedNoedittext);
		_textBoxProductOne=(EditText)findViewById(R.id.managerBrandedittext);
		_textBoxProductTwo=(EditText)findViewById(R.id.managerOtherBrandedittext);
		_textBoxProvince=(EditText)findViewById(R.id.custedit_province);
		_textBoxCity=(EditText)findViewById(R.id.custedit_city);
		_textBoxCounty=(EditText)findViewById(R.id.custedit_county);
		_textBoxBirthDay=(EditText)findViewById(R.id.birthdayedittext);
		
		_editCustomer = FDocument.Instance().getEditCustomer();
    	_kindCode = _editCustomer.getKindCode();
    	_gradeCode = _editCustomer.getGradeCode();
    	_textBoxCustomerName.setText(_editCustomer.getName());
		_textBoxCustomerKind.setText(FDocument.Instance().getKindComment(_editCustomer.getKindCode()));
		_textBoxCustomerGrade.setText(FDocument.Instance().getGradeComment(_editCustomer.getGradeCode()));
		_textBoxAddress.setText(_editCustomer.getAddress());
		_textBoxLinkMan.setText(_editCustomer.getLinkMan());
		_textBoxLinkTel.setText(_editCustomer.getLinkTel());
		
		_textBoxFax.setText(_editCustomer.getFax());
		_textBoxhomeTel.setText(_editCustomer.getHometel());
		_textBoxYearMoney.setText(_editCustomer.getMoney());
		_textBoxworkArea.setText(_editCustomer.getArea());
		_textBoxEngineer.setText(_editCustomer.getPeopleNo());
		_textBoxBedCount.setText(_editCustomer.getBedNo());
		_textBoxProductOne.setText(_editCustomer.getManagerBrand());
		_textBoxProductTwo.setText(_editCustomer.getManagerOtherBrand());
		_textBoxProvince.setText(_editCustomer.getProvince());
		_textBoxCity.setText(_editCustomer.getCity());
		_textBoxCounty.setText(_editCustomer.getCounty());
		_textBoxBirthDay.setText(_editCustomer.getBirthday());
		
		String custpos = _editCustomer.getLongitude()/1E06 + "," + _editCustomer.getLatitude()/1E06;
		_textBoxCustomerPosition.setText(custpos);
		String curpos = FDocument.Instance().getCurrentPos().getLongitude()/1E06 + "," + FDocument.Instance().getCurrentPos().getLatitude()/1E06;
		_textBoxCurrentPosition.setText(curpos);
	}

	/**
	 * Views not matched here are ignored.
	 */
	public void onClick(View v) {
    	if(v == _buttonSendInfo){
    		ButtonSendInfo_OnClick();
    	}else if(v == _buttonCancel){
    		ButtonCancel_OnClick();
    	}else if(v == _buttonSelectKind){
    		ButtonSelectKind_OnClick();
    	}else if(v == _buttonSelectGrade){
    		ButtonSelectGrade_OnClick();
    	}else if(v == _buttonCustomerPosition){
    		ButtonCustomerPosition_OnClick();
    	}else if(v == _buttonCurrentPosition){
    		ButtonCurrentPosition_OnClick();
        }else if(v == _buttonPhoto){
            ButtonPhoto_OnClick();
        }else if(v == _buttonSendPos){
    		ButtonSendPos_OnClick();
    	}else if(v == _selectTime){
    		ButtonSelectTime_OnClick();
    	}
    }
    
    private void ButtonSelectTime_OnClick(){
    	// The picker opens on today's date, not on the birthday already in the box.
    	final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// DatePicker months start at zero, so month index 2 is written as 3; the parts are
				// joined with "-" and not zero-padded.
				_textBoxBirthDay.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-")
								.append(dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
    
    private void ButtonSendInfo_OnClick(){
    	SendCustomerInfo();
    }
    
    private void ButtonSendPos_OnClick(){
    	SendCustomerPosition();
    }
    
    private void ButtonPhoto_OnClick(){
    	Intent intent = new Intent(this,TakeCustomerPhoto.class);
    	// Sends the current position in its integer units and the customer id, so the photo screen
    	// gets the customer's id rather than the form's unsent values.
    	intent.putExtra("longitude",FDocument.Instance().getCurrentPos().getLongitude()); 
    	intent.putExtra("latitude",FDocument.Instance().getCurrentPos().getLatitude());
        intent.putExtra("custid",_editCustomer.getId());
    	startActivity(intent);
    }

    //点击返回
    private void ButtonCancel_OnClick(){
    	// Tells the caller that nothing was saved; changes already sent stay saved.
    	this.setResult(RESULT_CANCELED);
    	this.finish();
    }

    //点击选择客户类型按钮
    private void ButtonSelectKind_OnClick(){
    	SelectCustKind();
    }
    
    //点击选择客户性质按钮
    private void ButtonSelectGrade_OnClick(){
    	SelectCustGrade();
    }

    //点击查看客户位置
    private void ButtonCustomerPosition_OnClick(){
    	int longitude = _editCustomer.getLongitude();
    	int latitude = _editCustomer.getLatitude();
    	// Bounds are exclusive and in millionths of a degree: longitude 74 to 136 and latitude 17
    	// to 54 degrees. A customer with no stored position, where both values are 0, fails the
    	// check, and the click does nothing.
    	if(longitude>74000000&&longitude<136000000&&latitude>17000000&&latitude<54000000){
    		Intent intent = new Intent(this,FrmMapShow.class);
    		intent.putExtra("longitude",longitude); 
        	intent.putExtra("latitude",latitude);
        	intent.putExtra("comment", "客户位置");
        	startActivity(intent);
		}
    }
    
    //点击查看当前位置
    private void ButtonCurrentPosition_OnClick(){
    	int longitude = FDocument.Instance().getCurrentPos().getLongitude();
    	int latitude = FDocument.Instance().getCurrentPos().getLatitude();
    	// Uses the same bounds as the customer position check; outside them no map is opened and
    	// no message is shown.
    	if(longitude>74000000&&longitude<136000000&&latitude>17000000&&latitude<54000000){
    		Intent intent = new Intent(this,FrmMapShow.class);
    		intent.putExtra("longitude",longitude); 
        	intent.putExtra("latitude",latitude);
        	intent.putExtra("comment", "当前位置");
        	startActivity(intent);
		}
    }

    private DialogInterface.OnClickListener kindClickListener=new DialogInterface.OnClickListener(){
    	public void onClick(DialogInterface dialog,int which){
    		// which is an index into getKindList, and it matches because SelectCustKind builds the
    		// choice labels in the same list order.
    		TBCustKind kind = FDocument.Instance().getKindList().get(which);
    		_textBoxCustomerKind.setText(kind.getComment());
    		_kindCode = kind.getCode();
    		dialog.dismiss();
    	}
    };
    //选择客户类型
    private void SelectCustKind(){
    	// getKindList is called once for the size and again for each item, so the list must not
    	// change while the labels are built.
    	String[] kindArr = new String[FDocument.Instance().getKindList().size()];
    	for(int i=0;i<kindArr.length;i++){
    		kindArr[i] = FDocument.Instance().getKindList().get(i).getComment();
    	}
    	AlertDialog.Builder  builder = new AlertDialog.Builder(this);
    	builder.setTitle("请选择客户类型");
    	// Item 0 is preselected whatever the current kind is, but the listener runs only on a tap,
    	// so cancelling leaves _kindCode as it was.
    	builder.setSingleChoiceItems(kindArr,0,kindClickListener);
    	builder.setNegativeButton("取消",null);
    	builder.show();  
    }

    /**
     * Same index rule as kindClickListener, against getGradeList.
     */
    private DialogInterface.OnClickListener gradeClickListener=new DialogInterface.OnClickListener(){
    	public void onClick(DialogInterface dialog,int which){
    		TBCustGrade grade = FDocument.Instance().getGradeList().get(which);
    		_textBoxCustomerGrade.setText(grade.getComment());
    		_gradeCode = grade.getCode();
    		dialog.dismiss();
    	}
    };
    //选择客户性质
    private void SelectCustGrade(){
    	// Builds the grade labels in getGradeList order, because gradeClickListener maps the
    	// tapped index back to that list.
    	String[] gradeArr = new String[FDocument.Instance().getGradeList().size()];
    	for(int i=0;i<gradeArr.length;i++){
    		gradeArr[i] = FDocument.Instance().getGradeList().get(i).getComment();
    	}
    	AlertDialog.Builder  builder = new AlertDialog.Builder(this);
    	builder.setTitle("请选择客户性质");
    	builder.setSingleChoiceItems(gradeArr,0,gradeClickListener);
    	builder.setNegativeButton("取消",null);
    	builder.show();  
    }
    
    //发送客户信息
    private void SendCustomerInfo(){
		// The checks run in order, and the first failure shows its message and returns without
		// sending.
		if(_textBoxCustomerName.getText().toString().equals("")){
    		ShowAlertBox("请输入客户名称");
    		return;
    	}
    	if(_kindCode==null||_kindCode.equals("")){
    		ShowAlertBox("请选择客户类型");
    		return;
    	}
    	if(_gradeCode==null||_gradeCode.equals("")){
    		ShowAlertBox("请选择客户性质");
    		return;
    	}
    	// A star count of 0 is taken to mean there is no position fix.
    	if(FDocument.Instance().getCurrentPos().getStarNum()==0){
    		ShowAlertBox("没有定位信息");
    		return;
    	}
	 	
		Date currentTime = new Date();  
	 	
		// 1000*60*30 is 1,800,000 ms, so the fix must be under 30 minutes old, measured from
		// getGTime against the device clock in milliseconds.
		if((currentTime.getTime()-FDocument.Instance().getCurrentPos().getGTime())>1000*60*30){
			ShowAlertBox("定位信息已过期");
    		return;
	 	}
		
		// From here every text field is required, and each empty one gets the same generic
		// message; whitespace-only text passes because only an exact empty string is refused.
		if(_textBoxAddress.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxProvince.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxCity.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxCounty.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxBirthDay.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
	 	if(_textBoxLinkMan.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxLinkTel.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxFax.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxhomeTel.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxYearMoney.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxworkArea.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxEngineer.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxBedCount.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}
		if(_textBoxProductOne.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}	
		if(_textBoxProductTwo.getText().toString().equals(""))
		{
			ShowAlertBox("您还有信息未填写，请填写");
    		return;
		}	
		 
    	// A separate object is sent, so _editCustomer and the local database stay unchanged if the
    	// server rejects the edit.
    	TBCustomer customer = new TBCustomer();
    	customer.setId(_editCustomer.getId());
    	customer.setName(_textBoxCustomerName.getText().toString());
    	customer.setKindCode(_kindCode);
    	customer.setGradeCode(_gradeCode);
    	customer.setAddress(_textBoxAddress.getText().toString());
    	customer.setLinkMan(_textBoxLinkMan.getText().toString());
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
    	customer.setProvince(_textBoxProvince.getText().toString());
    	customer.setCity(_textBoxCity.getText().toString());
    	customer.setCounty(_textBoxCounty.getText().toString());
		customer.setBirthday(_textBoxBirthDay.getText().toString());
    	
    	_hmsg=new QCHttpMsg();
    	
    	// The thread reports back through sendInfoHandler, which runs on the thread that created
    	// it.
    	WQEditCustomerT st = new WQEditCustomerT(_hmsg,sendInfoHandler,customer);
    	st.start();
    	
    	// While this dialog is showing, sendInfoHandler is what dismisses it.
    	_pd = new ProgressDialog(this);
    	_pd.setTitle("外勤助手");
    	_pd.setMessage("正在发送...");
    	_pd.show();
    }
    
    private Handler sendInfoHandler = new Handler(){
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);
            _pd.dismiss();
            // A what of 0 means success. Any other value reads the text under the "error" key,
            // shows it and closes the screen when it is confirmed.
            if(msg.what==0){
            	EditCustomer();
            }else{
            	String error = msg.getData().getString("error");
            	ShowAlertBoxExit(error);
            }
        }
    };
    //发送客户定位信息
    private void SendCustomerPosition(){
    	// A longitude or latitude of 0 counts as no fix, and confirming the message closes the
    	// screen.
    	if(FDocument.Instance().getCurrentPos().getLongitude()==0||FDocument.Instance().getCurrentPos().getLatitude()==0){
    		ShowAlertBoxExit("当前没有定位数据或定位数据无效");
    		return;
    	}
    	// A position can be set only while both stored coordinates are 0; if either is non-zero
    	// the send is refused.
    	if(_editCustomer.getLongitude()!=0||_editCustomer.getLatitude()!=0){
    		ShowAlertBox("当前客户已有经纬度无法再次修改经纬度，若真要修改请联系管理员");
    		return;
    	}
    	// Copies the current fix into a new QCGpsPos, so the sending thread gets the values from
    	// this moment.
    	QCGpsPos cp = new QCGpsPos(FDocument.Instance().getCurrentPos().getStarNum(),
				FDocument.Instance().getCurrentPos().getGTime(),
				FDocument.Instance().getCurrentPos().getLongitude(),
				FDocument.Instance().getCurrentPos().getLatitude(),
				FDocument.Instance().getCurrentPos().getSpeed()
			);
    	// Only the id and the name go with the position; no other form fields are sent.
    	TBCustomer customer = new TBCustomer();
    	customer.setId(_editCustomer.getId());
    	customer.setName(_editCustomer.getName());
    	
    	_hmsg=new QCHttpMsg();
    	
    	// The argument order here differs from WQEditCustomerT: position, customer, handler and
    	// then the message holder.
    	QCSTCustomerPosition st = new QCSTCustomerPosition(cp,customer,sendPositionHandler,_hmsg);
    	st.start();
    	
    	_pd = new ProgressDialog(this);
    	_pd.setTitle("外勤助手");
    	_pd.setMessage("正在发送...");
    	_pd.show();
    }

    private Handler sendPositionHandler = new Handler(){
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);
            _pd.dismiss();
            // The result comes from _hmsg and not from the Message. A failure closes the screen
            // after it is confirmed, while a success stays on the form.
            if(!_hmsg.getSuccess()){
            	ShowAlertBoxExit(_hmsg.getError());
            }else{
            	EditCustomerPosition();
            }
        }
    };
    
    //修改数据库中客户资料
    private void EditCustomer(){
    	// Copies the same form fields that SendCustomerInfo sent, so the local record matches what
    	// the server accepted.
    	_editCustomer.setName(_textBoxCustomerName.getText().toString());
    	_editCustomer.setKindCode(_kindCode);
    	_editCustomer.setGradeCode(_gradeCode);
    	_editCustomer.setAddress(_textBoxAddress.getText().toString());
    	_editCustomer.setLinkMan(_textBoxLinkMan.getText().toString());
    	_editCustomer.setLinkTel(_textBoxLinkTel.getText().toString());
    	_editCustomer.setGradeComment(_textBoxCustomerGrade.getText().toString());
    	_editCustomer.setKindComment(_textBoxCustomerKind.getText().toString());
    	_editCustomer.setFax(_textBoxFax.getText().toString());
    	_editCustomer.setHometel(_textBoxhomeTel.getText().toString());
    	_editCustomer.setMoney(_textBoxYearMoney.getText().toString());
    	_editCustomer.setArea(_textBoxworkArea.getText().toString());
    	_editCustomer.setPeopleNo(_textBoxEngineer.getText().toString());
    	_editCustomer.setBedNo(_textBoxBedCount.getText().toString());
    	_editCustomer.setManagerBrand(_textBoxProductOne.getText().toString());
    	_editCustomer.setManagerOtherBrand(_textBoxProductTwo.getText().toString());
    	
    	_editCustomer.setProvince(_textBoxProvince.getText().toString());
    	_editCustomer.setCity(_textBoxCity.getText().toString());
    	_editCustomer.setCounty(_textBoxCounty.getText().toString());
		_editCustomer.setBirthday(_textBoxBirthDay.getText().toString());
    	
    	DBHelper dbh = new DBHelper(this);
    	// CleanUp runs after the edit.
    	dbh.CustomerEdit(_editCustomer);
    	dbh.CleanUp();
    	// The confirmation closes the screen, so the user goes back to the caller after a
    	// successful edit.
    	ShowAlertBoxExit("修改成功！");
    }
    
    //修改数据库中客户位置
    private void EditCustomerPosition(){
    	// Reads the current position again at this point instead of reusing the QCGpsPos that was
    	// sent.
    	_editCustomer.setLongitude(FDocument.Instance().getCurrentPos().getLongitude());
    	_editCustomer.setLatitude(FDocument.Instance().getCurrentPos().getLatitude());
    	DBHelper dbh = new DBHelper(this);
    	dbh.CustomerEditPos(_editCustomer);
    	dbh.CleanUp();
    	// Unlike the details edit, the screen stays open so the user can go on editing.
    	ShowAlertBox("位置修改成功");
    }
    
    //显示消息
    private void ShowAlertBox(String msg){
    	// Confirming only closes the dialog; the activity stays open.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
		});
		builder.create().show();
    }
    
    //显示消息
    private void ShowAlertBoxExit(String msg){
		// Confirming also finishes the activity, and both the success and the error paths of the
		// sends end here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					FrmCustEdit.this.finish();
			}
		});
		builder.create().show();
    }
}
