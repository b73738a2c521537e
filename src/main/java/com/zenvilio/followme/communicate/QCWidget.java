/*
 * Static UI helpers: one shared progress dialog, alert dialogs with a fixed title, a date picker
 * that writes a yyyy-MM-dd date into an EditText, and a focus listener that fills a birthday field
 * from an identity-card number.
 */
package com.zenvilio.followme.communicate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class QCWidget {
	/**
	 * Holds only the most recently started dialog. Starting a second one replaces the reference,
	 * so progressDialogStop then dismisses only the newer dialog.
	 */
	private static ProgressDialog pd;
	
	/**
     * 开启对话框
     * @param context
     * @param msg
     */
    public static void progressDialogStart(Context context, String msg) {
        pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setTitle("上海通信段作业监控系统");
        pd.setMessage(msg);
        pd.show();
    }
    
    /**
     * 关闭对话框
     */
    public static void progressDialogStop() {
        // Requires an earlier call to progressDialogStart, since pd is null until then.
        pd.dismiss();
    }
    public static void showDialog(Context context,String msg){
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(" 上海通信段作业监控系统");
		builder.setMessage(msg);
		// The empty listener only lets the button close the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}});
		builder.show();
    }
    public static void showDialog2(final Activity activity,String msg){
    	AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("上海通信段作业监控系统");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming this dialog also finishes the Activity that was passed in.
				activity.finish();
			}});
		builder.show();
    }
    
    public static void showDate(Context context,final EditText editText){
    	final Calendar c = Calendar.getInstance();  
        int mYear = c.get(Calendar.YEAR); // 获取当前年份  
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份  
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码  
        // Opens on today's date. The picker's month is 0-based, like Calendar.MONTH.
        DatePickerDialog d=new DatePickerDialog(context,  
                new DatePickerDialog.OnDateSetListener() {  

            public void onDateSet(DatePicker view, int year,  
                    int monthOfYear, int dayOfMonth) {
                // The month is shifted up by one, and both month and day are zero-padded to two
                // digits; for example, monthOfYear 2 and dayOfMonth 5 become "03" and "05".
                editText.setText(new StringBuilder().append(year).append(  
                        "-").append(((monthOfYear+1)<10)?("0"+(monthOfYear+1)):(monthOfYear+1)).append("-").append(((dayOfMonth)<10)?("0"+(dayOfMonth)):(dayOfMonth)));

            }  
        }  
        , mYear, mMonth, mDay); 
        d.show();   
    }
    
    public static void getBirthdayFromCardid(final EditText cardIdText,final EditText birthdayText){
    	cardIdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when the card field loses focus. The birthday field is left unchanged
				// when the number has fewer than 14 characters or lacks 8 digits at positions 7 to
				// 14.
				if(!hasFocus){
					String cardid=cardIdText.getText().toString();
					// 15位旧号码的第7-12位为两位年份的出生日期，补成18位号码的写法
					if(cardid.length()==15)
						cardid=cardid.substring(0, 6)+"19"+cardid.substring(6);
					// 身份证号第7-14位为出生日期
					if(cardid.length()>=14&&cardid.substring(6, 14).matches("\\d{8}")){
					String year=cardid.substring(6, 10);
					String month=cardid.substring(10, 12);
					String day=cardid.substring(12, 14);
					// Month and day are not range-checked. Parsing and re-padding keeps "03" as
					// "03" and passes a value like "13" through unchanged.
					int mYear = Integer.parseInt(year);
			        int mMonth = Integer.parseInt(month);
			        int mDay = Integer.parseInt(day);
			        birthdayText.setText(new StringBuilder().append(mYear).append(  
	                        "-").append((mMonth<10)?("0"+mMonth):(mMonth)).append("-").append((mDay<10)?("0"+mDay):(mDay)));
					}
				}
			}
		});
    }
}
