/*
 * Edits one note and writes it back through the database NoteStorage. onCreate takes the theme,
 * colours and font size from stored settings. It then loads text from a shared-text intent, from a
 * text extra, or by reading the stored note named by folder and filename, and opens it read-only
 * unless it is new. editbtn_click switches to editing and attaches the text watcher, and onPause
 * saves when the note is dirty and editable, then returns to read-only. setEncrypted and
 * onActivityResult turn encryption on or off, using a master password hash taken from settings,
 * the intent, or MasterpwdActivity.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.ActivityResultHelper;
import com.evrafen.noteme.v2.lib.MyEditorText;
import com.evrafen.noteme.v2.lib.Note;
import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

public class EditorActivity extends Activity {
	MyEditorText editor;
	/**
	 * Null means the note has no stored file yet, so the next save creates one; onCreate forces it
	 * to null for clones and shared text.
	 */
	String filename;
	String folder;
	/**
	 * Title the note had when loaded or last saved, passed to saveNote as oldTitle.
	 */
	String firstLine;
	/**
	 * readOnly starts true and becomes false only through editbtn_click or for new notes; dirty
	 * must be true for saveIfModified to write anything.
	 */
	boolean encrypted, readOnly, dirty;
	/**
	 * Key passed to readNote and saveNote; after the password prompt it holds the SHA-1 hash of
	 * the typed password, and it is cleared when encryption is switched off.
	 */
	String masterPasswd;
	TextWatcher textWatcher;
	/**
	 * Stored CURSOR_POS value; "begin" and "end" move the cursor when editing starts, and other
	 * values leave it where it is.
	 */
	String cursorPos;
	View editButton;
	int normalBgColor, cryptBgColor, textColor, unlockedTextColor;
	ActivityResultHelper activityHelper;
	
	public EditorActivity() {
		super();
		encrypted = false;
		readOnly = true;
		dirty = false;
		normalBgColor = 0;
		cryptBgColor = 0;
		textColor = 0;
		unlockedTextColor = 0;
	}
			    
	/**
	 * Only folder and filename are restored; a null or empty bundle changes nothing.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if( savedInstanceState != null && savedInstanceState.isEmpty() == false ) {
		    	folder = savedInstanceState.getString("folder");
		        filename = savedInstanceState.getString("filename");
		}
	}

	/**
	 * The null check keeps a single watcher attached, so repeated calls from editbtn_click and
	 * saveIfModified do not stack listeners.
	 */
	protected void addTextWatcher() {
		if( textWatcher == null ) {
			textWatcher = new EditorTextWatcher(this);
			editor.addTextChangedListener(textWatcher);
		}
	}

	public void onMenuAction(int which) {
		// 0 toggles encryption, 1 deletes the note, 2 leaves without saving.
		if( which == 0 ) {
			this.setEncrypted( !encrypted, false );			
		} else if( which == 1 ) {
			if( filename != null ) {
				com.evrafen.noteme.v2.database.NoteStorage storage = new com.evrafen.noteme.v2.database.NoteStorage(getApplicationContext(), this);
				Note note = new Note();
				note.folder = folder;
				note.filename = filename;
				// The second argument is true unless the note already sits in a folder named
				// .Trash, compared case-insensitively; a null folder also gives true.
				storage.deleteNote(note, this.folder == null || !this.folder.equalsIgnoreCase(".Trash") );
			}
			// Clearing dirty before finish keeps onPause's saveIfModified from writing the note
			// back.
			dirty = false;
			finish();
		} else if( which == 2 ) {
			dirty = false;
			finish();
		}
	}

	protected void setEncrypted(boolean value, boolean ignoreEdit) {
		// Nothing happens when the requested state equals the current one, which is why onCreate
		// flips encrypted before calling this.
		if( encrypted != value ) {
			// check if need to encrypt or not
			NoteStorage storage = new NoteStorage(this.getBaseContext());
			storage.openDatabase();
						
			if( value ) {
				String onePasswdValue = storage.queryValue("ONE_PASSWD", "0");
				boolean onePasswd = !onePasswdValue.equals("0");
				
				// A key already held is reused. Otherwise, with ONE_PASSWD on, the stored
				// MASTER_PASSWD is taken; if that is missing, a toast is shown and encryption
				// stays off.
				if( masterPasswd != null ) {
					editor.setTextColor(unlockedTextColor);
					editor.setBackgroundColor(cryptBgColor);
					// With ignoreEdit false the editor also enters edit mode; dirty is set so the
					// next save rewrites the note in its new form.
					if( ignoreEdit == false ) {								
						editbtn_click(null);
					}
					dirty = true;
					this.encrypted = true;
				}
				else if( onePasswd ) {
					masterPasswd = storage.queryValue("MASTER_PASSWD", null);
					if( masterPasswd == null ) {
						Toast.makeText(this, this.getResources().getString(R.string.err_empty_masterpwd), Toast.LENGTH_SHORT).show();
					}
					else {
						editor.setTextColor(unlockedTextColor);
						editor.setBackgroundColor(cryptBgColor);					
						if( ignoreEdit == false ) {								
							editbtn_click(null);
						}
						dirty = true;
						this.encrypted = true;
					}
				}
				// no shared password: ask for one
				else {					
					Intent intent = new Intent(this.getApplicationContext(), MasterpwdActivity.class);
					this.startActivityForResult(intent, 1);
				}
			} else {
				editor.setTextColor(textColor);
				editor.setBackgroundColor(normalBgColor);					
				if( ignoreEdit == false ) {								
					editbtn_click(null);
				}
				dirty = true;
				this.encrypted = false;
				this.masterPasswd = null;
			}
						
			storage.closeDatabase();
		}
	}

	protected boolean saveIfModified(boolean delayCreateTextWatcher) {
		// Read-only or unchanged notes are never written, and the method still reports success.
		if( dirty == true && readOnly != true ) {
			String text = editor.getText().toString();
			// Empty text is not saved, yet dirty is still cleared below.
			if( text.length() > 0 ) {
				Note note = new Note();
				note.folder = this.folder;
				note.filename = this.filename;
				note.encrypted = this.encrypted;
				// The title is the first line: "Shop\nmilk" gives p = 4 and title "Shop"; text
				// with no newline, or with one at index 0, uses the whole text.
				int p = text.indexOf("\n");
				if( p > 0 ) {
					note.title = text.substring(0, p);
				} else {
					note.title = text;
				}
				note.oldTitle = this.firstLine;
				com.evrafen.noteme.v2.database.NoteStorage storage = new com.evrafen.noteme.v2.database.NoteStorage(this.getApplicationContext(), this);
				// On failure the storage message is shown and dirty stays true, so a later save
				// tries again.
				if( storage.saveNote(note, text, masterPasswd) == false ) {
					Toast.makeText(this.getApplicationContext(), storage.message, Toast.LENGTH_SHORT).show();
					// error
					return false;
				} else {
					Toast.makeText(this.getApplicationContext(), R.string.editor_saved, Toast.LENGTH_SHORT).show();					
					this.firstLine = note.title;
					// The filename is read back from the note after saving, so the next save uses
					// whatever name saveNote left there.
					this.filename = note.filename;
				}
			}
			dirty = false;
			// onPause passes true so no watcher is reattached just before removeTextWatcher runs.
			if( delayCreateTextWatcher == false ) {
				addTextWatcher();
			}
		}
		// success
		return true;
	}
	
    public void ab_back_click( View v ) { finish(); }
    public void ab_menu_click( View v ) { showMenu();}
    
    public void ab_share_click( View v ) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        
        // check selection
        int startSelection = editor.getSelectionStart();
        int endSelection = editor.getSelectionEnd();
        String output = editor.getText().toString();

        // Only a non-empty selection is shared; min and max cover selections made backwards, where
        // start is greater than end.
        if( startSelection != endSelection ) {
        	output = output.substring( Math.min(startSelection, endSelection), Math.max(startSelection, endSelection));
        }
        
        String subject;
        // Example: "Hi\nthere" gives subject "Hi" and body "Hi\r\nthere\r\n\r\n--\r\n" followed by
        // the sent_from string, which is appended only if the text does not already contain it,
        // ignoring case.
        if( output.length() > 0 ) {
        	int pos = output.indexOf("\n");
        	if( pos == -1 ) {
        		subject = output;
        	} else {
        		subject = output.substring( 0, pos );
        	}
				
        	output = output.replaceAll("\n", "\r\n");
        	String sendFrom = getResources().getString(R.string.sent_from);
			if( output.toLowerCase().contains(sendFrom.toLowerCase()) == false ) {
				output = output + "\r\n\r\n--\r\n" + sendFrom;
			}
			
			sendIntent.putExtra(Intent.EXTRA_TEXT, output);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
        } else {
        	Toast.makeText(getBaseContext(), this.getResources().getString(R.string.editor_share_nothing), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Clearing the field lets addTextWatcher attach a fresh watcher later.
	 */
	protected void removeTextWatcher() {
		if( textWatcher != null ) {
			this.editor.removeTextChangedListener(textWatcher);
			textWatcher = null;
		}
	}

	protected void showMenu() {	
		String[] items = this.getResources().getStringArray(R.array.menu_editor);
		
		// Entry 0 keeps its position and only changes label, so index 0 always matches the
		// encryption toggle in onMenuAction.
		if( this.encrypted == true ) {
			items[0] = this.getResources().getString(R.string.editor_decrypt);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("").
	    setNeutralButton(android.R.string.cancel, new CancelEditorDialogListener(this)).
	    setItems(items, new EditorMenuClickListener(this));
	    AlertDialog dialog = builder.show();	    
		dialog.setCanceledOnTouchOutside(true);
	}

	public void editbtn_click(View v) {
    	readOnly = false;
		editor.setReadOnly(false);
		editButton.setVisibility(View.INVISIBLE);
		addTextWatcher();
		editor.requestFocus();
		// The runnable is posted to the editor's queue so it runs after the focus request above.
		editor.post(new ShowEditorKeyboardRunnable(this));
		
		String val = editor.getText().toString();
		// setSelection(0) is called on both sides of extendSelection(0) so the cursor ends
		// collapsed at the start.
		if( cursorPos.equals("begin") ) {
			editor.setSelection(0);
			editor.extendSelection(0);
			editor.setSelection(0);
		} else if( cursorPos.equals("end") ) {
			if( val != null ) {
				editor.setSelection(val.length(), val.length());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  
	  // A result without data changes nothing.
	  if( data == null  ) {
		  return;
	  }
	  
	  // Request code 1 comes from setEncrypted; the typed password is hashed with SHA-1 and kept
	  // as the key, then the editor gets the encrypted colours and always enters edit mode.
	  if( requestCode == 1 ) {			
			String passwd = data.getStringExtra("pwd");
			Sha1Hasher sha1 = new Sha1Hasher();
			String hash = sha1.sha1(passwd);			
			masterPasswd = hash;
			
			// set editor properties
			editor.setTextColor(unlockedTextColor);
			editor.setBackgroundColor(cryptBgColor);		
			editbtn_click(null);
			dirty = true;
			this.encrypted = true;
		} else if ( requestCode == 10001 ) {
			// Other request codes are passed on to activityHelper.
			if( activityHelper.handleActivityResult(requestCode, resultCode, data) ) {
				return;
			}
		}	  	    
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	int textSize = 18;
    	Context ctx = this.getApplicationContext();
    	boolean onePasswd = false;
		
        NoteStorage storage = new NoteStorage(ctx);
        storage.openDatabase();
        
        // The theme is read from the opened database and applied before super.onCreate, as
        // setTheme requires.
        String themeName = storage.queryValue("GLOBAL_THEME", "red");
    	if( themeName.equals("dark") ) {
    		this.setTheme(R.style.ThemeDark);
    	} else {
    		this.setTheme(R.style.ThemeRed);
    	}
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_editor);
    	editor = (MyEditorText) findViewById(R.id.editor);
    	editButton = findViewById(R.id.editbtn);      
    	
		String editorTheme = storage.queryValue("EDITOR_THEME", SettingsFragment.defaultEditorTheme);
		
		if( editorTheme.equals(SettingsFragment.themeBlack) ) {
			normalBgColor = this.getResources().getColor(R.color.editor_bg_normal_black);
			cryptBgColor = this.getResources().getColor(R.color.editor_bg_crypt_black);
			textColor = this.getResources().getColor(R.color.editor_textcolor_black);
		} else {
			normalBgColor = this.getResources().getColor(R.color.editor_bg_normal_white);
			cryptBgColor = this.getResources().getColor(R.color.editor_bg_crypt_white);
			textColor = this.getResources().getColor(R.color.editor_textcolor_white);
		}
		// The unlocked text colour is the white-theme colour whatever editor theme is chosen, and
		// it is used while encryption is on.
		unlockedTextColor = this.getResources().getColor(R.color.editor_textcolor_white);
		
		// check other source
		String action = getIntent() == null ? null : getIntent().getAction();
        String type = getIntent() == null ? null : getIntent().getType();
        Intent intent = getIntent();
        String text = null;
        boolean fromOther = false;
        
        if( intent != null ) {
        	// Plain text shared through ACTION_SEND or either AUTO_SEND action becomes a new note;
        	// if EXTRA_TEXT is missing, the normal extras below are used instead.
        	if ((Intent.ACTION_SEND.equals(action) || 
        			"com.google.android.gm.action.AUTO_SEND".equals(action) || 
        			"com.google.android.voicesearch.action.AUTO_SEND".equals(action)) && 
        			type != null && "text/plain".equals(type)) 
        	{
        		fromOther = true;
            	text = intent.getStringExtra(Intent.EXTRA_TEXT);
            	if( text == null ) {
            		fromOther = false;
            	} else {
            		// A stored key is picked up only when both ONE_PASSWD and ENCRYPT_NEW differ
            		// from "0".
            		onePasswd = !storage.queryValue("ONE_PASSWD", "0").equals("0");
                	if( onePasswd ) {
                		String encryptNew = storage.queryValue("ENCRYPT_NEW", "0");
                		onePasswd = !encryptNew.equals("0");
                		if( onePasswd ) {
                			masterPasswd = storage.queryValue("MASTER_PASSWD", null);
                		} 
                	}
            	}
            }
        }
        
        // encrypt default
        encrypted = storage.queryValue("ENCRYPT_NEW", "0").equals("1");
		
		// font size
		String fontSizeKey = storage.queryValue("FONTSIZE", "s");
		// Sizes are xs 15, s 18, m 24 and l 30; an unknown key keeps 18.
		if( fontSizeKey.equals("xs") ) {
			textSize = 15;
		} else if( fontSizeKey.equals("s") ) {
			textSize = 18;
		} else if( fontSizeKey.equals("m") ) {
			textSize = 24;
		} else if( fontSizeKey.equals("l") ) {
			textSize = 30;
		}
		
		editor.setTextSize(textSize);	       
        editor.setBackgroundColor(normalBgColor);
        editor.setTextColor(textColor);

		boolean create = false;

		if( intent != null ) {
			if( fromOther == false ) {
				folder = getIntent().getStringExtra("folder");
		        filename = getIntent().getStringExtra("filename");				
		        text = getIntent().getStringExtra("text");
		        masterPasswd = getIntent().getStringExtra("passwd");
		        // is_clone makes a new note from the given content, so the is_encoded extra and
		        // the stored note's flag are ignored for it.
		        create = getIntent().getBooleanExtra("is_clone", false);
				if( create == false ) {
					encrypted = getIntent().getBooleanExtra("is_encoded", encrypted);
				}
			}
	    } else {
	    	this.restoreState(savedInstanceState);
	    }
		
		if( text != null ) {
			// CRLF line endings from callers are normalised to "\n" before display.
			text = text.replaceAll("\r\n", "\n");
			editor.setText(text);
		} else if( filename != null ) {
			Note note = new Note();
			com.evrafen.noteme.v2.database.NoteStorage db = new com.evrafen.noteme.v2.database.NoteStorage(this.getApplicationContext(), this);
			note.folder = folder;
			note.filename = filename;
			text = db.readNote(note, masterPasswd);
			// If readNote returns null, the database is closed and the activity ends without
			// showing anything.
			if( text == null ) {
				storage.closeDatabase();
				finish();
				return;
			}
			editor.setText(text);
			if( create == false ) {
				this.encrypted = note.encrypted;				
			}
		}
		
		// Without a key the note is treated as plain, whatever the flags said.
		if( masterPasswd == null ) {
			encrypted = false;
		}
		
		// Clones, shared text and editors with no text get no filename, so saving creates a new
		// note, and they open editable.
		if( create == true || text == null || fromOther == true ) {
			filename = null;
			this.readOnly = false;
		} 		
		if( text != null ) {
			int p = text.indexOf("\n");
			if( p > 0 ) {
				firstLine = text.substring(0, p);
			}
			else {
				firstLine = text;
			}
		}
		
		// cursor position used when editing starts
		cursorPos = storage.queryValue("CURSOR_POS", "begin");
		
		storage.closeDatabase();
		
		// Flipping encrypted and then asking for the opposite value makes setEncrypted always see
		// a change. For example, true becomes false, and setEncrypted(true, true) takes the branch
		// with a held key and applies the crypt colours. Since encrypted is false whenever
		// masterPasswd is null, this call never reaches the password prompt.
		encrypted = !encrypted;
		
		// set encryption
		setEncrypted( !encrypted, true );
		
		// setEncrypted above always sets dirty, so a note opened only for reading clears it here;
		// new notes keep it and enter edit mode.
		if( readOnly ) {
			editor.setReadOnly(true);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			this.dirty = false;
		} else {
			editbtn_click(null);
		}
    }
		    
    @Override 
    public void onDestroy(){
        super.onDestroy();        
        // The helper is released and the field dropped once the activity is destroyed.
        if ( activityHelper != null)
        	activityHelper.dispose();
        activityHelper = null;        
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The hardware menu key opens the same menu as the action bar button.
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {             
		    this.showMenu();
		    result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
    
    @Override
	public void onPause() {
    	// Saving comes before the watcher is removed and the editor returns to read-only, so
    	// leaving the screen keeps changes and returning shows the edit button again.
    	saveIfModified(true);
    	
    	removeTextWatcher();
    	
    	readOnly = true;
		editor.setReadOnly(true);
		
		// hide keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		editButton.setVisibility(View.VISIBLE);
		
		super.onPause();
	}
        
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch( requestCode ) {
	        case 1: {
	            // If request 1 is denied, the activity closes and the process ends; a grant needs
	            // no action.
	            if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
	            } else {
	            	this.finish();
	            	System.exit(0);
	            }
	            break;
	        }
	    }
	}
    
    @Override
	protected void onRestoreInstanceState(Bundle outState) {
	  super.onRestoreInstanceState(outState);
	  restoreState(outState);
	}
    
    @Override
    protected void onResume() {
    	// The screen is kept on while this window is visible.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  
	  // Only folder and filename are saved, matching what restoreState reads.
	  if( savedInstanceState != null ) {
		  savedInstanceState.putString("folder", folder);
		  savedInstanceState.putString("filename", filename);
	  }
	  
	}
}
