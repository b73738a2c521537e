/*
 * Loads the check positions from the database into FDocument, then lists each position's name.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBCheckPosition;
import com.zenvilio.followme_fcmy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 巡检点
 */
public class FrmCheckPosition extends Activity {
	
	private ListView listView;
	private List<HashMap<String,Object>> dataList;
	private SimpleAdapter adapter;
	private List<TBCheckPosition> positions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmcheckposition);
		init();
	}

	private void init() {
		listView=(ListView) this.findViewById(R.id.slcheckposition);
		positions=new ArrayList<TBCheckPosition>();
		// Must run before getCheckPositionList so the list reflects the database.
		FDocument.Instance().ReadTBCheckPositionFromDB(this.getApplicationContext());
		positions.clear();
		// Replaces the empty list created above with the list held by FDocument.
		positions=FDocument.Instance().getCheckPositionList();
		dataList=new ArrayList<HashMap<String,Object>>();
		dataList.clear();
		for(int i=0;i<positions.size();i++){
			TBCheckPosition t=positions.get(i);
			HashMap<String,Object> map=new HashMap<String,Object>();
			// The "name" key maps to fourcolumn_name in the row layout.
			map.put("name", t.getCPName());
			dataList.add(map);
		}
		//绑定布局和数据
		 adapter=new SimpleAdapter(
				this,
				dataList,
				R.layout.listview_four,
				new String[]{"name"},
				new int[]{R.id.fourcolumn_name}
		);
		listView.setAdapter(adapter);
	}

}
