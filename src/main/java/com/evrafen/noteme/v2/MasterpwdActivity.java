/*
 * Asks for a password in two fields and returns it to the caller. btn_ok rejects an empty first
 * field and compares the two fields only while the show-password box is unchecked. On success it
 * finishes with result code 1 and puts the text in the "pwd" extra. The checkbox listener is a
 * PasswordVisibilityListener bound to this activity.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.NoteStorage;

public class MasterpwdActivity extends Activity {
	CheckBox     showPasswordCheck;
	TextView     pass1Field;
	TextView     pass2Field;
	CompoundButton.OnCheckedChangeListener checkedChangeListener =
		new PasswordVisibilityListener(this);


	public void ab_back_click(View view) {
		finish();
	}


	public void btn_ok(View view) {
		if (this.pass1Field.getText().toString().length()==0) {
			Toast.makeText(
				getApplicationContext(),
				R.string.masterpasswd_emptypass,
				Toast.LENGTH_SHORT
			).show();
			return;
		}

		// While the password is shown, the second field is not compared and only the first entry
		// counts.
		if (!this.showPasswordCheck.isChecked()) {
			String a = this.pass1Field.getText().toString();
			String b = this.pass2Field.getText().toString();
			if (!a.equals(b)) {
				Toast.makeText(
					getApplicationContext(),
					R.string.masterpasswd_notsame,
					Toast.LENGTH_SHORT
				).show();
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("pwd", this.pass1Field.getText().toString());
		// Result code 1 is not RESULT_OK, so callers must test for 1.
		this.setResult(1, intent);
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NoteStorage store = new NoteStorage(getApplicationContext());
		// The theme is chosen before super.onCreate; only "dark" selects the dark theme.
		String theme = store.loadSetting("GLOBAL_THEME", "red");

		if (theme.equals("dark")) {
			setTheme(R.style.ThemeDark);
		} else {
			setTheme(R.style.ThemeRed);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masterpwd);

		// Set layout controls
		((TextView) findViewById(R.id.actionbar_title))
			.setText(R.string.masterpasswd_title);
		// The shared action bar's menu button is hidden on this screen.
		findViewById(R.id.actionbar_menu).setVisibility(
			View.INVISIBLE);

		this.showPasswordCheck = (CheckBox)
			findViewById(R.id.masterpasswd_show);
		this.showPasswordCheck
			.setOnCheckedChangeListener(this.checkedChangeListener);
		this.pass1Field = (TextView)
			findViewById(R.id.masterpasswd_pass1);
		this.pass2Field = (TextView)
			findViewById(R.id.masterpasswd_pass2);
	}
}
