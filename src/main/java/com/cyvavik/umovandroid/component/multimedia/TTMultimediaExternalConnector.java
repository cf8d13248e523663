/*
 * A field component with no visible UI: it builds the base view and then hides it, and returns no
 * click or long-press actions. Its extra state is a map from keys to lists of SimpleModel that
 * callers store and read through the accessors. Getting and setting the answer go straight to the
 * base class.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.view.View;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.List;
import java.util.Map;

public class TTMultimediaExternalConnector extends TTMultiMediaNew {
    /**
     * Null until setDataMap is called; the setter stores the given map reference as is.
     */
    public Map<String, List<SimpleModel>> dataMap;

    public TTMultimediaExternalConnector(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean morePanelMode) {
        View componentView = super.createView(activity, morePanelMode);

        // GONE rather than INVISIBLE, so the field takes no layout space.
        componentView.setVisibility(View.GONE);

        return componentView;
    }

    @Override
    public String getAnswer() {
        return super.getAnswer();

    }

    @Override
    public LinkedAction getOnClickAction() {
        return null;
    }

    @Override
    public LinkedAction getOnLongPressAction() {
        return null;
    }

    @Override
    public void setAnswer(String newAnswer) throws FieldManipulationException {
        super.setAnswer(newAnswer);
    }

    public void setDataMap(Map<String, List<SimpleModel>> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<String, List<SimpleModel>> getDataMap() {
        return dataMap;
    }

}
