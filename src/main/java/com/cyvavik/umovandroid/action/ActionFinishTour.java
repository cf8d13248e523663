/*
 * Ends the app tour. If the tour was opened from inside the application, it only closes the
 * current screen; otherwise it chains ActionGoToLoginOrTour with the login it was given. Saving
 * state and undo do nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Login;

public class ActionFinishTour extends LinkedAction {
    private boolean tourComingFromInsideApplication;
    private Login login;

    public ActionFinishTour(Activity activity, boolean tourComingFromInsideApplication, Login login) {
        super(activity, true);
        this.tourComingFromInsideApplication = tourComingFromInsideApplication;
        this.login = login;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {
        if (this.tourComingFromInsideApplication)
            this.getResult().setFinishActivity(true);
        else
            this.getResult().setNextAction(new ActionGoToLoginOrTour(this.getActivity(), this.login));
    }

    @Override
    public void undoAction() {

    }
}
