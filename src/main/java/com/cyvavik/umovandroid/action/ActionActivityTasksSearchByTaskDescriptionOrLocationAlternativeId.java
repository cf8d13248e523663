/*
 * Searches the tasks of the current activity type for the given text and shows either a "not
 * found" message or a selectable list of the matches. Picking a task from the list runs
 * ActionSelectTask as a proxy action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.List;

/**
 * Busca atividades pela descrição da atividade ou pelo identificador alternativo do local e mostra um alerta com os resultados.
 */
public class ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId extends ActionBehavior {
    /**
     * Search text; run calls trim on it, so it must not be null.
     */
    private String value;

    public ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(Activity activity, boolean addToHistory, String value) {
        super(activity, addToHistory);
        this.value = value;
    }

    @Override
    public void run() {
        // Blank input does nothing, and no message is shown. The trim only serves this check, and
        // the untrimmed value is what gets searched.
        if (!TextUtils.isEmpty(value.trim())) {
            List<Task> tasks;
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            tasks = new TaskService(getActivity()).searchTasks(value, taskExecutionManager.getCurrentActivityType());
            if (tasks.isEmpty()) {
                showMessage(LanguageService.getValue(getActivity(), "message.taskNotFound"));
            } else {
                showAlertList(tasks, LanguageService.getValue(getActivity(), "searchItemByAlternativeCode.resultTitle"), false, false);
            }
        }
    }

    @Override
    public void onSelectItemAlertList(Object object, int indexItemSelected) {
        // The list shown in run holds only Task objects, so the cast holds for every selection.
        Task task = (Task) object;
        executeProxyAction(new ActionSelectTask(getActivity(), task, false, true));
    }
}
