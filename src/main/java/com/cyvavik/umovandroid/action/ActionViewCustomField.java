/*
 * Lists the given custom fields in an alert titled from the language resources. Picking one sets
 * an intent that opens its detail screen with the field as the "customField" extra.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityCustomFieldDetailNew;

import java.util.List;

public class ActionViewCustomField extends ActionBehavior {
    private List<CustomFieldImpl> customFields;

    public ActionViewCustomField(Activity activity, List<CustomFieldImpl> customFields) {
        super(activity, false);

        this.customFields = customFields;
    }

    @Override
    public void onSelectItemAlertList(Object selectedObject, int I) {
        final Intent intent = new Intent(getActivity(), ActivityCustomFieldDetailNew.class);
        // The selection is cast to CustomFieldImpl, so the list passed to the constructor must
        // hold only that type. The int argument is not used.
        intent.putExtra("customField", (CustomFieldImpl) selectedObject);

        getResult().setIntent(intent);
    }

    @Override
    public void run() {
        showAlertList(this.customFields, LanguageService.getValue(getActivity(), "task.action.viewCustomField"), false, false);
    }
}
