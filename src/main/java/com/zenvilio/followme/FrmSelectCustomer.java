/*
 * Lets the user pick one stored customer visit and returns it to the calling screen. onCreate
 * reads every visit from the database into _visitList and builds one list row per visit in the
 * same order. A row's position can therefore index _visitList directly. The tap listener records
 * the pick in _selectVisit, and the select button either warns that nothing is picked or returns
 * the visit.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvilio.followme.data.CustVisit;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme_fcmy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择客户: lists the stored visits; the one picked goes back under "selelctVisit" with result
 * code 1.
 */
public class FrmSelectCustomer extends Activity implements View.OnClickListener {
	private Button _buttonSelect;
	private Button _buttonCancel;
	/**
	 * Its order matches the rows, so a row position is also an index into this list.
	 */
	private List<CustVisit> _visitList = new ArrayList<CustVisit>();
	/**
	 * Stays null until a row is tapped; the select button checks it before returning anything.
	 */
	private CustVisit _selectVisit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmselectcustomer);
		_buttonSelect = (Button) findViewById(R.id.frmselectcustomer_selelct);
		_buttonCancel = (Button) findViewById(R.id.frmselectcustomer_cancel);
		_buttonSelect.setOnClickListener(this);
		_buttonCancel.setOnClickListener(this);

		DBHelper dbh = new DBHelper(this);
		dbh.CustVisitGet(_visitList);
		dbh.CleanUp();
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (CustVisit visit : _visitList) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each row reads as the name, two spaces, then arrive-leave times, for example "Name
			// 08:30-09:10" if the time strings take that form.
			map.put("name", visit.getCustomerName() + "  " + visit.getArriveTimeStr() + "-"
					+ visit.getLeaveTimeStr());
			listItems.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.fyvisitcustomerlist);
		listView.setAdapter(new SimpleAdapter(this, listItems, R.layout.listview_four,
				new String[] { "name" }, new int[] { R.id.fourcolumn_name }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView's tag holds the row view highlighted last, so its background can be
				// cleared and only one row stays cyan.
				View preV = (View) ((ListView) parent).getTag();
				if (preV != null) {
					preV.setBackgroundDrawable(null);
				}
				((ListView) parent).setTag(view);
				view.setBackgroundColor(Color.CYAN);
				_selectVisit = _visitList.get(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == _buttonCancel) {
			// Cancel sets no result, so the caller sees Android's default cancelled result and no
			// visit.
			finish();
		} else if (v == _buttonSelect) {
			if (_selectVisit == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请先选择客户");
				builder.setTitle("外勤助手");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return;
			}
			Intent data = new Intent();
			// The caller must read the extra under exactly this key, spelled "selelctVisit", and
			// check for result code 1.
			data.putExtra("selelctVisit", _selectVisit);
			setResult(1, data);
			finish();
		}
	}
}
