/*
 * Hosts the notes screen: a navigation drawer listing storage folders followed by four fixed
 * entries, and a content area where the chosen entry's fragment is swapped in. Menu types 0 and 1
 * show the note list for home or a folder, 2 the trash, 3 settings and 5 about, while 4 starts
 * SyncActivity instead. selectItem and selectFolder update the selection flags and call
 * showFragment, which records the current type and folder. Those two values and the list scroll
 * are saved to and restored from the instance bundle, and onResume rebuilds the menu and reselects
 * the matching entry.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrafen.noteme.v2.database.NoteStorage;
import com.evrafen.noteme.v2.lib.DrawerAdapter;
import com.evrafen.noteme.v2.lib.DrawerHost;
import com.evrafen.noteme.v2.lib.DrawerItem;
import com.evrafen.noteme.v2.lib.drawer.DrawerLayout;

import java.util.ArrayList;

public class MainActivity extends Activity {
	// Navigation vars
	protected DrawerItem[]    	menuItems;
	protected DrawerAdapter   	menuAdapter;
	/**
	 * Index into menuItems of the highlighted entry; loadMenu clamps it when the menu shrinks.
	 */
	protected int             	selectedIndex 		= 0;
	/**
	 * Menu type of the fragment on screen; showFragment never stores 4, because that type returns
	 * before recording it.
	 */
	protected int             	currentFragmentType = 0;
	protected String          	currentFolder 		= null;
	protected DrawerHost      	currentFragment 	= null;
	/**
	 * Scroll offset handed to the next list fragment as listCurrentY, after which showFragment
	 * resets it to 0.
	 */
	protected int             	listScrollY 		= 0;
	/**
	 * Null when the layout has no sliding drawer and the landscape variant is used instead; every
	 * drawer call checks for this.
	 */
	private DrawerLayout      	drawerLayout;
	private RelativeLayout    	landDrawerLayout;
	private ListView          	drawerList;
	private TextView          	titleView;
	private View				searchButton;
	private View				menuButton;
	private View				addButton;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(
			AdapterView<?> adapter, View view, int pos, long id
		) {
			// true marks a tap from the drawer, so tapping the entry that is already selected only
			// closes the drawer.
			selectItem(pos, true);
		}
	};

	// Fragments
	private MainFragment		homeFragment 		= null;
	private SettingsFragment	settingsFragment 	= null;
	private AboutFragment		aboutFragment 		= null;


	private void showFragment(int fType, String folder) {
		FragmentManager mgr = getFragmentManager();
		// Cleared first, so type 4 and unknown types leave no current fragment, which
		// ab_menu_click checks for.
		currentFragment = null;

		if (fType == 0 || fType == 1) { // Home or folder
			addButton.setVisibility(View.VISIBLE);
			homeFragment = new MainFragment();
			currentFragment = homeFragment;
			if (folder == null) {
				setTitle(R.string.nd_home);
			} else {
				setTitleText(folder);
			}
			searchButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);

		} else if (fType == 2) { // Trash
			// Trash lists the .Trash folder, so both currentFolder and the arg0 argument become
			// ".Trash".
			folder = ".Trash";
			addButton.setVisibility(View.GONE);
			homeFragment = new MainFragment();
			currentFragment = homeFragment;
			setTitle(R.string.nd_trash);
			searchButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);

		} else if (fType == 3) { // Settings
			addButton.setVisibility(View.GONE);
			settingsFragment = new SettingsFragment();
			currentFragment = settingsFragment;
			setTitle(R.string.nd_settings);
			searchButton.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.INVISIBLE);

		} else if (fType == 4) { // Separate activity
			if (drawerLayout != null) {
				drawerLayout.closeDrawer(Gravity.START);
			}
			startActivity(new Intent(getApplicationContext(), SyncActivity.class));
			return;

		} else if (fType == 5) { // About
			addButton.setVisibility(View.GONE);
			aboutFragment = new AboutFragment();
			currentFragment = aboutFragment;
			setTitle(R.string.nd_about);
			searchButton.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.INVISIBLE);

		} else {
			return;
		}

		// Only reached for types that placed a fragment.
		currentFragmentType = fType;
		currentFolder       = folder;

		// Set arguments
		Bundle args = new Bundle();
		if (fType == 0 || fType == 1) {
			// Sorting comes from the stored LAST_LIST_SORTING setting, defaulting to "modify", and
			// only list fragments receive it.
			String sorts = new
				com.evrafen.noteme.v2.lib.NoteStorage(getApplicationContext())
				.loadSetting("LAST_LIST_SORTING", "modify");
			args.putString("sorting", sorts);
		}
		args.putString("arg0", currentFolder);
		args.putInt("listCurrentY", listScrollY);
		currentFragment.setArguments(args);

		FragmentTransaction trans = mgr.beginTransaction();
		trans.replace(R.id.content_frame, currentFragment);
		trans.commit();

		// The saved scroll is applied once; later navigation starts at the top.
		listScrollY = 0;

		// Close menu
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.START);
		}
	}


	private void restoreState(Bundle b) {
		// Keys match onSaveInstanceState; a null or empty bundle keeps the defaults.
		if (b == null || b.isEmpty()) {
			return;
		}

		currentFragmentType = b.getInt("curr_fragment");
		currentFolder       = b.getString("curr_folder");
		listScrollY         = b.getInt("listCurrentY");
	}


	/**
	 * Load menu items from storage
	 */
	public void loadMenu() {
		// Folder entries come first and the four fixed entries of types 2 to 5 are appended, so
		// those four are always the last items.
		ArrayList<DrawerItem> mitems =
			new NoteStorage(getApplicationContext(), this).listFolders();
		// A null list leaves the previous menu and adapter in place.
		if (mitems == null) {
			return;
		}

		// Add default menu
		mitems.add(new DrawerItem(null, 0, 2));
		mitems.add(new DrawerItem(null, 0, 3));
		mitems.add(new DrawerItem(null, 0, 4));
		mitems.add(new DrawerItem(null, 0, 5));

		this.menuItems = new DrawerItem[mitems.size()];
		mitems.toArray(this.menuItems);

		// Create adapter
		if (this.selectedIndex >= this.menuItems.length) {
			this.selectedIndex = this.menuItems.length - 1;
		}

		this.menuAdapter = new DrawerAdapter(getApplicationContext(), menuItems);
		this.drawerList.setAdapter(this.menuAdapter);
	}


	/**
	 * Null-safe equality: two nulls match, a single null never matches, and otherwise
	 * String.equals decides.
	 */
	protected boolean isSameString(String a, String b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a.equals(b)) {
			return true;
		}
		return false;
	}


	protected void selectItem(int pos, boolean firstLevel) {
		// Ignore positions outside the menu
		if (this.menuItems.length <= pos) {
			return;
		}

		// With firstLevel false the fragment is rebuilt even for the current index, which
		// selectFolder and onResume rely on.
		if (firstLevel == true && this.selectedIndex == pos) {
			if (this.drawerLayout != null) {
				this.drawerLayout.closeDrawer(Gravity.START);
			}
		} else {
			// The old index must still be valid here; loadMenu's clamp keeps it in range after a
			// reload.
			this.menuItems[this.selectedIndex].selected = false;
			this.menuItems[pos].selected                = true;
			this.selectedIndex                          = pos;

			// Show fragment
			showFragment(this.menuItems[pos].type, this.menuItems[pos].title);

			// Reload menu
			this.menuAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Select the menu item of the given folder
	 */
	public void selectFolder(String folder) {
		if (this.menuItems == null) {
			return;
		}

		// Highlight menu
		for (int i = 0; i < this.menuItems.length; i++) {
			// A null folder means the home entry, the first item of type 0.
			if (folder == null) {
				if (this.menuItems[i].type == 0) {
					this.selectedIndex = i;
					break;
				}
			} else {
				if (this.menuItems[i].type == 1) {
					if (isSameString(this.menuItems[i].title, folder)) {
						this.selectedIndex = i;
						break;
					}
				}
			}
		}
		// If nothing matched, the previous selectedIndex is kept and that entry is shown again.
		selectItem(this.selectedIndex, false);
	}


	public void ab_menu_click(View view) {
		if (currentFragment == null) {
			return;
		}
		// About (type 5) receives no menu event, and after type 4 currentFragment is null, so the
		// method has already returned.
		if (currentFragmentType == 0 ||
			currentFragmentType == 1 ||
			currentFragmentType == 2 ||
			currentFragmentType == 3
		) {
			// Delegate menu event to the fragments
			currentFragment.handleEvent(currentFolder, currentFragmentType);
		}
	}


	public void ab_search_click(View view) {
		Intent i = new Intent(this, SearchActivity.class);
		startActivity(i);
	}


	public void ab_toggle_click(View view) {
		if (this.drawerLayout != null) {
			this.drawerLayout.openDrawer(Gravity.START);
		}
	}


	public void addbtn_click(View view) {
		// homeFragment is only created by showFragment for types 0 to 2.
		if ( homeFragment == null ) {
			return;
		}
		// Notes are added only in home or a folder, not in the trash.
		if (currentFragmentType == 0 ||
			currentFragmentType == 1)
		{
			homeFragment.openNote(this.currentFolder, null, false);
		}
	}


	/**
	 * Makes a renamed folder the current one without rebuilding its fragment.
	 */
	public void setCurrentFolder(String folder) {
		this.currentFolder = folder;
		setTitleText(folder);
		// Every entry is recomputed, so only folder entries titled with the new name stay
		// selected; the fragment type is left unchanged.
		for (int i = 0; i < this.menuItems.length; i++) {
			this.menuItems[i].selected = this.menuItems[i].type == 1
				&& isSameString(this.menuItems[i].title, folder);
			if (this.menuItems[i].selected) {
				this.selectedIndex = i;
			}
		}
		this.menuAdapter.notifyDataSetChanged();
	}


	public void setTitleText(String text) {
		this.titleView.setText(text);
	}


	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// The theme has to be set before super.onCreate and setContentView for the views to use
		// it; any value but "dark" gives the red theme.
		com.evrafen.noteme.v2.lib.NoteStorage store = new com.evrafen.noteme.v2.lib.NoteStorage(getApplicationContext());
		store.openDatabase();
		String theme = store.queryValue("GLOBAL_THEME", "red");
		store.closeDatabase();

		if (theme.equals("dark")) {
			setTheme(R.style.ThemeDark);
		} else {
			setTheme(R.style.ThemeRed);
		}

		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_main);

		// Get layout controls
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A layout with drawer_layout has a sliding drawer; otherwise the landscape layout is used
		// and drawerLayout stays null.
		if (this.drawerLayout != null) {
			this.drawerList = (ListView)
				this.drawerLayout.findViewById(R.id.navigation_drawer_list);

		} else {
			this.landDrawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout_land);
			this.drawerList = (ListView)
				this.landDrawerLayout.findViewById(R.id.navigation_drawer_list);

			// Hide drawer header
			RelativeLayout navHeader = (RelativeLayout)
				this.landDrawerLayout.findViewById(R.id.navigation_drawer_hdr);
			navHeader.setVisibility(View.GONE);
		}
		this.titleView   = (TextView) findViewById(R.id.actionbar_title);
		this.searchButton= findViewById(R.id.actionbar_search);
		this.menuButton  = findViewById(R.id.actionbar_menu);
		this.addButton   = findViewById(R.id.content_addbtn);
		this.drawerList.setOnItemClickListener(itemClickListener);

		// Restore saved state
		this.restoreState(saveInstanceState);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed only when the drawer is open; otherwise it falls through to the
			// default handling.
			if (this.drawerLayout != null
					&& this.drawerLayout.isDrawerOpen(Gravity.START)) {

				this.drawerLayout.closeDrawer(Gravity.START);
				return true;
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The hardware menu key acts like the action-bar menu button and is always consumed.
			ab_menu_click(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onRequestPermissionsResult(
		int requestCode, String[] permissions, int[] grantResults
	) {
		switch (requestCode) {
			// Request code 1: any result but a first grant, including an empty result, finishes
			// the activity and exits the process.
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
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		this.restoreState(state);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Load custom menu
		this.loadMenu();

		// Highlight menu
		if (this.menuItems == null) {
			// No menu could be loaded, so nothing is selected or shown.
			return;
		}
		// Picks the first entry of the saved type, and keeps the previous index when none matches.
		for (int i = 0; i < this.menuItems.length; i++) {
			// The title tells folders apart only; Trash's null title stands for ".Trash".
			if (this.menuItems[i].type == this.currentFragmentType &&
				(this.menuItems[i].type != 1 ||
				 isSameString(this.menuItems[i].title, this.currentFolder))
			) {
				this.selectedIndex = i;
				break;
			}
		}
		// firstLevel false forces the fragment to be rebuilt, so the saved type, folder and scroll
		// are shown on every resume.
		this.selectItem(this.selectedIndex, false);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			return;
		}

		// Only list fragments for home or a folder report a scroll; trash and the other types save
		// 0.
		if (homeFragment != null &&
			(currentFragmentType == 0 ||
			 currentFragmentType == 1)
		) {
			this.listScrollY = homeFragment.getScrollPosition();
		} else {
			this.listScrollY = 0;
		}

		outState.putInt("curr_fragment", this.currentFragmentType);
		outState.putString("curr_folder", this.currentFolder);
		outState.putInt("listCurrentY", this.listScrollY);
	}


	@Override
	public void setTitle(int title_res) {
		// Titles go to the custom action-bar text view rather than the window title.
		this.titleView.setText(title_res);
	}
}
