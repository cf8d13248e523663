/*
 * Lists the photo records of the current activity task and offers capture, data check and finalize
 * actions from the options menu. Each menu item's visibility comes from comparing the photo
 * counter with the task's photo limits, so the menu reflects how many photos have been taken. The
 * back action and the capture item use the same photo-tips action.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionCheckData;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask2PreConfirmation;
import com.cyvavik.umovandroid.action.ActionManagePhotoTips;
import com.cyvavik.umovandroid.adapter.PhotoHistoricalListAdapterNew;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityPhotoHistoricalListNew extends TTActionBarActivity {

	private void createList() {
		ListView listView;
		PhotoHistoricalListAdapterNew photoHistoricalListAdapter;
		MediaHistoricalService mediaHistoricalService;

		listView = (ListView) this.findViewById(R.id.activity_photo_historical_list_new_list);

		mediaHistoricalService = new MediaHistoricalService(this);
		// Adapter over the photo historicals
		photoHistoricalListAdapter = new PhotoHistoricalListAdapterNew(this, mediaHistoricalService.getPhotosHistoricals());
		listView.setAdapter(photoHistoricalListAdapter);
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {

		// Set the layout
		this.setContentView(R.layout.activity_photo_historical_list_new);

		this.setBackAction();
		createList();
	}

	private void setBackAction() {
		// Back uses the same photo-tips action, with the same arguments, as the capture item.
		this.setBackAction(new ActionManagePhotoTips(this, true, false));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_photo_historical_list_new, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem;

		menuItem = menu.findItem(R.id.menu_activity_photo_historical_list_new_capture);
		menuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "listHistoricPictureActivity.action.capture")
				+ "/" + LanguageService.getValue(this, "picture.action.draw")));
		// Capture shows unless the counter equals the maximum: with a maximum of 5 it hides at 5
		// and shows at 3.
		menuItem.setVisible(PhotoManager.getInstance(this).getPhotoCounter() != TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount());

		menuItem = menu.findItem(R.id.menu_activity_photo_historical_list_new_check_data);
		menuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.showSummaryOfInformedData")));
		// Check data shows once the minimum is reached: with a minimum of 2 it hides at 1 and
		// shows at 2.
		menuItem.setVisible(PhotoManager.getInstance(this).getPhotoCounter() >= TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMinCount());

		menuItem = menu.findItem(R.id.menu_activity_photo_historical_list_new_finalize_activity);
		menuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.finalizeActivity")));
		menuItem.setIcon(new ServiceProvider(this).getService(CustomThemeService.class).getDrawableIdByButtonsIconsGroup("icon_check"));
		// Finalize uses the same minimum test as check data, so both appear together.
		menuItem.setVisible(PhotoManager.getInstance(this).getPhotoCounter() >= TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMinCount());

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.menu_activity_photo_historical_list_new_capture) {
			// Capture starts through executeSafety, while the other two items call execute.
			new ActionManagePhotoTips(this, true, false).executeSafety();
		} else if (item.getItemId() == R.id.menu_activity_photo_historical_list_new_check_data) {
			ActionCheckData actionCheckData = new ActionCheckData(this, ActivityCheckDataPreviousFlow.UNSPECIFIED, false);
			// The bypass is set before execute so the check runs with this option already on.
			actionCheckData.setByPassActivityValidationUncollected(true);
			actionCheckData.execute();
		} else if (item.getItemId() == R.id.menu_activity_photo_historical_list_new_finalize_activity) {
			new ActionFinalizeActivityTask2PreConfirmation(this, false).execute();
		}

		return true;
	}

}
