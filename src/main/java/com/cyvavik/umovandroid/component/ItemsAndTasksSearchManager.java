/*
 * Turns a search bar view into either an items search or a tasks search, chosen by searchMode. The
 * constructor finds the bar's child views and loads mobile, system and feature-toggle settings
 * once. doConfiguration then wires the text input, the clear button, the code-reading button and
 * the settings button. doSearch runs when the keyboard's search or Enter action fires, and passes
 * the trimmed text to an items or tasks search action, together with the fragment given through
 * the setters. open, doSearch and removeFocusFromSearchValueComponent switch the DataWedge scanner
 * plugin on or off by broadcast, but only when the feature toggle allows it.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.action.ActionSearchTasks;
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings;
import com.cyvavik.umovandroid.action.ActionShowSearchTaskAndLocationFields;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.component.input.EmbeddedBarcodeScanner;
import com.cyvavik.umovandroid.component.input.QRDroidZapper;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ItemsAndTasksSearchManager {

	/**
	 * Only the values 0 and 1 start a search in doSearch. In the additional-search and settings
	 * setup, any value other than 1 is treated as tasks.
	 */
	public final int searchMode;//1 -> items search; 0 -> tasks search
	public final Activity activity;
	public final View searchView;
	public final MobileParameters mobileParameters;
	public final EditText searchValueInput;
	public final ImageView clearSearchButton;
	public final ImageView additionalSearchButton;
	public final ImageView searchSettingsButton;
	public final InputMethodManager inputMethodManager;
	public final ItemService itemService;
	public final CustomThemeService customThemeService;
	public final Section section;
	public final FeatureToggle featureToggle;
	public final SystemParameters systemParameters;
	/**
	 * Both fragments stay null until their setters are called, and doSearch passes whichever one
	 * matches searchMode to the search action as it is.
	 */
	public ItemsFragment itemsFragment;
	public TaskFragment taskFragment;

	/**
	 * The four child views are looked up by id inside searchSectionView, so that view must contain
	 * all of them. The parameter objects are fetched once here and kept in final fields.
	 */
	public ItemsAndTasksSearchManager(Activity activity, View searchSectionView, int searchMode, Section section) {
		this.activity = activity;
		this.searchMode = searchMode;
		this.searchView = searchSectionView;
		MobileParametersService mobileParametersService = new MobileParametersService(this.activity);
		this.mobileParameters = mobileParametersService.getMobileParameters();
		this.searchValueInput = this.searchView.findViewById(R.id.searchValue);
		this.clearSearchButton = this.searchView.findViewById(R.id.clearSearchCriteria);
		this.additionalSearchButton = this.searchView.findViewById(R.id.additionalSearch);
		this.searchSettingsButton = this.searchView.findViewById(R.id.searchItemsSettings);
		this.inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.itemService = new ItemService(this.activity);
		this.customThemeService = new CustomThemeService(this.activity);
		this.section = section;
		this.featureToggle = new FeatureToggleService(this.activity).getFeatureToggle();
		this.systemParameters = new SystemParametersService(this.activity).getSystemParameters();
	}

	/**
	 * When the task search mode was changed by hand at runtime, the user's mobile parameter
	 * decides the code type. Otherwise the system-wide barcode mode decides. Both branches
	 * overwrite the initial 0.
	 */
	private int getAdditionalTaskSearchType() {
		int additionalTaskTypeSearch = 0;
		if(AppRuntime.getInstance().isModeTaskSearchManuallyChanged()) {
			additionalTaskTypeSearch =  mobileParameters.getAdditionalSearchType();
		}else {
			additionalTaskTypeSearch = this.systemParameters.getBarcodeScannerModeTaskSearch();
		}
		return additionalTaskTypeSearch;
	}

	/**
	 * Type 2 uses the QRDroid zapper when its toggle is on. Every other case uses BarcodeScanner
	 * when the scanner toggle is on or Android is older than 7, and the embedded scanner
	 * otherwise. For example, type 3 with both toggles off on Android 8 gives
	 * EmbeddedBarcodeScanner(activity, 3).
	 */
	private View.OnClickListener onClickAdditionalSearchForReadCode(final int additionalSearchType) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(additionalSearchType == 2 && ItemsAndTasksSearchManager.this.featureToggle.isUseQRDroidAppToReadQRCode()) {

					QRDroidZapper qrDroidZapper = new QRDroidZapper(activity, null);
					qrDroidZapper.readQRCode();

				}else {

					if(featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {

						BarcodeScanner barcodeScanner = new BarcodeScanner(activity);
						barcodeScanner.read(additionalSearchType);

					}else {
						EmbeddedBarcodeScanner embeddedBarcodeScanner = new EmbeddedBarcodeScanner(activity, additionalSearchType);
						embeddedBarcodeScanner.read();
					}

				}
			}
		};
	}

	/**
	 * In items mode, a section value from 1 to 5 is used as it is. Any other nonzero value leaves
	 * 0, and a section value of 0 falls back to the user's items parameter. A final type outside 1
	 * to 5 leaves the button's icon, visibility and listener as the layout set them.
	 */
	private void setAdditionalSearchAppearanceAndAction() {
		int additionalSearchTypeInOrder = 0;
		if(this.searchMode == 1) {

			if(this.section.getAdditionalItemsSearch() != 0) {
				switch(this.section.getAdditionalItemsSearch()) {
					case 1:
						additionalSearchTypeInOrder = 1;
						break;
					case 2:
						additionalSearchTypeInOrder = 2;
						break;
					case 3:
						additionalSearchTypeInOrder = 3;
						break;
					case 4:
						additionalSearchTypeInOrder = 4;
						break;
					case 5:
						additionalSearchTypeInOrder = 5;
						break;
				}

			}else {
				additionalSearchTypeInOrder =  mobileParameters.getAdditionalSearchTypeByItems();
			}

		}else {
			additionalSearchTypeInOrder = getAdditionalTaskSearchType();
		}

		// Types 1 to 4 differ only in icon and in the type handed to the code-reading listener.
		// Type 5 opens the NFC waiting screen.
		switch (additionalSearchTypeInOrder) {
			case 1:

				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("barcode"));
				additionalSearchButton.setVisibility(View.VISIBLE);

				if(featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(1));

				}else {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(1));
				}


				break;
			case 2:

				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_qrcode"));
				additionalSearchButton.setVisibility(View.VISIBLE);

				if(featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(2));
				}else {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(2));
				}

				break;
			case 3:

				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_datamatrix"));
				additionalSearchButton.setVisibility(View.VISIBLE);

				if(featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(3));
				}else {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(3));
				}

				break;
			case 4:

				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_reader_all"));
				additionalSearchButton.setVisibility(View.VISIBLE);

				if(featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(4));
				}else {
					additionalSearchButton.setOnClickListener(onClickAdditionalSearchForReadCode(4));
				}

				break;
			case 5:

				additionalSearchButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_nfc"));
				additionalSearchButton.setVisibility(View.VISIBLE);
				additionalSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, WaitingNFCActivity.class);
						// Request code 0 means the NFC result comes back through the hosting
						// activity's onActivityResult, not through this class.
						activity.startActivityForResult(intent, 0);
					}
				});

				break;
		}

	}

	/**
	 * Setting empty text fires the TextWatcher added in setSearchValueAppearenceAndAction, which
	 * then hides this button again.
	 */
	private void setClearSearchCriteriaAppearenceAndAction() {

		View.OnClickListener onClickClearSearch = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemsAndTasksSearchManager.this.searchValueInput.setText("");
			}
		};
		clearSearchButton.setOnClickListener(onClickClearSearch);
	}

	/**
	 * The settings shown depend on the mode read when the button is clicked: item settings for
	 * mode 1, task and location fields for any other mode.
	 */
	private View.OnClickListener onClickSearchSettings(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(searchMode == 1){
					new ActionShowSearchItemsSettings(activity).execute();
				}else{
					new ActionShowSearchTaskAndLocationFields(activity).execute();
				}
			}
		};
	}

	private void setSearchSettingsButton(){
		int searchIcon = customThemeService.getDrawableIdByButtonsIconsGroup("icon_menu_settings");
		searchSettingsButton.setImageResource(searchIcon);
		searchSettingsButton.setVisibility(View.VISIBLE);
		searchSettingsButton.setOnClickListener(onClickSearchSettings());
	}

	private void setSearchValueAppearenceAndAction() {
		int colorHint = this.activity.getColor(R.color.neutral_color_low_medium);
		int colorHintTransparent = this.activity.getColor(R.color.neutral_color_low_medium_transparent);

		searchValueInput.setTextColor(colorHint);
		searchValueInput.setHintTextColor(colorHintTransparent);
		searchValueInput.setHint(this.activity.getResources().getString(R.string.search));
		searchValueInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_hint_gray,0, 0, 0);


		// Keyboard type 0 gives text input and 1 gives numeric input. Any other value keeps the
		// input type defined in the layout.
		switch(this.mobileParameters.getKeyboardType()){
			case 0:
				searchValueInput.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 1:
				searchValueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;

		}

		searchValueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus gained through requestFocus, as in open or the touch listener below, also
				// brings up the soft keyboard this way.
				if (hasFocus) {
					ItemsAndTasksSearchManager.this.inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		searchValueInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search runs on the search action or on an Enter key event. Otherwise this
				// returns false and the default editor handling applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					return true;
				}

				return false;
			}
		});

		searchValueInput.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Visibility follows the raw text, so text made only of spaces shows the clear
				// button even though doSearch trims it to empty and ignores it.
				if (TextUtils.isEmpty(s.toString())) {
					ItemsAndTasksSearchManager.this.clearSearchButton.setVisibility(View.GONE);
				} else {
					ItemsAndTasksSearchManager.this.clearSearchButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Only when scanner control is enabled does a touch first turn the scanner plugin on.
		if(featureToggle.isEnableControlOverOnAndOffZebraBarcodeReader()) {

			searchValueInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {


					if(MotionEvent.ACTION_UP == motionEvent.getAction()) {
						enableDataWedgeZebraBarcodeReader();
						searchValueInput.requestFocus();
					}

					// Returning true consumes every touch event, so the EditText's own touch
					// handling does not run. Focus, and through it the keyboard, comes only from
					// the requestFocus on finger release.
					return true;
				}
			});

		}

	}

	/**
	 * The window token must be read from the input before the bar is hidden. The scanner plugin is
	 * not turned off here.
	 */
	public void close() {
		IBinder windowToken = this.searchValueInput.getWindowToken();
		this.inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		this.searchView.setVisibility(View.GONE);
	}

	/**
	 * When the toggle is off this does nothing. When it is on, it broadcasts a DataWedge API
	 * command asking for a result, tagged with an identifier that tells it apart from the enable
	 * command.
	 */
	public void disableDataWedgeZebraBarcodeReader() {

		if(featureToggle.isEnableControlOverOnAndOffZebraBarcodeReader()) {
			Intent intent = new Intent();
			intent.setAction("com.symbol.datawedge.api.ACTION");
			intent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "DISABLE_PLUGIN");
			intent.putExtra("SEND_RESULT", "true");
			intent.putExtra("COMMAND_IDENTIFIER", "DISABLE_ZEBRA_SCANNER");

			activity.sendBroadcast(intent);
		}
	}

	/**
	 * Call this once after construction. Each call adds another TextWatcher, because
	 * addTextChangedListener adds to the existing listeners instead of replacing them.
	 */
	public void doConfiguration() {
		setSearchValueAppearenceAndAction();
		setClearSearchCriteriaAppearenceAndAction();
		setAdditionalSearchAppearanceAndAction();
		setSearchSettingsButton();
	}

	/**
	 * The text is trimmed first, so "  123 " searches for "123". Empty or blank input does
	 * nothing: the layout stays open and the scanner is not turned off.
	 */
	public void doSearch() {
		String searchValue = searchValueInput.getText().toString().trim();

		if(!TextUtils.isEmpty(searchValue)) {
			disableDataWedgeZebraBarcodeReader();

			// With search-tasks mode 2 the layout stays open after a tasks search. The cast
			// requires the activity to be a TTActionBarActivity.
			if(!(this.searchMode == 0 && mustAlwaysShowTaskSearchLayout())) {
				((TTActionBarActivity) this.activity).closeMaterialDesignSearchLayout();
			}


			// Items search builds an ItemQuery and stores its keywords in the TaskExecutionManager
			// singleton. Tasks search stores the trimmed text itself through a static setter. Any
			// other mode only closes the layout and turns off the scanner.
			switch (this.searchMode) {
				case 1:

					ItemQuery itemQuery = this.itemService.createItemQueryForSearch(searchValue);
					TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(itemQuery.getSearchKeywords());
					new ActionSearchItems(this.activity, this.itemsFragment, itemQuery, searchValueInput).execute();

					break;
				case 0:

					TaskExecutionManager.setValueToFindOnTasksSearch(searchValue);
					new ActionSearchTasks(this.activity, taskFragment, searchValue).execute();

					break;
			}
		}

	}

	/**
	 * This is the same broadcast as disableDataWedgeZebraBarcodeReader but with ENABLE_PLUGIN. It
	 * is called on open and on a touch release, and does nothing when the toggle is off.
	 */
	public void enableDataWedgeZebraBarcodeReader() {

		if(featureToggle.isEnableControlOverOnAndOffZebraBarcodeReader()) {
			Intent intent = new Intent();
			intent.setAction("com.symbol.datawedge.api.ACTION");
			intent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "ENABLE_PLUGIN");
			intent.putExtra("SEND_RESULT", "true");
			intent.putExtra("COMMAND_IDENTIFIER", "ENABLE_ZEBRA_SCANNER");
			activity.sendBroadcast(intent);

		}
	}

	/**
	 * This fires the listener that setAdditionalSearchAppearanceAndAction set for the current
	 * type. If the type was outside 1 to 5, this class set no listener, so the click does whatever
	 * the layout defines.
	 */
	public void executeAdditionalSearch() {
		this.additionalSearchButton.performClick();
	}

	/**
	 * Search-tasks mode 2 keeps the task search bar on screen. open and doSearch check this only
	 * when searchMode is 0.
	 */
	public boolean mustAlwaysShowTaskSearchLayout(){
		return this.systemParameters.getSearchTasksMode() == 2;
	}

	/**
	 * A task bar that is always shown opens without focus, so the keyboard does not pop up. Any
	 * other bar requests focus, and the focus listener then shows the keyboard.
	 */
	public void open() {
		this.searchView.setVisibility(View.VISIBLE);

		if(this.searchMode == 0 && mustAlwaysShowTaskSearchLayout()){
			this.searchValueInput.clearFocus();
		}else{
			this.searchValueInput.requestFocus();
		}
		enableDataWedgeZebraBarcodeReader();
	}

	/**
	 * Clearing focus does not hide the keyboard here; only close does.
	 */
	public void removeFocusFromSearchValueComponent() {
		this.searchValueInput.clearFocus();
		disableDataWedgeZebraBarcodeReader();
	}

	public void setSectionFragment(ItemsFragment sectionFragment) {
		this.itemsFragment = sectionFragment;
	}

	public void setTaskFragment(TaskFragment taskFragment) {
		this.taskFragment = taskFragment;
	}

	/**
	 * Setting the text updates the clear button through the TextWatcher but does not start a
	 * search. The caller must call doSearch for that.
	 */
	public void setValue(String value) {
		this.searchValueInput.setText(value);
	}

}
