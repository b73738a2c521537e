/*
 * Reads the shared PMUserSet once when the screen is created and shows either the four saved leave
 * values with labels, one per line, or a notice that no leave is open; the cancel button only
 * closes the screen.
 */
package com.zenvilio.followme.fcmy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme_fcmy.R;

/**
 * 查询请假: shows the open leave saved by FyAskForLeave, or that none is open.
 */
public class FyQueryAFLInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fyqueryaflinfo);
		PMUserSet us = FDocument.Instance().getUserSet();
		TextView fyTextView = (TextView) findViewById(R.id.fytextview);
		// Only the exact flag "1" counts as an open leave; any other value, such as "0" after a
		// cancel, gives the no-leave text. The text is fixed at creation.
		if (us.getIsAskForLeave().equals("1")) {
			fyTextView.setText("开始时间：" + us.getAFLStartTime() + "\n结束时间：" + us.getAFLEndTime()
					+ "\n请假事由：" + us.getAFLThing() + "\n备注：" + us.getAFLRemark());
		} else {
			fyTextView.setText("当前没有请假");
		}
		((Button) findViewById(R.id.fycancelbutton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
