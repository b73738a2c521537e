/*
 * Displays the fyincompany layout; its only behaviour is a cancel button that finishes the
 * activity.
 */
package com.zenvilio.followme.fcmy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvilio.followme_fcmy.R;

public class FyInCompany extends Activity {

	private Button fyCancelButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fyincompany);
		fyCancelButton=(Button)findViewById(R.id.fycancelbutton);
        //取消按钮：关闭当前界面
	    fyCancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
			
		});
	}
}
