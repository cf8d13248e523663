/*
 * Shows a simple message saying dangerous permissions were denied. When the message is dismissed,
 * it re-runs the permission step that matches the stored request code. The two-factor user and
 * environment strings are only forwarded to the permission service.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Action to show the message when Android version is Marshmallow or higher and user denied dangerous permissions.
 * 
 */

public class ActionShowDangerousPermissionsDeniedByUserMessage extends LinkedAction {

    private final int requestCode;
    private final String twoFactorAuthenticationUserFromAnotherApp;
    private final String twoFactorAuthenticationEnvironmentFromAnotherApp;

    public ActionShowDangerousPermissionsDeniedByUserMessage(Activity activity, int requestCode, String twoFactorAuthenticationEnvironmentFromAnotherApp, String twoFactorAuthenticationUserFromAnotherApp) {
        super(activity);
        this.requestCode = requestCode;
        this.twoFactorAuthenticationEnvironmentFromAnotherApp = twoFactorAuthenticationEnvironmentFromAnotherApp;
        this.twoFactorAuthenticationUserFromAnotherApp = twoFactorAuthenticationUserFromAnotherApp;
    }

    @Override
    public void doAction() {
        // Empty title, with the denial text as the body.
        this.getResult().setMessage(new ActionMessage("",getActivity().getResources().getString(R.string.permissionsDeniedByUser), ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {

            @Override
            public void onMessageDismissed(boolean containsCallbackAction) {
                // The service is built only when the message is dismissed, using the forwarded
                // two-factor values.
                MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity(), ActionShowDangerousPermissionsDeniedByUserMessage.this.twoFactorAuthenticationEnvironmentFromAnotherApp, ActionShowDangerousPermissionsDeniedByUserMessage.this.twoFactorAuthenticationUserFromAnotherApp);

                // 1000 re-checks permissions after app start and 2000 re-checks them on the task
                // screen. 3000 to 6000 request location through the disclosure flow, and 7000 and
                // 8000 through the GPS test, each passing its own code back. Any other code does
                // nothing.
                switch (requestCode) {
                case 1000:
                        marshmallowOrHigherVersionDangerousPermissionsService.verifyPermissionsAfterStartApp(true);
                    break;
                case 2000:
                        marshmallowOrHigherVersionDangerousPermissionsService.verifyPermissionsOnShowTasks();
                    break;
                    case 3000:
                        marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(3000);
                        break;
                    case 4000:
                        marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(4000);
                        break;
                    case 5000:
                        marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(5000);
                        break;
                    case 6000:
                        marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromLocationDisclosure(6000);
                        break;
                    case 7000:
                        marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromGpsTest(7000);
                        break;
                    case 8000:
                        marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromGpsTest(8000);
                        break;
                }

            }
        }));
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

}
