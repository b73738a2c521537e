package com.zenvilio.followme.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvilio.followme_fcmy.R;

/**
 * 地图显示: the comment and the point in degrees. The Baidu map view is a renderer this project
 * does not ship, so the point is shown as text in its place.
 */
public class FrmMapShow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmmapshow);
		// longitude and latitude come in millionths of a degree
		int longitude = getIntent().getIntExtra("longitude", 0);
		int latitude = getIntent().getIntExtra("latitude", 0);
		((TextView) findViewById(R.id.showtitle)).setText(getIntent().getStringExtra("comment"));
		((TextView) findViewById(R.id.txtlongitude)).setText("经度：" + longitude / 1E6);
		((TextView) findViewById(R.id.txtlatitude)).setText("纬度：" + latitude / 1E6);
	}
}
