/*
 * Base for list-backed form fields whose items come from a ListDataSource. The data source is
 * built from the field's list data and id, and it keeps its own buffer. refreshContent reloads
 * that buffer on the calling thread. It then posts a completion step to the UI thread, which calls
 * the subclass hook, shows or hides the view according to mustShow, and then calls the
 * answer-reset hook. Subclasses supply the list UI and override the empty hooks.
 */
package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.os.Parcel;

import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.listdatasource.MultimediaExternalConnectorDatasource;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public abstract class TTList extends TTComponent {

	public ListDataSource dataSource;

	@Override
	public void writeComponentTypeToParcel(Parcel p) {
		p.writeInt(ComponentBaseType.LIST_BASE_COMPONENT.getType());
	}

	@Override
	public void doBackupComponentProperties(Parcel p) {
	}

	public TTList(Field field, int layoutId, Context context, TaskExecutionManager taskExecutionManager) {
		super(field, layoutId, taskExecutionManager);

		// A list with no items may be hidden.
		setCanBeHiddenIfWithoutContent(true);

		this.dataSource = new ListDataSourceFactory(context, taskExecutionManager).createDataSource(field.getListData(), field.getId());
		// Items are sorted by the column chosen in the field's grid ordering.
		this.dataSource.setOrderColumn(field.getFieldOrdinationOnGrid());
	}

	public TTList(Parcel in) {
		super(in);
	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent restoredComponentData) {
		super.copyPropertiesFromRestauredComponent(restoredComponentData);
	}

	@Override
	public void onEditingEnded() {
	}

	@Override
	public void refreshContent() {
		forceRefreshBufferedData();
	}

	public void loadDataOnBuffer() {
		// Does nothing when no data source has been set, for example after restoring from a
		// Parcel.
		if (this.dataSource != null) {
			dataSource.loadDataOnBuffer();
		}
	}

	public void setDataSource(ListDataSource dataSource) {
		this.dataSource = dataSource;

		if (this.dataSource != null) {
			// Only a multimedia external-connector source triggers loadAvailableElements, which
			// does nothing here unless a subclass overrides it.
			if (this.dataSource instanceof MultimediaExternalConnectorDatasource) {
				this.loadAvailableElements();
			}
		}
	}

	public ListDataSource getDataSource() {
		return this.dataSource;
	}

	@Override
	public boolean hasValidContent() {
		return dataSource.hasData();
	}

	public abstract void onFinishLoadDataFromRefreshBufferedData();

	private void completeRefreshBufferedData() {
		onFinishLoadDataFromRefreshBufferedData();

		// Visibility is decided again after every refresh, because the reload may have emptied or
		// filled the list.
		if (mustShow()) {
			showView(true);
		} else {
			hideView(true);
		}

		// Runs last, once the subclass has its new data and the view's visibility is settled.
		setEmptyOrFirstListElementAsAnswerAfterRefreshList();
	}

	public void setEmptyOrFirstListElementAsAnswerAfterRefreshList() {
	}

	public void loadAvailableElements() {
	}

	private void forceRefreshBufferedData() {
		// The reload runs on the caller's thread, and only the view update that follows is moved
		// to the UI thread.
		this.dataSource.forceRefreshBufferedData();

		manageViewAfterRefreshBufferedData();
	}

	private void manageViewAfterRefreshBufferedData() {
		runOnUiThread(this::completeRefreshBufferedData);
	}

	@Override
	public long getCustomEntityId() {
		return this.dataSource.getCustomEntityId();
	}
}
