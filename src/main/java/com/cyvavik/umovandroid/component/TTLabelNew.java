/*
 * Label component with its own layout. After the base view is built, it binds the text view, shows
 * the section field label, refreshes the text and applies a telephone mask. A tap on the text
 * clears focus from the active edit text.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public class TTLabelNew extends TTLabel {

    public TTLabelNew(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.tt_label_new, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean fillPropertiesFromRestauredComponent) {
        // The boolean argument is not passed on; the one-argument base createView builds the view.
        View view = super.createView(activity);

        // Binding runs only when the base view was created, so findViewById is never called on a
        // view that was not built.
        if (isComponentViewCreated()) {
            textView = (TextView) view.findViewById(R.id.tt_label_new_text);
            setTextInLabelTextView(labelTextView, getSectionField());
            updateTextView();
            setMaskTelephone();

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFocusFromCurrentEditText();
                }
            });
        }

        return view;
    }
}
