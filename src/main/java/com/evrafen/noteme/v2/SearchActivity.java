/*
 * Searches notes as the user types and lists the matches. Each text change runs search, which sets
 * results and the list adapter together so that list positions index into results. Tapping a row
 * opens the note like the View action, and a long press offers view, edit, delete or move. The
 * button beside the search field switches between voice input and clearing the text, tracked by
 * voiceMode. Note reads, deletes and moves go through the database NoteStorage, while the theme
 * setting comes from the lib one.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrafen.noteme.v2.database.NoteStorage;
import com.evrafen.noteme.v2.lib.Note;
import com.evrafen.noteme.v2.lib.NoteListAdapter2;

import java.util.ArrayList;
import java.util.Locale;

public class SearchActivity extends Activity {
	EditText    searchField;
	View        clearButton;
	ListView    resultList;
	TextView    emptyText;
	ProgressBar progressBar;
	/**
	 * Theme-matched drawables for the mic and clear states of the search-bar button.
	 */
	int micIconRes;
	int clearIconRes;

	NoteListAdapter2 resultAdapter;
	/**
	 * True while the button offers voice input with the mic icon, false while it clears the text.
	 */
	boolean          voiceMode = true;
	/**
	 * Row positions of resultAdapter index this array, so both are set together whenever results
	 * are shown.
	 */
	Note[]           results = null;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
			openEditor(
				SearchActivity.this.results[pos].folder,
				SearchActivity.this.results[pos].filename,
				false,
				SearchActivity.this.results[pos].password);
		}
	};
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
			showItemMenu(pos);
			return true;
		}
	};


	/**
	 * Dialog item indexes follow the order of the menu_item string array, which runMenuAction maps
	 * to actions 0 to 3.
	 */
	void showItemMenu(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("")
			.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing here
				}
			})
			.setItems(getResources().getStringArray(R.array.menu_item),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						runMenuAction(pos, which);
					}
				});
		builder.show().setCanceledOnTouchOutside(true);
	}


	final void runMenuAction(final int pos, int action) {
		//
		// DIALOG MENU ACTIONS
		//
		if (action == 0) { // View
			openEditor(
				SearchActivity.this.results[pos].folder, SearchActivity.this.results[pos].filename,
				false, SearchActivity.this.results[pos].password
			);

		} else if (action == 1) { // Edit
			openEditor(
				SearchActivity.this.results[pos].folder, SearchActivity.this.results[pos].filename,
				true, SearchActivity.this.results[pos].password
			);

		} else if (action == 2) { // Delete
			NoteStorage store = new NoteStorage(getApplicationContext(), this);
			String folder = SearchActivity.this.results[pos].folder;
			// Notes already in .Trash, matched case-insensitively, are deleted with false; all
			// others are deleted with true.
			if (folder != null && folder.equalsIgnoreCase(".Trash")) {
				store.deleteNote(SearchActivity.this.results[pos], false);
			} else {
				store.deleteNote(SearchActivity.this.results[pos], true);
			}

			// Remove from list
			ArrayList<Note> newlist = new ArrayList<Note>();
			for (int i = 0; i < SearchActivity.this.results.length; i++) {
				if (i != pos) {
					newlist.add(SearchActivity.this.results[i]);
				}
			}

			// Update list
			SearchActivity.this.results =
				new Note[newlist.size()];
			newlist.toArray(SearchActivity.this.results);
			// Taken before setAdapter, which resets the scroll, so the list stays near where it
			// was.
			int first = SearchActivity.this.firstVisibleIndex();
			SearchActivity.this.resultAdapter = new NoteListAdapter2(
				getApplicationContext(),
				SearchActivity.this.results
			);
			SearchActivity.this.resultList
				.setAdapter(SearchActivity.this.resultAdapter);
			SearchActivity.this.resultList.setSelection(first);

		} else if (action == 3) { // Move
			showMoveDialog(SearchActivity.this.results[pos]);
		}
	}


	/**
	 * Show "Move to ..." prompt dialog
	 */
	private void showMoveDialog(final Note note) {
		final NoteStorage store = new NoteStorage(getApplicationContext(), this);

		// Get folder list
		final String folders[] = store.getFolderNames(note.folder);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Show dialog
		builder.setTitle(getResources().getString(R.string.list_move_to))
			.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing here
				}
			})
			.setItems(folders, new SearchChoiceListener(this, note, folders, store));
		builder.show().setCanceledOnTouchOutside(true);
	}


	private void moveNote(Note note, String to, NoteStorage store) {
		store.moveNote(note, to);
	}


	/**
	 * Returns 0 when the list is missing or the call throws.
	 */
	public int firstVisibleIndex() {
		int first = 0;
		if (this.resultList == null) {
			return 0;
		}

		try {
			first = this.resultList.getFirstVisiblePosition();
		} catch (Exception e) {}
		return first;
	}


	protected void search(String txt) {
		// Both are hidden first, so each branch below starts from a blank result area.
		this.resultList.setVisibility(View.INVISIBLE);
		this.emptyText.setVisibility(View.INVISIBLE);

		// An empty query shows neither results nor the empty message.
		if (txt == null || txt.length() == 0) {
			this.progressBar.setVisibility(View.INVISIBLE);
			return;
		}

		this.progressBar.setVisibility(View.VISIBLE);
		// Runs on the calling thread; the progress bar is hidden again before returning on every
		// path.
		this.results = new NoteStorage(getApplicationContext(), this)
			.searchNotes(txt, 15);

		// With no matches the old adapter stays in place but hidden, and the empty text is shown.
		if (this.results == null || this.results.length == 0) {
			this.emptyText.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			return;
		}

		this.resultAdapter = new NoteListAdapter2(getApplicationContext(), this.results);
		this.resultList.setAdapter(this.resultAdapter);
		this.resultList.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
	}


	public void openEditor(String folder, String filename, boolean editMode, String pwd) {
		Context app = getApplicationContext();
		String txt = "";
		Note note = new Note();

		// A null filename skips reading: the editor gets empty text and no is_encoded extra.
		if (filename != null) {
			// Read note content
			NoteStorage store = new NoteStorage(app, this);
			note.folder = folder;
			note.filename = filename;
			txt = store.readNote(note, pwd);

			// Password invalid
			if (note.encrypted == true && note.failed == true) {
				// With no password the failure is silent; a wrong password gets the
				// invalid-password toast.
				if (pwd != null) {
					Toast.makeText(
						app, getResources().getString(R.string.err_invalid_pwd),
						Toast.LENGTH_SHORT).show();
				}
				return;

			} else if (txt == null) {
				// Show error
				Toast.makeText(app, store.message, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Intent intent = new Intent(app, EditorActivity.class);
		intent.putExtra("folder", folder);
		intent.putExtra("filename", filename);
		intent.putExtra("text", txt);
		intent.putExtra("passwd", pwd);
		// editMode travels as is_clone.
		intent.putExtra("is_clone", editMode);
		if (filename != null) {
			intent.putExtra("is_encoded", note.encrypted);
		}

		startActivity(intent);
	}


	public void ab_searchbar_back(View view) {
		finish();
	}


	public void ab_searchbar_clear(View view) {
		// In voice mode the button starts speech recognition with request code 1, which
		// onActivityResult reads back.
		if (this.voiceMode) {
			// Voice input
			Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
			i.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));

			try {
				startActivityForResult(i, 1);
			} catch (ActivityNotFoundException ae) {
				Toast.makeText(
					getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
			}
		} else {
			// Clear text
			this.searchField.setText("");
			// setText above also runs afterTextChanged, whose empty-text branch applies this same
			// mic state.
			this.clearButton.setBackgroundResource(this.micIconRes);
			this.voiceMode = true;
		}
	}


	@Override
	protected void onActivityResult(
		int requestCode, int resultCode, Intent data
	) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1: {
				if (resultCode == RESULT_OK && null != data) {
					ArrayList<String> result = 
						data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Only the first recognition result is used; setting it runs the text watcher
					// and therefore the search.
					String matchText = result.get(0);
					this.searchField.setText(matchText);
					if (matchText.length() > 0) {
						// Moves the cursor to the end of the inserted text.
						this.searchField.setSelection(matchText.length(), matchText.length());
					}
				}
				break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.evrafen.noteme.v2.lib.NoteStorage store = new com.evrafen.noteme.v2.lib.NoteStorage(getApplicationContext());
		String theme = store.loadSetting("GLOBAL_THEME", "red");

		// Icons and theme are picked before super.onCreate; any value but "dark" selects the red
		// set.
		if (theme.equals("dark")) {
			this.micIconRes   = R.drawable.dark_btn_mic;
			this.clearIconRes = R.drawable.dark_btn_clear;
			setTheme(R.style.ThemeDark);
		} else {
			this.micIconRes   = R.drawable.red_btn_mic;
			this.clearIconRes = R.drawable.red_btn_clear;
			setTheme(R.style.ThemeRed);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Get layout controls
		this.searchField  = (EditText) findViewById(R.id.actionbar_searchbar_text);
		this.clearButton  = findViewById(R.id.actionbar_searchbar_clear);
		this.resultList   = (ListView) findViewById(R.id.search_list);
		this.emptyText    = (TextView) findViewById(R.id.search_text);
		this.progressBar  = (ProgressBar) findViewById(R.id.search_progress);

		// Set layout controls
		this.resultList.setOnItemClickListener(this.itemClickListener);
		this.resultList.setOnItemLongClickListener(this.itemLongClickListener);
		
		// API 13 and below get an explicit text colour for the search field.
		if (Build.VERSION.SDK_INT <= 13) {
			this.searchField.setTextColor(getResources()
				.getColor(R.color.textview_color));
		}

		// Set listeners
		this.searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int length = SearchActivity.this.searchField.getText().length();
				// Every edit runs a full search synchronously.
				SearchActivity.this.search(SearchActivity.this.searchField.getText().toString());

				// Emptying the field in clear mode brings back the mic; any change while in voice
				// mode, even one that leaves the field empty, switches to clear.
				if (length == 0 && !SearchActivity.this.voiceMode) {
					SearchActivity.this.clearButton.setBackgroundResource(
						SearchActivity.this.micIconRes);
					SearchActivity.this.voiceMode = true;

				} else if (SearchActivity.this.voiceMode) {
					SearchActivity.this.clearButton.setBackgroundResource(
						SearchActivity.this.clearIconRes);
					SearchActivity.this.voiceMode = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
	}


	@Override
	public void onRequestPermissionsResult(
		int requestCode, String[] permissions, int[] grantResults
	) {
		switch (requestCode) {
			// Request code 1: any result but a first grant, including an empty one, finishes the
			// activity and exits the process.
			case 1 : {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
				} else {
					// permission denied
					finish();
					System.exit(0);
					return;
				}
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		String txt = this.searchField.getText().toString();
		// Re-runs a non-empty query so that returning to this screen shows fresh results.
		if (txt.length() > 0) {
			this.search(txt);
		}
	}
}
