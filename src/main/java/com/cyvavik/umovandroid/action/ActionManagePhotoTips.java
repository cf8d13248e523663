/*
 * Picks the next photo slot to capture for the current activity task, moving forward or backward
 * from the photo number held by the photo manager. Existing photos and tips are each read once per
 * action and cached in fields. Moving forward when every slot from the current number to the last
 * is taken hands over to the photo history list. Otherwise the chosen slot number and its tip are
 * stored and the pre-photo screen is returned as the intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.PhotoTip;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.view.ActivityPrePhotoNew;

import java.util.List;

public class ActionManagePhotoTips extends ActionBehavior {

    private boolean nextFlow;
    private List<MediaHistorical> photoHistoricals;
    private List<PhotoTip> tips;

    public ActionManagePhotoTips(Activity activity, boolean actionMustRunInBackground, boolean nextFlow) {
        super(activity, false);
        this.nextFlow = nextFlow;
    }

    /**
     * Slots are numbered from 1; a slot counts as taken when any stored media entry has that media
     * number.
     */
    private boolean hasPhoto(int photoNumber) {
        if (photoHistoricals == null) {
            long taskId = TaskExecutionManager.getInstance().getCurrentTask().getId();
            long activityTaskId = TaskExecutionManager.getInstance().getCurrentActivityTask().getId();
            photoHistoricals = new MediaHistoricalService(getActivity()).retrieveActivityTaskImagesByTaskIdAndActivityTask(taskId, activityTaskId).getQueryResult();
        }
        if (!photoHistoricals.isEmpty()) {
            for (int i = 0; i < photoHistoricals.size(); i++) {
                if (photoHistoricals.get(i).getMediaNumber() == photoNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A slot with no tip sets the current tip to an empty string, so a previous slot's tip is not
     * carried over.
     */
    private void loadPhotoTip(int photoNumber) {
        if (tips == null) {
            tips = TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotoTipsByList();
        }
        if (!tips.isEmpty()) {
            for (int i = 0; i < tips.size(); i++) {
                if (tips.get(i).getPhotoNumber() == photoNumber) {
                    TaskExecutionManager.getInstance().setCurrentPhotoTip(tips.get(i).getTip());
                    return;
                }
            }
        }
        TaskExecutionManager.getInstance().setCurrentPhotoTip("");
    }

    private void nextFlow() {
        //Se for para o próximo fluxo, tem que conferir todas as fotos
        for (int i = 1; i <= TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount(); i++) {
            //Se tem foto, vai para a próxima
            if (hasPhoto(i)) {
                // When the last slot is taken the loop ends right after the hand-off, since i
                // already equals the maximum.
                if (i + 1 > TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount()) {
                    executeProxyAction(new ActionLoadPhotoHistorical(getActivity(), false, true));
                } else {
                    continue;
                }
            } else {
                // Missing slots below the current number are passed over. Example with 3 slots and
                // current number 2: with photos 1 and 3, slot 1 is skipped, slot 2 is missing and
                // 2 <= 2, so slot 2 opens. With photos 2 and 3, slot 1 is missing but below 2, and
                // slot 3, taken and last, loads the history list.
                if (PhotoManager.getInstance(getActivity()).getPhotoNumber() <= i) {
                    showActivityPrePhoto(i);
                    break;
                }
            }
        }

    }

    private void previousFlow() {
        int photoNumber = PhotoManager.getInstance(getActivity()).getPhotoNumber();
        //Se for o caso de voltar a foto anterior, deve procurar a anterior não tirada
        if (photoNumber > TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount()) {
            // Example: with 4 slots and a current number of 5, the search starts at 4; with photos
            // 4 and 3 taken, slot 2 opens. If every slot down to 1 is taken, no intent is set.
            photoNumber = TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount();
        }

        for (int i = photoNumber; i >= 1; i--) {
            if (hasPhoto(i)) {
                continue;
            } else {
                showActivityPrePhoto(i);
                break;
            }
        }

    }

    private void showActivityPrePhoto(int photoNumber) {
        PhotoManager.getInstance(getActivity()).setPhotoNumber(photoNumber);
        loadPhotoTip(photoNumber);
        Intent intent = new Intent(getActivity(), ActivityPrePhotoNew.class);
        getResult().setIntent(intent);
    }

    @Override
    public void run() {
        if (nextFlow) {
            nextFlow();
        } else {
            previousFlow();
        }
    }
}
