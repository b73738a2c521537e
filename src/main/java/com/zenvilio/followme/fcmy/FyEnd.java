/*
 * Collects the costs that close a travel. It builds one amount field per cost kind held by
 * FDocument, and fills the end place by reverse geocoding the current position through the Baidu
 * search listener. The send button validates the input, shows a summary with the total, and on
 * confirmation converts each amount to hundredths, starts a WQTraveEnd request and shows a
 * progress dialog. The reply arrives in sendHandler. On success it stores the travel and its costs
 * in the database and in FDocument, then resets and saves the travel flags.
 */
package com.zenvilio.followme.fcmy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.WQTraveEnd;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyMoney;
import com.zenvilio.followme.data.FyTravelCostKind;
import com.zenvilio.followme.data.FyTravelItem;
import com.zenvilio.followme_fcmy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FyEnd extends Activity {

	private Button fySendButton;
	private Button fyCancelButton;
	private EditText fyEndPlaceEditText;
	private LinearLayout fyEndRoot;
	BMapManager mBMapMan=null;
	MKSearch mSearch=null;
	/**
	 * Rebuilt on each cost confirmation. The same list goes to the WQTraveEnd request and, after a
	 * successful reply, to the database and FDocument.
	 */
	private List<FyMoney> fyMoneys=new ArrayList<FyMoney>();
	private List<FyTravelCostKind> fyCostKinds=new ArrayList<FyTravelCostKind>();
	/**
	 * Parallel to fyCostKinds: index i holds the amount field for cost kind i. The send
	 * validation, the summary lines and the FyMoney building all rely on this pairing.
	 */
	private List<EditText> numEditTexts=new ArrayList<EditText>();
	private ProgressDialog pd;
	private QCHttpMsg _hmsg;
	/**
	 * End time formatted when the costs are confirmed. sendHandler reuses it as the travel item's
	 * end time, so it is set before the request starts.
	 */
	String time;
	/**
	 * Set to 1 when no cost kinds were loaded. That leaves no amount rows and makes the send
	 * button stop at its third check.
	 */
	int needDownLoad=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The map manager must exist before init() runs, because the reverse-geocode search is
		// initialised against it there.
		mBMapMan=new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		setContentView(R.layout.fyend);
		init();
		
	}
	
	@Override
	protected void onDestroy() {
		mBMapMan.destroy();
		super.onDestroy();
	}
	
	private void init()
	{
		// Cost kinds come from the shared FDocument; an empty list means they have not been loaded
		// yet.
		fyCostKinds=FDocument.Instance().getFyTravelCostKinds();
		if(fyCostKinds.size()==0)
		{
			needDownLoad=1;
		}
		fyEndPlaceEditText=(EditText)findViewById(R.id.fyendplaceedittext);
		fyEndRoot=(LinearLayout)findViewById(R.id.fyendroot);
		
		// Each kind gets a horizontal row holding its label and a right-aligned amount field that
		// starts at 0.
		for(int i=0;i<fyCostKinds.size();i++)
		{
			FyTravelCostKind fyTravelCostKind=fyCostKinds.get(i);

			LinearLayout edLinearLayout=new LinearLayout(this);
			edLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			edLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			edLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			fyEndRoot.addView(edLinearLayout);
			
			TextView commentTextView=new TextView(this);
			commentTextView.setText(fyTravelCostKind.getComment().toString()+": ");
			commentTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			commentTextView.setTextSize(18);
			edLinearLayout.addView(commentTextView);
			
			LinearLayout edLinearLayout1=new LinearLayout(this);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, 60, 0);
			edLinearLayout1.setLayoutParams(lp1);
			edLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
			edLinearLayout1.setGravity(Gravity.RIGHT);
			edLinearLayout.addView(edLinearLayout1);
			
			final EditText amountEditText=new EditText(this);
			
			// The amount field has a fixed width of 200 pixels with a 15-pixel left margin.
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(15, 0, 0, 0);
			amountEditText.setLayoutParams(lp);
			amountEditText.setTextSize(18);
			amountEditText.setText("0");
		
			// Digits with an optional decimal point. The two-decimal limit and a lone '.' are
			// checked by the send button instead.
			amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			
			// Clears a 0 when the field gains focus so typing replaces it, and puts 0 back if the
			// field is left blank, so an untouched field still parses as an amount.
			amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
				  
				            
				            public void onFocusChange(View v, boolean hasFocus) { 
				                if(hasFocus&&amountEditText.getText().toString().equals("0"))
				                {
				                	amountEditText.setText("");
				                }
				                if(!hasFocus&&amountEditText.getText().toString().equals(""))
				                {
				                	amountEditText.setText("0");
				                }
				            } 
				        }); 
			
			edLinearLayout1.addView(amountEditText);
			numEditTexts.add(amountEditText);
		}
		
		
		fySendButton=(Button)findViewById(R.id.fysendbutton);
		fyCancelButton=(Button)findViewById(R.id.fycancelbutton);
		fySendButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: a travel must be
				// reported, arrival marked, cost kinds loaded, every amount filled with at most
				// two decimals, then the end place filled.
				if(FDocument.Instance().getUserSet().getIsBuildModel().equals("0"))
				{
					ShowAlertBox("请先上报一个差旅");
					return;
				}
				if(FDocument.Instance().getUserSet().getIsArrive().equals("0"))
				{
					ShowAlertBox("您还未点击到达，请先点击到达再结束本次差旅");
					return;
				}
				if(needDownLoad==1)
				{
					ShowAlertBox("您还未下载差旅费用类型，请去数据下载中进行下载");
					return;
				}
				for(int i=0;i<numEditTexts.size();i++)
				{
					EditText numEditText=numEditTexts.get(i);
					// Empty text or a lone '.' would make Double.parseDouble throw below, so both
					// are rejected here.
					if(numEditText.getText().toString().equals("")||numEditText.getText().toString().equals("."))
					{
						ShowAlertBox("差旅费不允许不填,请填写");
						
						return;
					}
						
					if(hasMoreThanTwoDecimals(numEditText.getText().toString()))
					{
						ShowAlertBox("小数点后只能写两位");
						return;
					}
				}
				
				if(fyEndPlaceEditText.getText().toString().equals(""))
				{
					ShowAlertBox("请先获取当前位置信息");
					return;
				}
				double totalNum=0;
				// One summary line per cost kind plus a last slot for the total; for example,
				// amounts 12.5 and 3 give a total line of 15.5.
				String[] list = new String[fyCostKinds.size()+1];
				for(int i=0;i<fyCostKinds.size();i++)
				{
					FyTravelCostKind fyTravelCostKind=fyCostKinds.get(i);
					list[i] = fyTravelCostKind.getComment()+": "+numEditTexts.get(i).getText().toString()+"元";
					totalNum+=Double.parseDouble(numEditTexts.get(i).getText().toString());
				}
				// Rounded to hundredths, as the amounts are sent, so 0.1 and 0.2 total 0.3.
				list[list.length-1]="总费用: "+Math.round(totalNum*100)/100.0+"元";
				AlertDialog.Builder builder = new AlertDialog.Builder(FyEnd.this); 
				builder.setTitle(" 外勤助手"); 
				// The items get no click listener, so the list only displays the summary.
				builder.setItems(list, null);
				builder.setPositiveButton("费 用 确 认", new DialogInterface.OnClickListener() {        
				public void onClick(DialogInterface dialog, int whichButton) {        
					// Cleared first so that repeated confirmations do not pile up duplicate
					// entries.
					fyMoneys.clear();
					for(int i=0;i<fyCostKinds.size();i++)
					{
						FyMoney fyMoney=new FyMoney();
						fyMoney.setTravelId(FDocument.Instance().getUserSet().getBuildId());
						fyMoney.setCostId(fyCostKinds.get(i).getId());
						fyMoney.setComment(fyCostKinds.get(i).getComment());
						// Amounts are sent as whole hundredths: '12.5' becomes 1250 and '3'
						// becomes 300. The rounding absorbs binary error such as 0.29*100 giving
						// 28.999999999999996.
						fyMoney.setNum(Math.round(Double.parseDouble(numEditTexts.get(i).getText().toString())*100)+"");
						fyMoneys.add(fyMoney);
					}
					_hmsg=new QCHttpMsg();
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					time=sdf.format(new Date());
					String dest=fyEndPlaceEditText.getText().toString();
					// The request gets the build id, the end place text, the end time, the current
					// position and the cost list; it is given sendHandler for its reply.
					WQTraveEnd wqTraveEnd=new WQTraveEnd(_hmsg,sendHandler,FDocument.Instance().getUserSet().getBuildId(),dest,time,FDocument.Instance().getCurrentPos().getLongitude(),FDocument.Instance().getCurrentPos().getLatitude(),fyMoneys);
					wqTraveEnd.start();
					// Shown after the request starts and dismissed by sendHandler when the reply
					// arrives.
					pd=new ProgressDialog(FyEnd.this);
					pd.setTitle("外勤助手");
					pd.setMessage("正在发送...");
					pd.show();	
				}        
				});      
				builder.setNegativeButton("取 消", null);        
				builder.create().show();        
				
			}
			
		});
        //取消按钮：关闭当前界面
		fyCancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
			
		});
		
		//初始化搜索模块，注册事件监听
        mSearch = new MKSearch();
        // Only the address callback does any work; the other search callbacks are left empty.
        mSearch.init(mBMapMan, new MKSearchListener() {
				//在此处理详情页结果
				public void onGetPoiDetailSearchResult(int type, int iError) {
				}
				
				public void onGetAddrResult(MKAddrInfo res, int error) {
					if (error != 0) {
	                    String str = String.format("错误号：%d", error);
	                } else {
	                    //地理编码:通过地址检索坐标点
	                    if (res.type == 0){
	                        String.format("纬度：%f 经度：%f", res.geoPt.getLatitudeE6()/1e6, res.geoPt.getLongitudeE6()/1e6);
	                    }
	                    //反地理编码：通过坐标点检索详细地址及周边poi
	                    if (res.type == 1){
	                        // This is the reverse-geocode result asked for by getendplace. The
	                        // address fills the end place field that the send button requires.
	                        fyEndPlaceEditText.setText(res.strAddr);
	                    }
	                }
				}
				public void onGetDrivingRouteResult(MKDrivingRouteResult res,
						int error) {
					
				}
				public void onGetPoiResult(MKPoiResult res, int type, int error) {
					
				}
				public void onGetTransitRouteResult(MKTransitRouteResult res,
						int error) {
					
				}
				public void onGetWalkingRouteResult(MKWalkingRouteResult res,
						int error) {
					
				}
				
				public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				}

				public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				}

				@Override
				public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
					//在此处理短串请求返回结果.
					
				}

				
		});
	}
	
    /**
     * Shows msg in a dialog whose only button just closes it.
     */
    private void ShowAlertBox(String msg)
	{
		// 定义AlertDialog.Builder对象， 当需要弹出对话框时：
		AlertDialog.Builder builder = new AlertDialog.Builder(FyEnd.this);

		// 设置参数
		builder.setMessage(msg);
		builder.setTitle(" 外勤助手");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    
    /**
     * Same dialog as ShowAlertBox, but confirming it also finishes the screen; it is used after a
     * successful send.
     */
    private void ShowAlertBoxExit(String msg)
	{
		// 定义AlertDialog.Builder对象， 当需要弹出对话框时：
		AlertDialog.Builder builder = new AlertDialog.Builder(FyEnd.this);

		// 设置参数
		builder.setMessage(msg);
		builder.setTitle(" 外勤助手");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
    
	/**
	 * Starts the end-place lookup. The current position is converted from WGS84 to Baidu
	 * coordinates and reverse geocoded, and the address arrives later in onGetAddrResult. The View
	 * argument is not used.
	 */
	public void getendplace(View v){
		Toast.makeText(FyEnd.this, "请稍后正在转换经纬度\n"+FDocument.Instance().getCurrentPos().getLatitude()+","+FDocument.Instance().getCurrentPos().getLongitude(), Toast.LENGTH_SHORT).show();
		GeoPoint ptCenter = new GeoPoint(FDocument.Instance().getCurrentPos().getLatitude(), FDocument.Instance().getCurrentPos().getLongitude()); 
		GeoPoint truePt = CoordinateConvert.fromWgs84ToBaidu(ptCenter);
		mSearch.reverseGeocode(truePt);
		
	}
	
	/**
	 * A what of 0 means success. Any other value carries an 'error' string in the message data,
	 * which is shown in an alert.
	 */
	private Handler sendHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if(msg.what==0)
			{
				ShowAlertBoxExit("上发成功");
				// The finished travel is built from the user settings plus the end time kept in
				// time, then written to the database together with fyMoneys.
				FyTravelItem fyTravelItem=new FyTravelItem();
				fyTravelItem.setFyId(FDocument.Instance().getUserSet().getBuildId());
				fyTravelItem.setFyStartTravelTime(FDocument.Instance().getUserSet().getStartTravelTime());
				fyTravelItem.setFyEndTravelTime(time);
				fyTravelItem.setFyStartDest(FDocument.Instance().getUserSet().getStartDest());
				fyTravelItem.setFyEndDest(FDocument.Instance().getUserSet().getEndDest());
				DBHelper dbh=new DBHelper(FyEnd.this);
				dbh.TravelItemAdd(fyTravelItem);
				dbh.TravelMoneyItemAdd(fyMoneys);
				dbh.CleanUp();
				
				// The in-memory lists in FDocument are updated too, so they match the database
				// without a reload.
				FDocument.Instance().getFyTravelItems().add(fyTravelItem);
				for(int i=0;i<fyMoneys.size();i++)
				{
					FDocument.Instance().getFyMoneys().add(fyMoneys.get(i));
				}
				
				// Resets the travel flags to '0' and saves each one, so a new travel must be
				// reported before this screen can send again.
				FDocument.Instance().getUserSet().setIsBuildModel("0");
				FDocument.Instance().getUserSet().setBuildId("0");
				FDocument.Instance().getUserSet().setBuildName("0");
				FDocument.Instance().getUserSet().setIsArrive("0");

				FDocument.Instance().getUserSet().SaveIsArrive(FyEnd.this);
				FDocument.Instance().getUserSet().SaveIsBuildModel(FyEnd.this);
				FDocument.Instance().getUserSet().SaveBuildId(FyEnd.this);
				FDocument.Instance().getUserSet().SaveBuildName(FyEnd.this);
			}
			else
			{
				ShowAlertBox(msg.getData().getString("error"));
			}	
		}
	};
	
	/**
	 * True when more than two characters follow the first '.'. For example, '12.345' gives
	 * 6-2-1=3, so true; '12.34' gives 2, so false; text with no '.' is false.
	 */
	private boolean hasMoreThanTwoDecimals(String s)
	{
		boolean b=false;
		 if(s.contains(".")&&s.length() - s.indexOf(".")-1>2)
	        {
	                b=true;
	        }
		 return b;
	}
}
