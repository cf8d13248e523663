/*
 * Runs one of five short jobs picked by actionType. Each branch casts the two Object arguments to
 * the types it expects and hands them to the matching collaborator. Values 0 to 3 each have their
 * own branch. Any other value takes the camera use-case branch.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

import camera.UseCaseRegistry;
import camera.ValueSource;

import cameraimpl.UseCaseCamera;

import state.StateValue;

public final class MultiTaskRunnable implements Runnable {

    public final int actionType;
    public final Object firstArgument;
    public final Object secondArgument;

    public MultiTaskRunnable(int actionType, Object firstArgument, Object secondArgument) {
        this.actionType = actionType;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                AutomaticActivityExecutionService.runOnTaskExecutionManager((AutomaticActivityExecutionService) this.firstArgument,
                        (TaskExecutionManager) this.secondArgument);
                return;
            case 1:
                StateValue stateValue = (StateValue) this.firstArgument;
                ValueSource.Listener valueListener = (ValueSource.Listener) this.secondArgument;
                // The state value is passed to the listener as-is and nothing else happens.
                valueListener.onValue(stateValue);
                return;
            case 2:
                com.google.android.material.textfield.p_2 task = (com.google.android.material.textfield.p_2) this.firstArgument;
                CountDownLatch countDownLatch = (CountDownLatch) this.secondArgument;
                // The latch is counted down in finally. That way a thread waiting on it is
                // released even when run throws, and the exception still propagates.
                try {
                    task.run();
                } finally {
                    countDownLatch.countDown();
                }
                return;
            case 3:
                ActionShowWebRouter.invokeLoadWebRouterDataLambda((ActionShowWebRouter) this.firstArgument, (String) this.secondArgument);
                return;
            // The default branch logs the use case as inactive and clears its active flag. It
            // drops the registry entry only when the entry is no longer attached. It then
            // refreshes the camera use cases in every case, even when the id was never registered.
            default:
                UseCaseCamera useCaseCamera = (UseCaseCamera) this.firstArgument;
                String useCaseId = (String) this.secondArgument;
                useCaseCamera.debugLog("Use case " + useCaseId + " INACTIVE", null);
                LinkedHashMap entries = useCaseCamera.useCaseRegistry.entries;
                if (entries.containsKey(useCaseId)) {
                    UseCaseRegistry.Entry entry = (UseCaseRegistry.Entry) entries.get(useCaseId);
                    entry.active = false;
                    // An attached entry stays in the map, marked inactive, so a later refresh
                    // still sees it.
                    if (!entry.attached) {
                        entries.remove(useCaseId);
                    }
                }
                useCaseCamera.refreshUseCases();
                return;
        }
    }
}
