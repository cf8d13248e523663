/*
 * Decides whether Android runtime permissions for audio, location, camera, notifications or
 * storage are missing for a given app flow, asks for them, and routes the user onward once the
 * answer comes back. Each check or request method puts the permissions that fit its flow into a
 * list and passes it to one private helper, which opens the system dialog with a caller-chosen
 * request code. The answer arrives asynchronously at the activity, and onPermissionsResult maps
 * that same code to the next action or to the denial message. The workspace and user from another
 * app are carried through to those actions.
 */
package com.cyvavik.umovandroid.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvavik.umovandroid.action.ActionActivityLoginTests;
import com.cyvavik.umovandroid.action.ActionExecuteActivityTask;
import com.cyvavik.umovandroid.action.ActionSelectActivityTask;
import com.cyvavik.umovandroid.action.ActionShowDangerousPermissionsDeniedByUserMessage;
import com.cyvavik.umovandroid.action.ActionShowFields;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.action.ActionUMovEnter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.ArrayList;
import java.util.List;

public class MarshmallowOrHigherVersionDangerousPermissionsService {

	/**
	 * Serves as the Context for every permission check and service lookup and as the target of the
	 * permission request, so it must be a live activity.
	 */
	public final Activity activity;

	/**
	 * Null when the object is built through the single-argument constructor, as is
	 * userFromAnotherApp.
	 */
	public final String workspaceFromAnotherApp;

	public final String userFromAnotherApp;

	public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity){

		this(activity, null, null);

	}

	public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp){
		this.activity = activity;

		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}

	private boolean isAudioRecorderPermissionDenied(){
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED;
	}

	private boolean isLocationPermissionDenied(){
		// Counts as denied if either location permission is missing; for example, coarse granted
		// but fine denied still returns true.
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED;
	}

	private boolean userNeedsAllowCameraPermission() {
		// A new ActivityTaskService is built on each call, so the answer reflects the tasks stored
		// at call time.
		ActivityTaskService activityTaskService = new ActivityTaskService(activity);
		return activityTaskService.hasActivitiesTaskWithPhotoCapture();
	}

	/**
	 * Returns true only when the list is empty, meaning nothing is missing; any non-empty list
	 * returns false, whether or not a dialog was opened.
	 */
	private boolean verifyDeniedPermissionsAndRequestPermissions(int permissionRequestCode, List<String> permissions, boolean requestPermissions){
		if (permissions.isEmpty())
			return true;
		else {
			// Copies the list, in order, into the array form that
			// ActivityCompat.requestPermissions expects.
			String[] requiredPermissions = new String[permissions.size()];
			for (int itr = 0; itr < permissions.size(); itr++) {
				requiredPermissions[itr] = permissions.get(itr);
			}
			// With requestPermissions false the method only reports that permissions are missing
			// and does not prompt.
			if (requestPermissions) {

				// The workspace and user are set on the activity before the dialog opens, while
				// the activity waits for the result.
				if (activity instanceof TTActivity) {
					((TTActivity) activity).setWorkspaceFromAnotherApp(workspaceFromAnotherApp);
					((TTActivity) activity).setUserFromAnotherApp(userFromAnotherApp);
				}

				// The result comes back later, not within this call; onPermissionsResult branches
				// on this same permissionRequestCode.
				ActivityCompat.requestPermissions(activity, requiredPermissions, permissionRequestCode);
			}

			return false;
		}
	}

	public boolean activityTaskCapturesGeoCoordinates(ActivityTask activityTask) {
		return activityTask.isCaptureGps();
	}

	public boolean environmentHasGPSTracking(){
		// System parameters are read again on each call rather than cached.
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		return systemParametersService.getSystemParameters().environmentHasGpsTracking();
	}

	public boolean mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask(ActivityTask activityTask){

		boolean mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask = false;

		// The disclosure is needed only when the task records audio and the audio permission is
		// currently denied; for a task that does not record audio the result is false whatever the
		// permission state.
		if(activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit()){
			if(isAudioRecorderPermissionDenied()){
				mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask = true;
			}
		}

		return mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask;
	}

	public boolean mustShowLocationPermissionDisclosureBeforeShowTasks(){

		boolean mustShowLocationPermissionDisclosureBeforeShowTasks = false;

		// The tasks screen needs the location disclosure only when the environment tracks GPS and
		// at least one location permission is denied.
		if(environmentHasGPSTracking()){
			if(isLocationPermissionDenied()){
				mustShowLocationPermissionDisclosureBeforeShowTasks = true;
			}
		}

		return mustShowLocationPermissionDisclosureBeforeShowTasks;
	}

	public boolean mustShowLocationPermissionDisclosureOnExecuteActivityTask(ActivityTask activityTask){

		boolean mustShowLocationPermissionDisclosureOnExecuteActivityTask = false;

		if(activityTaskCapturesGeoCoordinates(activityTask)){
			if(isLocationPermissionDenied()){
				mustShowLocationPermissionDisclosureOnExecuteActivityTask = true;
			}
		}

		return mustShowLocationPermissionDisclosureOnExecuteActivityTask;
	}

    public boolean mustShowLocationPermissionDisclosureOnExecuteWebRouter(){

		boolean mustShowLocationPermissionDisclosureOnExecuteWebRouter = false;

		SystemParametersService systemParametersService = new SystemParametersService(activity);
		// The web router path needs location only when the system parameters say the web router is
		// shown.
		if(systemParametersService.mustShowWebRouter()){
			if(isLocationPermissionDenied()){
				mustShowLocationPermissionDisclosureOnExecuteWebRouter = true;
			}
		}

		return mustShowLocationPermissionDisclosureOnExecuteWebRouter;
	}

	public boolean mustShowLocationPermissionDisclosureOnShowFields(ActivityTask activityTask, Section section){

		boolean mustShowLocationPermissionDisclosureOnShowFields = false;

		// Because the permission is checked first, the field and value-expression lookups run only
		// when location is actually denied.
		if(isLocationPermissionDenied()){
			if(sectionFieldsCapturesGeoCoordinates(activityTask, section)){
				mustShowLocationPermissionDisclosureOnShowFields = true;
			}
		}

		return mustShowLocationPermissionDisclosureOnShowFields;
	}

	/**
	 * The request codes here must match those passed to the request methods: 1000 from
	 * verifyPermissionsAfterStartApp, 2000 from verifyPermissionsOnShowTasks, and the rest from
	 * callers. A single denied entry counts as a denial. Empty arrays, as Android delivers on a
	 * cancelled request, count as denied.
	 */
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean hasPermissionsDenied = grantResults.length == 0;


		// Stops at the first denied entry; later results are not inspected.
		for (int itr = 0; itr < permissions.length; itr++) {
			if (grantResults[itr] == PackageManager.PERMISSION_DENIED) {
				hasPermissionsDenied = true;
				break;
			}
		}

		// Each denial message below receives the request code together with these two values.
		String userFromAnotherApp = this.userFromAnotherApp;
		String workspaceFromAnotherApp = this.workspaceFromAnotherApp;


		// Example: on Android 13 or higher with notifications denied,
		// verifyPermissionsAfterStartApp requests POST_NOTIFICATIONS under 1000, and granting it
		// lands here and enters the app through ActionUMovEnter.
		if (requestCode == 1000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				new ActionUMovEnter(activity, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
		}
		else if (requestCode == 3000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				// Once location is granted for the tasks screen, the screen opens and the current
				// activity is finished.
				ActionShowTasks actionShowTasks = new ActionShowTasks(activity);
				actionShowTasks.setFinishActivity(true);
				actionShowTasks.execute();
			}
		}
		else if (requestCode == 4000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				// Code 4000 resumes executing the activity task and finishes the current activity.
				ActionExecuteActivityTask actionExecuteActivityTask = new ActionExecuteActivityTask(activity);
				actionExecuteActivityTask.setFinishActivity(true);
				actionExecuteActivityTask.execute();
			}
		}
		else if (requestCode == 5000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				ActionShowWebRouter actionShowWebRouter = new ActionShowWebRouter(activity, null);
				actionShowWebRouter.setFinishActivity(true);
				actionShowWebRouter.execute();
			}
		}
		else if (requestCode == 6000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				// Fields are reopened going forward for the section currently held by
				// TaskExecutionManager, and the current activity is finished.
				Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
				ActionShowFields actionShowFields = new ActionShowFields(activity, 1, ActionShowFields.MODE_GOING_FORWARD, false, currentSection);
				actionShowFields.setFinishActivity(true);
				actionShowFields.execute();
			}
		}
		else if (requestCode == 7000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				ActionActivityLoginTests actionActivityLoginTests = new ActionActivityLoginTests(activity);
				// Codes 7000 and 8000 both run the login tests after location is granted and
				// differ only in the flag they set: Google Play Services here, the native API
				// under 8000.
				actionActivityLoginTests.setExecuteGPSCoordinatesFromGooglePlayServices(true);
				actionActivityLoginTests.execute();
			}
		}
		else if (requestCode == 8000) {
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				ActionActivityLoginTests actionActivityLoginTests = new ActionActivityLoginTests(activity);
				actionActivityLoginTests.setExecuteGPSCoordinatesFromNativeApi(true);
				actionActivityLoginTests.execute();
			}
		}
		else if (requestCode == 2000) {
			// A grant under 2000 triggers nothing further; only a denial produces a visible
			// response.
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}

		}
		else if(requestCode == 11000){
			if (hasPermissionsDenied) {
				new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			}
			else {
				ActivityTaskService activityTaskService = new ActivityTaskService(activity);
				AppRuntime appRuntime = AppRuntime.getInstance();
				// The task selected before the audio dialog is recovered from the id stored in
				// AppRuntime and selected again, so that id has to be stored before code 11000 is
				// requested.
				long selectedActivityTaskId = appRuntime.getSelectedActivityTaskIdBeforeAllowAudioRecorder();

				ActivityTask selectedActivityTask = activityTaskService.retrieveById(selectedActivityTaskId);

				new ActionSelectActivityTask(activity, selectedActivityTask).execute();
			}
		}
		else if (!hasPermissionsDenied && activity instanceof TTActionBarActivity) {
			// other request codes run the component action registered for them
			((TTActionBarActivity) activity).getComponentRunnableToExecuteAfterAllowAndroidPermission(requestCode).run();
		}
	}

	/**
	 * No prior check is made: RECORD_AUDIO is always passed to the request helper, and the
	 * helper's boolean result is discarded.
	 */
	public void requestAudioRecorderPermissionFromAudioRecorderDisclosure(int requestCode){
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.RECORD_AUDIO);

		verifyDeniedPermissionsAndRequestPermissions(requestCode, permissions, true);
	}

	/**
	 * Only the missing location permissions are requested; when both are already granted the list
	 * stays empty and the method returns true without a dialog.
	 */
	public boolean requestLocationPermissionFromGpsTest(int requestCode){
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {

            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
		return verifyDeniedPermissionsAndRequestPermissions(requestCode, permissions, true);
	}

	/**
	 * Unlike requestLocationPermissionFromGpsTest, this always passes both location permissions,
	 * whatever their current state.
	 */
	public void requestLocationPermissionFromLocationDisclosure(int requestCode){
		List <String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

		verifyDeniedPermissionsAndRequestPermissions(requestCode, permissions, true);
	}

	public boolean sectionFieldsCapturesGeoCoordinates(ActivityTask activityTask, Section section) {

		FieldService fieldService = new FieldService(activity);

		// True when any field in the section needs location or the task has a linear distance
		// value expression; the second lookup runs only if the first is false.
		return fieldService.hasFieldsThatRequireLocationPermission(section.getId()) || new ValueExpressionService(activity).existsLinearDistanceValueExpression(activityTask.getId());
	}

	/**
	 * Passing false lets a caller test for the audio permission without prompting.
	 */
	public boolean verifyAudioRecorderPermissions(int requestCode, boolean requestPermissions){
		List<String> permissions = new ArrayList<>();

		if(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
			permissions.add(Manifest.permission.RECORD_AUDIO);
		}

		return verifyDeniedPermissionsAndRequestPermissions(requestCode, permissions, requestPermissions);
	}

	/**
	 * Returns true when camera access is already granted; otherwise it opens the dialog under
	 * requestCode and returns false.
	 */
	public boolean verifyCameraPermission(int requestCode){
		List <String> permissions = new ArrayList<>();

		if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			permissions.add(Manifest.permission.CAMERA);
		}

		return verifyDeniedPermissionsAndRequestPermissions(requestCode, permissions, true);
	}

	public boolean verifyPermissionsAfterStartApp(boolean requestPermissions) {

		List<String> permissions = new ArrayList<>();

        // Android 13 or higher checks notifications and earlier versions check storage reading, so
        // only one of the two is ever requested.
        if (UMovUtils.isAndroid13OrHigherVersion()) {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {

                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }

        } else {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        // The fixed code 1000 ties this request to the ActionUMovEnter branch in
        // onPermissionsResult.
        return verifyDeniedPermissionsAndRequestPermissions(1000, permissions, requestPermissions);
    }

	public void verifyPermissionsOnShowTasks(){
		List <String> permissions = new ArrayList<>();

		// Camera is requested only when some stored activity task captures photos and camera
		// access is denied; otherwise the empty list makes the helper return without a dialog.
		if(userNeedsAllowCameraPermission()) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
				permissions.add(Manifest.permission.CAMERA);
			}
		}
		verifyDeniedPermissionsAndRequestPermissions(2000, permissions, true);
	}
}
