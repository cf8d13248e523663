/*
 * Turns an integer mode into one permission step. Modes 1 to 4 request location permission, each
 * passing its own number to the permissions service. Mode 5 requests audio-recording permission.
 * Mode 6 records the background-sync disclosure as viewed and chains ActionShowTasks.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionRequestLocationOrAudioRecorderPermission extends LinkedAction {

	private final int mode;

	public ActionRequestLocationOrAudioRecorderPermission(Activity activity, int mode) {
		super(activity, false);
		this.mode = mode;
	}

	@Override
	public void doAction() {
		MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
		// A mode outside 1 to 6 matches no case, so nothing is requested and no next action is
		// set.
		switch (mode) {
			case 1:
				marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(3000);
				break;
			case 2:
				marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(4000);
				break;
			case 3:
				marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(5000);
				break;
			case 4:
				marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(6000);
				break;
			case 5:
				marshmallowOrHigherVersionDangerousPermissionsService.requestAudioRecorderPermissionFromAudioRecorderDisclosure(11000);
				break;
			case 6:
				// The viewed flag is stored on the AppRuntime singleton before the task list is
				// chained.
				AppRuntime.getInstance().setBackgroundSyncDataOnlyDisclosureAsAlreadyViewed(true);
				getResult().setNextAction(new ActionShowTasks(getActivity()));
				break;
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
