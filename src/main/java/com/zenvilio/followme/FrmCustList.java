/*
 * Shows the customer list for the field helper screen, built from the shared customer list held by
 * FDocument. Each rebuild goes through FilteCustomer, which keeps the customers whose name
 * contains the filter text and flags those with zero longitude and latitude. It then sorts flagged
 * customers first and fills a fresh SimpleAdapter. Clicking a row records _selectCustomer, which
 * the edit button hands to FDocument before opening FrmCustEdit. The download button empties the
 * local customer table and starts QCSTDLCustomer on another thread; DownLoad_handler then reloads
 * from the database and reports _hmsg's error text.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.QCSTDLCustomer;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBCustomer;
import com.zenvilio.followme_fcmy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own button listener, and onClick routes each button by view id to its
 * handler method.
 */
public class FrmCustList extends Activity implements View.OnClickListener {
	//定义系统组件
	private ListView _custListView;
	private Button _buttonExit;
	private Button _buttonDownLoad;
	private Button _buttonEdit;
	private Button _buttonAdd;	
	private Button _buttonFilte;
	private EditText _filteText;
	//定义类变量	
	private List<TBCustomer> _custList;	
	/**
	 * A new dialog is created on each download click; DownLoad_handler dismisses it when the
	 * download thread reports back.
	 */
	private ProgressDialog pd;	// 等待进度条
	/**
	 * Shared with the download thread, which fills it in; the handler reads its error text
	 * afterwards to tell the user the outcome.
	 */
	private QCHttpMsg _hmsg;				//HTTP通讯信息
	/**
	 * Points at an object inside FDocument's customer list. The filter button resets it to null,
	 * but RefreshCustomer and onResume leave it as it was.
	 */
	private TBCustomer _selectCustomer;		//选中的客户
	/**
	 * Single and double clicks are told apart by comparing the clicked row view with the one
	 * stored in the ListView's tag.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// (ListView)parent 指向 自身, view 为自身对应栏
			// 取出上一次view
			View preV = (View)((ListView)parent).getTag();
			//先将preV清为原背景，显示为未选择
			if(preV != null){
				// Removes the highlight from the row clicked before, so only one row at a time
				// shows as selected.
				preV.setBackgroundDrawable(null);
			}
			((ListView)parent).setTag(view);			
			// The ListView tag holds the last clicked row view. A second click on that same view,
			// still showing the selected customer, counts as a double click. Otherwise the click
			// only records the customer at that position.
			view.setBackgroundColor(Color.CYAN);//将选择项目设置为青色			
			//两次选中同一个目录即表示双击，显示详情		
			if(view == preV && _selectCustomer == _custList.get(position)){
               //增加操作界面。
               AlertDialog.Builder builder = new AlertDialog.Builder(FrmCustList.this);
               // The dialog title is the customer name, and the items below list its details one
               // per line.
               builder.setTitle(_selectCustomer.getName()); 
               // Kind and grade codes are turned into text through FDocument; the other fields are
               // joined as they are, so a null field prints as the text "null".
               String[] detailItems = {
               		"类型："+FDocument.Instance().getKindComment(_selectCustomer.getKindCode()),
            		"等级："+FDocument.Instance().getGradeComment(_selectCustomer.getGradeCode()),
            		"省："+_selectCustomer.getProvince(),
            		"市："+_selectCustomer.getCity(),
            		"县："+_selectCustomer.getCounty(),
            		"地址："+_selectCustomer.getAddress(),               	
            		"店主名称："+_selectCustomer.getLinkMan(),
            		"手机号码："+_selectCustomer.getLinkTel(),
            		"固定电话："+_selectCustomer.getHometel(),
            		"传真："+_selectCustomer.getFax(),
            		"成立年月："+_selectCustomer.getBirthday(),
            		"年经营额："+_selectCustomer.getMoney(),
            		"营业面积："+_selectCustomer.getArea(),
            		"美容师数："+_selectCustomer.getPeopleNo(),
            		"经营我司品牌："+_selectCustomer.getManagerBrand(),
            		"经营其他品牌："+_selectCustomer.getManagerOtherBrand(),
            		};
            	// No listener is attached, so the detail rows are for display only.
            	builder.setItems(detailItems,null );
            	builder.setNegativeButton("取消", null);
            	builder.create().show();
			}
			else{
				// A first click, or a click on a different row, only changes the selection; the
				// details appear on the next click of the same row.
				_selectCustomer = _custList.get(position);
			}
		}
		
	};
	
    /**
     * Locks the screen to portrait and wires up the controls. The list itself is first filled in
     * onResume, which runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         //设置屏幕方向
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         //加载主界面布局
         setContentView(R.layout.frmcustlist);
         //初始化控件
         InitializedComponent();  
    }
    /**
     * 初始化控件
     */    
    private void InitializedComponent(){
    	//加载按钮定义
    	_buttonDownLoad = (Button) findViewById(R.id.custlist_download);
    	_buttonEdit = (Button) findViewById(R.id.custlist_edit);
    	_buttonAdd = (Button) findViewById(R.id.custlist_add);
    	_buttonExit = (Button) findViewById(R.id.custlist_exit);  
    	_buttonFilte = (Button) findViewById(R.id.custlist_filte);    	
    	//设置按钮监听
    	_buttonDownLoad.setOnClickListener(this);
    	_buttonEdit.setOnClickListener(this);
    	_buttonAdd.setOnClickListener(this);
    	_buttonExit.setOnClickListener(this);
    	_buttonFilte.setOnClickListener(this);
    	//加载Edit定义
    	_filteText = (EditText) findViewById(R.id.custlist_filtetext);	
    	//加载列表
    	_custListView = (ListView) findViewById(R.id.customer_listview);	
    	// Starts empty; only FilteCustomer ever adds to or clears this list.
    	_custList = new ArrayList<TBCustomer>();
    	_custListView.setOnItemClickListener(onItemClick);
    		
    }
    
	@Override
	public void onClick(View v) {
		// A view id that matches no case is ignored.
		switch(v.getId()){
			case R.id.custlist_filte:
				ButtonFilte_OnClick();
				break;
			case R.id.custlist_download:
				ButtonDownLoad_OnClick();
				break;
			case R.id.custlist_edit:
				ButtonEdit_OnClick();
				break;
			case R.id.custlist_add:
				ButtonAdd_OnClick();
				break;
			case R.id.custlist_exit:
				ButtonExit_OnClick();
				break;
		}
	}
	/**
     * 下载客户信息
     */	 
	private void ButtonDownLoad_OnClick(){
		// The dialog is shown before the database is touched, so it stays up through the delete
		// and the whole download.
		pd = new ProgressDialog(this);
		pd.setTitle("外勤助手");
		pd.setMessage("正在接收客户信息...");
		pd.show();
		DBHelper dbh = new DBHelper(this);
		
		//先删除本地客户再下载
		dbh.CustomerDelete();
		dbh.CleanUp();
		_hmsg = new QCHttpMsg();
		// The handler was created on the main thread, so its completion callback runs there and
		// can touch the views.
		QCSTDLCustomer stdl = new QCSTDLCustomer(_hmsg,  getApplicationContext(),DownLoad_handler);
		stdl.start();		
	}
	/**
     * 编辑客户
     */	
	private void ButtonEdit_OnClick(){
		// With nothing selected the button does nothing.
		if(_selectCustomer != null){
			Log.d("FOLLOWME","您选择了"+_selectCustomer.getName());
			//保存选中状态
			FDocument.Instance().setEditCustomer(_selectCustomer);
	    	// FDocument carries the customer to the edit screen; request code 10 is only logged
	    	// when the edit screen returns.
	    	Intent intent = new Intent(this,FrmCustEdit.class);
	    	startActivityForResult(intent,10);
		}
	}    
	/**
     * 添加客户
     */
	private void ButtonAdd_OnClick(){
		//启动添加客户界面
    	Intent intent = new Intent(this,FrmCustAdd.class);
    	// Request code 20 is only logged on return; the list is refreshed again by onResume.
    	startActivityForResult(intent,20);
	}	
	/**
     * 退出
     */	
	private void ButtonExit_OnClick(){
		//结束本界面
		finish();
	}
	/**
     * 查询
     * 按关键字重新显示列表
     */	
	private void ButtonFilte_OnClick(){
		// Re-filters the customers already in memory without rereading the database, then rebuilds
		// the adapter the same way RefreshCustomer and onResume do.
		FilteCustomer(_filteText.getText().toString());
		//将内部数组按照接口更新
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for(int i=0;i<_custList.size();i++){
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("custname", _custList.get(i).getName());
            // A flag of 1 means both coordinates are zero, and the row then shows the label "未标注"
            // beside the name.
            if(_custList.get(i).getIsZeroFlag() == 1){
            	listItem.put("custzero", "未标注");
            }
            else{
            	listItem.put("custzero", "");
            }
          
            listItems.add(listItem);            
        }
        //注意新建Adapter对象用于显示使用
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.listview_six, new String[] {"custname","custzero"}, new int[]{R.id.custname,R.id.custzero });
        // A fresh adapter replaces the old one each time, so the rows always match the current
        // contents of _custList.
        _custListView.setAdapter(simpleAdapter);
		//取消选择
        _selectCustomer = null;
	}
	/**
     * 定义Handler
     */	
    private Handler DownLoad_handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {     
            // msg is not inspected: any message is treated as completion, and _hmsg's error is
            // "下载完成" when the last page came back empty. pd is always assigned before the
            // download thread starts. A screen already closed shows no dialogs.
            super.handleMessage(msg);
            //取消进度条
            if(!isFinishing()) pd.dismiss(); 
            //提交结果
            RefreshCustomer();
			// The message appears only after the list has been redrawn from the database.
			if(!isFinishing()) ShowMsg(_hmsg.getError());  
         }  
    };
    /**
     * 查询客户
     * @param filte
     */
    private void FilteCustomer(String filte){
    	// The list is rebuilt from FDocument on every call. The zero flag is written onto the
    	// shared customer objects, so other users of those objects see it too.
    	_custList.clear();
    	//空查询显示全部
    	if(filte == null || filte.equals("")){
    		for(TBCustomer cust:FDocument.Instance().getCustomerList()){
    			//没经纬度的未标注
				if(cust.getLongitude() == 0 && cust.getLatitude() == 0){
					cust.setIsZeroFlag(1);
				}
				else{
					cust.setIsZeroFlag(0);
				}
				_custList.add(cust);
    		}
    		//排序
    		Comparator<TBCustomer> comp = new ZeroComparator();
        	// Collections.sort is stable, so only the flag changes the order. For example, A(0),
        	// B(1), C(0) becomes B, A, C, and FDocument's order is kept within each group.
        	Collections.sort(_custList,comp);   	
    		return;
    	}
		//part查询    	
    	for(TBCustomer cust:FDocument.Instance().getCustomerList()){
    		// The match is a plain case-sensitive substring test on the name. For example, a
    		// filter of "店" keeps every customer whose name contains that character.
    		if(cust.getName().contains(filte)){
				//没经纬度的未标注
				if(cust.getLongitude() == 0 && cust.getLatitude() == 0){
					cust.setIsZeroFlag(1);
				}
				else{
					cust.setIsZeroFlag(0);
				}				
    			_custList.add(cust);
    		}
    	}
		//排序
		Comparator<TBCustomer> comp = new ZeroComparator();
    	Collections.sort(_custList,comp); 
    } 
    /**
     * 刷新客户列表
     */    
    private void RefreshCustomer(){
		//从数据库重新读取客户
		FDocument.Instance().ReadCustomerFromDB(this);
		// FDocument is reloaded from the database first, so the current filter text is applied to
		// freshly stored data.
		FilteCustomer(_filteText.getText().toString());
		//将内部数组按照接口更新
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for(int i=0;i<_custList.size();i++){
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("custname", _custList.get(i).getName());
            if(_custList.get(i).getIsZeroFlag() == 1){
            	listItem.put("custzero", "未标注");
            }
            else{
            	listItem.put("custzero", "");
            }
            listItems.add(listItem);            
        }
        //注意新建Adapter对象用于显示使用
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.listview_six, new String[] {"custname","custzero"}, new int[]{R.id.custname,R.id.custzero });
        _custListView.setAdapter(simpleAdapter);     
    }
    /**
     * 显示消息对话框
     * @param msg
     */
	private void ShowMsg(String msg){
		// A plain dialog with the app title and one button that closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确认", 
		    new android.content.DialogInterface.OnClickListener(){
		     @Override
		      public void onClick(DialogInterface dialog, int which) {
		      dialog.dismiss();
		    }
		  });
		builder.create().show();
	}
    /**
     * 子界面返回时记录请求码和结果码
     */	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//requestCode=10，客户编辑
		String msg = "RequestCode=" + requestCode + ";ResultCode=" + resultCode;
		// Only logs the request and result codes; the list is redrawn by onResume, which runs when
		// this screen comes back.
		Log.d("FOLLOWME",msg);
	}
	/**
     * 响应由其他返回本界面的事件
     */	    
    @Override
    protected void onResume() {  
        // Runs on first display and each time a child screen closes, applying the current filter
        // text to FDocument's list without rereading the database.
        super.onResume();
        //显示所有数据和状态
		//查询
		FilteCustomer(_filteText.getText().toString());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for(int i=0;i<_custList.size();i++){
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("custname", _custList.get(i).getName());
            if(_custList.get(i).getIsZeroFlag() == 1){
            	listItem.put("custzero", "未标注");
            }
            else{
            	listItem.put("custzero", "");
            }
          
            listItems.add(listItem);            
        }
        //注意新建Adapter对象用于显示使用
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.listview_six, new String[] {"custname","custzero"}, new int[]{R.id.custname,R.id.custzero });
        _custListView.setAdapter(simpleAdapter);
    }
/******************************Zero比较器************************************* 
 ******************************################************************************/
//内部排序比较，未标注的排在前面
public class ZeroComparator implements Comparator<TBCustomer>
{
 /**
  * Orders by the zero flag from high to low. For example, flag 1 against flag 0 returns -1, so
  * customers without coordinates come first, and equal flags return 0.
  */
 @Override
 public int compare(TBCustomer cust1, TBCustomer cust2) {
 	
 	if(cust1.getIsZeroFlag() > cust2.getIsZeroFlag()){
 		return -1;
 	}
 	else if(cust1.getIsZeroFlag() < cust2.getIsZeroFlag()){
 		return 1;
 	}
 	else{
 		return 0;
 	}
 	
 }
}
}
