/*
 * Keeps one shared, lazily created registry of activity-task ids and sections hidden by a
 * validation expression. getInstance creates it on first use, and the add methods record entries.
 * The getters return the live collections, not copies. clearInstance drops the whole registry so
 * the next getInstance starts empty, while clearSectionsHiddenByValidationExpression empties only
 * the sections.
 */
package com.cyvavik.umovandroid.model.hidebyexpressionvalidation;

import com.cyvavik.umovandroid.model.Section;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityTasksAndSectionsHiddenByValidationExpression {

    /**
     * Public, so code can also read or overwrite it directly, bypassing getInstance.
     */
    public static ActivityTasksAndSectionsHiddenByValidationExpression instance;

    /**
     * A set, so adding an id twice keeps one entry; sections are a list and keep duplicates.
     */
    public final HashSet<Long> activityTaskIds;

    public final ArrayList<Section> sections;

    public ActivityTasksAndSectionsHiddenByValidationExpression() {
        activityTaskIds = new HashSet<>();
        sections = new ArrayList<>();
    }

    public static void clearInstance(){

        if(instance != null){
            instance = null;
        }
    }

    public static ActivityTasksAndSectionsHiddenByValidationExpression getInstance(){

        if (instance == null){
            instance = new ActivityTasksAndSectionsHiddenByValidationExpression();
        }

        return instance;
    }

    public void addActivityTaskHiddenByValidationExpression(Long idActivityTask){
        activityTaskIds.add(idActivityTask);
    }

    public void addSectionHiddenByValidationExpression(Section section){
        sections.add(section);
    }

    public void clearSectionsHiddenByValidationExpression(){
        sections.clear();
    }

    public Set<Long> getActivityTasksHiddenByValidationExpression(){
        return activityTaskIds;
    }

    public List<Section> getSectionsHiddenByValidationExpression() {
        return sections;
    }
}
