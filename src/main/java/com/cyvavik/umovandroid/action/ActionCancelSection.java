/*
 * Cancels a section of the current task and then shows the sections list again. run refuses with a
 * message when a predecessor section is already completed. Otherwise it cancels straight away when
 * cancelWithoutConfirmation is set, or asks first. onConfirmMessageYes does the cancel through
 * SectionService and proxies to ActionShowSections.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;

public class ActionCancelSection extends ActionBehavior {

    private final Section section;
    private final SectionService sectionService;
    /**
     * Passed on unchanged to the ActionShowSections built after the cancel.
     */
    private boolean showSectionsListWithOnlyOneRegister;
    /**
     * When true, run calls onConfirmMessageYes itself and shows no prompt.
     */
    private boolean cancelWithoutConfirmation;

    public ActionCancelSection( Activity activity, Section section ) {
        super( activity, true );
        addConstraint( new TaskAndActivityAvailabilityConstraint() );
        addConstraint( new DowntimeConstraint( getActivity() ) );
        this.section = section;
        this.sectionService = new SectionService( getActivity() );
    }

    @Override
    public void onConfirmMessageYes() {
        // The section is cancelled before ActionShowSections is created and proxied.
        new SectionService( getActivity() ).cancelSection( section, TaskExecutionManager.getInstance() );
        ActionShowSections actionShowSections = new ActionShowSections( getActivity() );
        actionShowSections.setShowSectionsListWithOnlyOneRegister( this.showSectionsListWithOnlyOneRegister );
        executeProxyAction( actionShowSections );
    }

    @Override
    public void run() {
        // This check comes first, so even cancelWithoutConfirmation cannot cancel a section whose
        // predecessor is completed.
        if( this.sectionService.hasCompletedPredecessorSection(this.section) ){
            this.showMessage(this.sectionService.getMessageForCompletedDependentSection(this.section));
        } else if ( this.cancelWithoutConfirmation ) {
            this.onConfirmMessageYes();
        } else {
            this.showConfirmMessage(getActivity().getResources().getString(R.string.confirmDelete));
        }
    }

    public void setCancelWithoutConfirmation(boolean cancelWithoutConfirmation) {
        this.cancelWithoutConfirmation = cancelWithoutConfirmation;
    }

    public void setShowSectionsListWithOnlyOneRegister( boolean showSectionsListWithOnlyOneRegister ) {
        this.showSectionsListWithOnlyOneRegister = showSectionsListWithOnlyOneRegister;
    }
}
