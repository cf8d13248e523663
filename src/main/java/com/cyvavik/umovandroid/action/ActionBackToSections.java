/*
 * Handles going back from a section to the section list, warning first when leaving would lose or
 * skip work. run picks one of three paths: a cancel confirmation for an activity-finisher section
 * with field historicals, a completeness warning for modes 0 and 2, or going straight to
 * ActionShowSections. onConfirmMessageYes uses mustCancelSection to tell the two confirmations
 * apart.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;

/**
 * Volta para a visualização de seções. Testa se a seção tinha alguma pendência.
 * Utiliza as mensagens para tratar o cancelamento da seção caso for uma seção finalizadora de atividade
 * e/ou mensagem de aviso se o preenchimento da seção é incompleto
 */
public class ActionBackToSections extends ActionBehavior {
    private Section section;
    /**
     * Set only on the finisher path in run; it stays false otherwise, so a "yes" then just shows
     * the sections.
     */
    private boolean mustCancelSection;

    public ActionBackToSections(Activity activity) {
        super(activity, false);
    }


    @Override
    public void run() {
        SectionService sectionService;

        // With no current section there is nothing to check, and the sections are shown at once.
        section = TaskExecutionManager.getInstance().getCurrentSection();

        ActionShowSections actionShowSections = new ActionShowSections(getActivity());
        if (section != null) {
            sectionService = new SectionService(getActivity());
            // The finisher check comes first, so a finisher section never reaches the completeness
            // warnings.
            if (section.isActivityFinisher() && sectionService.thereAreFieldsHistoricalsFromSection(section, TaskExecutionManager.getInstance())) {
                this.mustCancelSection = true;
                showConfirmMessage(LanguageService.getValue(getActivity(), "messages.confirmCancelActivityFinisherSection", section.getDescription()));
            } else {
                // Only completion modes 0 and 2 warn, and only when the section has field
                // historicals and is incomplete; any other mode goes straight back. Mode 2 warns
                // about all items and mode 0 about mandatory items.
                if (((section.getItemCompletionMode() == 0) || section.getItemCompletionMode() == 2) && sectionService.sectionHasFieldHistoricalsAndIsIncompleted(section, TaskExecutionManager.getInstance())) {
                    if (section.getItemCompletionMode() == 2) {
                        showConfirmMessage(LanguageService.getValue(getActivity(), "messages.confirmBackSectionThatDoesntHaveAllItensCompleted"));
                    } else if (section.getItemCompletionMode() == 0) {
                        showConfirmMessage(LanguageService.getValue(getActivity(), "messages.confirmBackSectionThatDoesntHaveAllMandatoryItensCompleted"));
                    }
                } else {
                    executeProxyAction(actionShowSections);
                }
            }
        } else {
            executeProxyAction(actionShowSections);
        }
    }


    @Override
    public void onConfirmMessageYes() {
        if (this.mustCancelSection) {
            ActionCancelSection actionCancelSection = new ActionCancelSection(getActivity(), section);
            // The user has already confirmed, so the cancel action skips its own confirmation.
            actionCancelSection.setCancelWithoutConfirmation(true);
            executeProxyAction(actionCancelSection);
        } else {
            // Reached after a completeness warning is confirmed, and the incomplete section is
            // left as it is.
            executeProxyAction(new ActionShowSections(getActivity()));
        }
    }
}
