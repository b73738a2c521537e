/*
 * Edits the connection settings held in FDocument's user settings. onCreate copies the four stored
 * values into the text boxes. Save writes the edited text back into the same PMUserSet object,
 * persists each value through its own Save call, and closes the screen after the success dialog is
 * confirmed.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme_fcmy.R;

/**
 * 参数设置: the server URL, update URL, photo URL and admin password, saved together.
 */
public class FrmSetParam extends Activity implements View.OnClickListener {
	private EditText _textBoxPosSvrUrl;
	private EditText _textBoxUpdateUrl;
	private EditText _textBoxPhotoUrl;
	private EditText _textBoxAdminPassword;
	private Button _buttonSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is locked to portrait, so the activity is not recreated on rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frmsetparam);

		_textBoxPosSvrUrl = (EditText) findViewById(R.id.param_possvrurl);
		_textBoxUpdateUrl = (EditText) findViewById(R.id.param_updateurl);
		_textBoxPhotoUrl = (EditText) findViewById(R.id.param_photourl);
		_textBoxAdminPassword = (EditText) findViewById(R.id.param_adminpassword);
		_buttonSave = (Button) findViewById(R.id.param_save);
		_buttonSave.setOnClickListener(this);

		// The boxes show the values already loaded into FDocument's user settings.
		PMUserSet us = FDocument.Instance().getUserSet();
		_textBoxPosSvrUrl.setText(us.getPosSvrUrl());
		_textBoxUpdateUrl.setText(us.getUpdateSvrURL());
		_textBoxPhotoUrl.setText(us.getPhotoUrl());
		_textBoxAdminPassword.setText(us.getAdminPassword());
	}

	@Override
	public void onClick(View v) {
		if (v == _buttonSave) {
			// The in-memory settings are changed first, so the rest of the app sees the new values
			// even before the Save calls below run.
			PMUserSet us = FDocument.Instance().getUserSet();
			us.setPosSvrUrl(_textBoxPosSvrUrl.getText().toString());
			us.setUpdateSvrURL(_textBoxUpdateUrl.getText().toString());
			us.setPhotoUrl(_textBoxPhotoUrl.getText().toString());
			// The password dialogs lower-case what is typed, so the password is kept in lower case:
			// one saved with capitals could never be typed again.
			us.setAdminPassword(_textBoxAdminPassword.getText().toString().toLowerCase());
			// Each value has its own Save call. A value set above but not saved here would not be
			// persisted.
			us.SavePosSvrUrl(this);
			us.SaveUpdateSvrURL(this);
			us.SavePhotoUrl(this);
			us.SaveAdminPassword(this);
			ShowAlertBoxExit("保存成功");
		}
	}

	/**
	 * The screen closes only when OK is pressed, not when the dialog first appears.
	 */
	private void ShowAlertBoxExit(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
}
