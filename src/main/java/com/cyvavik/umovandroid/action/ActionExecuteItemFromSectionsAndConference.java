package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

/**
 * Executes (edits) an item picked on the sections and conference screen. The item's section
 * becomes current, and leaving its fields returns to the sections and conference screen.
 */
public class ActionExecuteItemFromSectionsAndConference extends ActionExecuteItem {

    private final Section section;

    public ActionExecuteItemFromSectionsAndConference(Activity activity, Section section, Item item) {
        super(activity, item, section);
        this.section = section;
        setMustBackToSectionsAndConference(true);
    }

    @Override
    public void doAction() {
        TaskExecutionManager.getInstance().setCurrentSection(section);
        super.doAction();
    }
}
