/*
 * Builds the encryption settings screen and records a new master password. onCreate picks the
 * theme, then, if the settings database opens, fills the crypt list with three rows: a
 * one-password toggle, a master-password row and an encrypt-new toggle, each set from stored
 * values. The list stays invisible until the agreement checkbox has been ticked. The last two rows
 * stay gone while the one-password flag is off. The constructor builds the row click listeners and
 * the agreement listener, each given this activity. onActivityResult handles request code 1 by
 * saving the password's SHA-1 hash and masking the master-password row.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Setting;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

public class CryptActivity extends Activity {
	/**
	 * Mipmap ids for the checked and unchecked images, chosen per theme in onCreate; the toggle
	 * rows show their state through these background images, not through a checked state.
	 */
	int checkOnIcon, checkOffIcon;
	CompoundButton.OnCheckedChangeListener agreeListener;
	/**
	 * Rows and checkbox views kept after onCreate so later code on this activity can update them;
	 * onActivityResult reads masterPasswdRow.
	 */
	View masterPasswdRow, onePasswdCheckbox, encryptRow, encryptNewCheckbox;
	Setting[] settingsItems = null;
	LinearLayout cryptList = null;
	View.OnClickListener onePasswdClickListener, encryptClickListener, masterPasswdClickListener;
	
	/**
	 * Listeners are created once per activity instance and each receives this activity, so
	 * onCreate attaches these same objects to the rows.
	 */
	public CryptActivity() {
		super();
		agreeListener = new CryptAgreeListener(this);
		onePasswdClickListener = new OnePasswordToggleListener(this);
		encryptClickListener = new EncryptToggleListener(this);
		masterPasswdClickListener = new OpenMasterPasswordListener(this);
	}
	
    public void ab_back_click( View v ) { finish(); }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only results that carry data for request code 1 are handled; a missing intent leaves the
		// stored password unchanged.
		if( data != null && requestCode == 1 ) {			
			String passwd = data.getStringExtra("pwd");
			((TextView)masterPasswdRow.findViewById(R.id.settings_row_text2)).setText("******");
			NoteStorage storage = new NoteStorage(this.getApplicationContext());
			// Only the SHA-1 hash of the entered password is stored under MASTER_PASSWD, the same
			// form EditorActivity keeps in memory after its own password prompt.
			Sha1Hasher sha1 = new Sha1Hasher();
			String hash = sha1.sha1(passwd);
			storage.saveSetting("MASTER_PASSWD", hash);
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme must be applied before super.onCreate and setContentView, so it is read with
    	// loadSetting before the database is opened below; any value other than "dark" gives the
    	// red theme.
    	String themeName = new NoteStorage(this.getApplicationContext()).loadSetting("GLOBAL_THEME", "red");    	
    	if( themeName.equals("dark") ) {
    		this.setTheme(R.style.ThemeDark);
    	} else {
    		this.setTheme(R.style.ThemeRed);
    	}
    	    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_crypt);            
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.crypt_title);
        cryptList = (LinearLayout)this.findViewById(R.id.crypt_list);
        this.findViewById(R.id.actionbar_menu).setVisibility(View.INVISIBLE);
        
        // database operation
        Context ctx = this.getApplicationContext();
        int iconOnePassword, iconMasterPassword, iconEncryptNew;
        int textColor;
        
        NoteStorage storage = new NoteStorage(ctx);
        // If the database cannot be opened, no rows are added and the list stays empty.
        if( storage.openDatabase() ) {
        	if( themeName.equals("dark") ) {
        		textColor = ctx.getResources().getColor(R.color.list_textcolor_normal_dark);
        		this.checkOnIcon = R.mipmap.ic_check_box_on_dark;
        		this.checkOffIcon = R.mipmap.ic_check_box_off_dark;
        		iconOnePassword = R.mipmap.ic_onepasswd_dark;
        		iconMasterPassword = R.mipmap.ic_crypt_dark;
        		iconEncryptNew = R.mipmap.ic_defaultencrypted_dark;
        	} else {
        		textColor = ctx.getResources().getColor(R.color.list_textcolor_normal_red);
        		this.checkOnIcon = R.mipmap.ic_check_box_on_red;
        		this.checkOffIcon = R.mipmap.ic_check_box_off_red;
        		iconOnePassword = R.mipmap.ic_onepasswd_red;
        		iconMasterPassword = R.mipmap.ic_crypt_red;
        		iconEncryptNew = R.mipmap.ic_defaultencrypted_red;
        	}
        	
        	// check if user have agreed with this function
        	String crypt_agree = storage.queryValue("CRYPT_AGREE", "0");
        	CheckBox v_agree = (CheckBox)findViewById(R.id.crypt_agree);
        	
        	// Any stored value other than "0" counts as agreed, and the box is then disabled so
        	// the agreement cannot be withdrawn here. Without agreement the list is made
        	// INVISIBLE, which keeps its space in the layout.
        	if( crypt_agree.equals("0") == false ) {
        		v_agree.setChecked(true);
        		v_agree.setEnabled(false);
        	} else {
        		v_agree.setChecked(false);
        		cryptList.setVisibility(View.INVISIBLE);
        	}
        	
        	v_agree.setOnCheckedChangeListener(agreeListener);
        	
        	// inflate settings rows
        	LayoutInflater inflater = this.getLayoutInflater();
        	View row;
        	View icon;
        	TextView title, desc;
        	
        	// isActive mirrors the ONE_PASSWD flag and decides below whether the master-password
        	// and encrypt-new rows are shown.
        	boolean isActive = false;
        	
        	// layout
        	// +------+--------------------------+
        	// | icon | title                    |
        	// +      +--------------------------+
        	// |      | description              |
        	// +------+--------------------------+
        	row = inflater.inflate(R.layout.settings_row_boolean, null);
        	icon = row.findViewById(R.id.settings_row_icon);
        	title = (TextView)row.findViewById(R.id.settings_row_text1);
        	desc = (TextView)row.findViewById(R.id.settings_row_text2);
        	onePasswdCheckbox = row.findViewById(R.id.settings_row_checkbox);
        	icon.setBackgroundResource(iconOnePassword);
        	title.setTextColor(textColor);
        	title.setText(R.string.settings_one_passwd);
        	desc.setTextColor(textColor);
        	desc.setText(R.string.settings_one_passwd_desc);
        	// As with CRYPT_AGREE, any value except "0", for example "1", turns the flag on.
        	if( storage.queryValue("ONE_PASSWD", "0").equals("0") == false ) {
        		isActive = true;
        	}
        	if( isActive ) {        		
        		onePasswdCheckbox.setBackgroundResource(this.checkOnIcon);
        	} else {
        		onePasswdCheckbox.setBackgroundResource(this.checkOffIcon);
        	}
        	row.setOnClickListener(onePasswdClickListener);
        	cryptList.addView(row);
        	
        	// layout
        	// +------+-------------+
        	// | icon | title       |
        	// +      +-------------+
        	// |      | description >
        	// +------+-------------+
        	row = inflater.inflate(R.layout.settings_row_text, null);        	
        	icon = row.findViewById(R.id.settings_row_icon);
        	title = (TextView)row.findViewById(R.id.settings_row_text1);
        	title.setTextColor(textColor);
        	desc = (TextView)row.findViewById(R.id.settings_row_text2);
        	desc.setTextColor(textColor);
        	
        	icon.setBackgroundResource(iconMasterPassword);
        	title.setText(R.string.settings_master_passwd);

        	// Passing null as the default tells a missing MASTER_PASSWD apart from a stored one;
        	// the stored hash is never displayed, only six asterisks.
        	if( storage.queryValue("MASTER_PASSWD", null) == null ) {
        		desc.setText(R.string.crypt_nomasterpasswd);
        	} else {
        		desc.setText("******");
        	}
        	row.setOnClickListener(masterPasswdClickListener);
        	// GONE, unlike INVISIBLE, removes the row from the layout, so hidden rows leave no
        	// gap.
        	if( isActive == false ) {
        		row.setVisibility(View.GONE);
        	}
        	cryptList.addView(row);
        	masterPasswdRow = row;
        	
        	// layout
        	// +------+--------------------------+
        	// | icon | title                    |
        	// +      +--------------------------+
        	// |      | description              |
        	// +------+--------------------------+
        	row = inflater.inflate(R.layout.settings_row_boolean, null);
        	icon = row.findViewById(R.id.settings_row_icon);
        	title = (TextView)row.findViewById(R.id.settings_row_text1);
        	desc = (TextView)row.findViewById(R.id.settings_row_text2);
        	encryptNewCheckbox = row.findViewById(R.id.settings_row_checkbox);
        	icon.setBackgroundResource(iconEncryptNew);
        	title.setTextColor(textColor);
        	title.setText(R.string.settings_encrypt_new);
        	desc.setTextColor(textColor);
        	desc.setText(R.string.settings_encrypt_new_desc);
        	// ENCRYPT_NEW follows the same rule: any value except "0" shows the checked image.
        	if( storage.queryValue("ENCRYPT_NEW", "0").equals("0") == false ) {
        		encryptNewCheckbox.setBackgroundResource(this.checkOnIcon);
        	} else {
        		encryptNewCheckbox.setBackgroundResource(this.checkOffIcon);
        	}
        	row.setOnClickListener(encryptClickListener);
        	if( isActive == false ) {
        		row.setVisibility(View.GONE);
        	}
        	cryptList.addView(row);
        	encryptRow = row;
        	
        	// The database is closed only in the branch that opened it.
        	storage.closeDatabase();
        }
        
    }
}
