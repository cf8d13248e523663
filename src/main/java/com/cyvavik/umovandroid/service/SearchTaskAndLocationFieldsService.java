/*
 * Keeps the set of task and location fields that search uses as criteria, stored in AppRuntime as
 * a set of string ids. Six fixed fields are stored under their key text. Custom fields are stored
 * as central id plus an origin suffix: "_1" when the owner entity is a task and "_2" otherwise.
 * storeBasicFields seeds the fixed keys once and saveSelectedSearchTaskAndLocationFields replaces
 * the set and marks it updated. loadSearchTaskAndLocationFields builds the editable list with
 * selection flags, and getSelectedFields turns stored ids back into field objects.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchTaskAndLocationFieldsService {

    public final Context context;
    /**
     * Source of the custom fields offered as search criteria.
     */
    public final CustomFieldService customFieldService;

    public SearchTaskAndLocationFieldsService(Context context) {
        this.context = context;
        this.customFieldService = new CustomFieldService(this.context);
    }

    private SearchTaskAndLocationField createSearchField(
            String fieldId, String fieldDescription, boolean isSelected, boolean isCustomField, int customFieldOrigin){

        SearchTaskAndLocationField searchField = new SearchTaskAndLocationField();

        //para campos customizados, o id recebe a origem como sufixo
        String idProcessedForSave = fieldId;
        // Static fields pass origin 0 and keep their key unchanged. For example, custom id "42"
        // with origin 2 becomes "42_2", the form that loadCustomFields checks and
        // saveSelectedSearchTaskAndLocationFields stores.
        if (isCustomField)
            idProcessedForSave = idProcessedForSave + "_" + customFieldOrigin;

        searchField.setFieldId(idProcessedForSave);
        searchField.setFieldDescription(fieldDescription);
        searchField.setCustomField(isCustomField);
        searchField.setSelected(isSelected);
        searchField.setCustomFieldOrigin(customFieldOrigin);

        return searchField;
    }

    private String[] getFieldIdWithOrigin(String fieldId){

        String[] fieldIdWithOrigin;
        // Static keys contain dots but no underscore, so they give one element, while "42_2"
        // splits into "42" and "2". More than one underscore gives three or more parts. A trailing
        // underscore as in "42_" gives just "42", because split drops trailing empty strings.
        if (fieldId.contains("_")){
            fieldIdWithOrigin = fieldId.split("_");
        } else {
            fieldIdWithOrigin = new String[1];
            fieldIdWithOrigin[0] = fieldId;
        }

        return fieldIdWithOrigin;
    }

    private void loadCustomFields(List<SearchTaskAndLocationField> searchTaskAndLocationFields,
                                  Set<String> currentSelectedFields){

        List<CustomField> customFieldList =
                customFieldService.retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch();

        for (CustomField customField : customFieldList){

            String customFieldId = String.valueOf(customField.getCentralId());
            // Origin 1 is for fields owned by a task and 2 for any other owner type;
            // removeTaskOrLocationCustomFieldsFromSearchCriteria uses the same mapping.
            int fieldInsideFounder = customField.getOwnerEntityType() == CustomFieldEntityType.TASK ? 1 : 2;

            String idPathFile = customFieldId + "_" + fieldInsideFounder;
            // A custom field is selected only if its suffixed id is stored; unlike static fields,
            // custom fields have no select-all default.
            boolean isSelected = currentSelectedFields.contains(idPathFile);

            // The unsuffixed id is passed because createSearchField appends the suffix itself.
            searchTaskAndLocationFields.add(createSearchField(customFieldId,
                    customField.getDescription(), isSelected, true, fieldInsideFounder));
        }
    }

    private void loadStaticFields(List<SearchTaskAndLocationField> searchTaskAndLocationFields,
                                  Set<String> currentSelectedFields){

        //se os campos ja foram atualizados uma vez, usa os marcados armazenados; senao marca todos
        boolean alreadyUpdated = AppRuntime.getInstance().isSearchTaskAndLocationFieldsAlreadyUpdated();

        // Before the first save or seed, every static field shows as selected; afterwards, each
        // one shows whether its key is in the stored set. These six keys must match those in
        // storeBasicFields.
        searchTaskAndLocationFields.add(
                createSearchField("task.searchableLocationAlternativeIdColumn",
                        context.getString(R.string.locationId),
                        alreadyUpdated ? currentSelectedFields.contains("task.searchableLocationAlternativeIdColumn") : true,
                        false, 0));

        searchTaskAndLocationFields.add(
                createSearchField("task.searchableLocationDescriptionColumn",
                        context.getString(R.string.locationDescription),
                        alreadyUpdated ? currentSelectedFields.contains("task.searchableLocationDescriptionColumn") : true,
                        false, 0));

        searchTaskAndLocationFields.add(
                createSearchField("task.searchableLocationAddressColumn",
                        context.getString(R.string.locationAddress),
                        alreadyUpdated ? currentSelectedFields.contains("task.searchableLocationAddressColumn") : true,
                        false, 0));

        searchTaskAndLocationFields.add(
                createSearchField("task.searchableObservationColumn",
                        context.getString(R.string.taskObservation),
                        alreadyUpdated ? currentSelectedFields.contains("task.searchableObservationColumn") : true,
                        false, 0));

        searchTaskAndLocationFields.add(
                createSearchField("task.searchableLocationCorporateNameColumn",
                        context.getString(R.string.locationCorporateName),
                        alreadyUpdated ? currentSelectedFields.contains("task.searchableLocationCorporateNameColumn") : true,
                        false, 0));

        searchTaskAndLocationFields.add(
                createSearchField("task.searchableAlternativeIdColumn",
                        context.getString(R.string.taskAlternativeId),
                        alreadyUpdated ? currentSelectedFields.contains("task.searchableAlternativeIdColumn") : true,
                        false, 0));
    }

    public List<SearchTaskAndLocationField> getSelectedFields(){

        List<SearchTaskAndLocationField> searchTaskAndLocationFields = new ArrayList<>();

        AppRuntime appRuntime = AppRuntime.getInstance();
        // Each stored id is parsed back, so the returned objects carry only id, custom flag and
        // origin, with no description or selection flag.
        Set<String> currentSelectedFields = appRuntime.getSelectedSearchTaskAndLocationFields();

        for (String selectedField : currentSelectedFields){

            String[] fieldIdWithOrigin = getFieldIdWithOrigin(selectedField);

            SearchTaskAndLocationField searchTaskAndLocationField = new SearchTaskAndLocationField();
            searchTaskAndLocationField.setFieldId(fieldIdWithOrigin[0]);
            // Exactly two parts mean a custom field: "42_1" gives id "42", custom, origin 1, while
            // a static key gets origin 0. Integer.valueOf throws NumberFormatException if the
            // suffix is not a number.
            searchTaskAndLocationField.setCustomField(fieldIdWithOrigin.length == 2);

            if (fieldIdWithOrigin.length == 2) {
                searchTaskAndLocationField.setCustomFieldOrigin(Integer.valueOf(fieldIdWithOrigin[1]));
            } else {
                searchTaskAndLocationField.setCustomFieldOrigin(0);
            }

            searchTaskAndLocationFields.add(searchTaskAndLocationField);
        }

        return searchTaskAndLocationFields;
    }

    public List<SearchTaskAndLocationField> loadSearchTaskAndLocationFields() {

        List<SearchTaskAndLocationField> result = new ArrayList<>();

        AppRuntime appRuntime = AppRuntime.getInstance();
        Set<String> currentSelectedFields = appRuntime.getSelectedSearchTaskAndLocationFields();

        // Static fields come first in the list, followed by custom fields in the order the custom
        // field service returns them.
        loadStaticFields(result, currentSelectedFields);
        loadCustomFields(result, currentSelectedFields);

        return result;
    }

    public void removeTaskOrLocationCustomFieldsFromSearchCriteria(List<CustomField> customFieldList) {

        // An empty list leaves the stored selection untouched and writes nothing.
        if (customFieldList.size() > 0){

            List<String> customFieldIdList = new ArrayList<>();

            for (CustomField customField : customFieldList){

                // Builds the same suffixed ids as loadCustomFields so they match the stored
                // entries.
                if (customField.getOwnerEntityType() == CustomFieldEntityType.TASK)
                    customFieldIdList.add(customField.getCentralId() + "_1");
                else
                    customFieldIdList.add(customField.getCentralId() + "_2");
            }

            AppRuntime appRuntime = AppRuntime.getInstance();
            // Works on a copy of the stored set and writes the whole copy back below.
            Set<String> currentSelectedFields = new HashSet<>(appRuntime.getSelectedSearchTaskAndLocationFields());

            for (String customFieldId : customFieldIdList){

                if (currentSelectedFields.contains(customFieldId))
                    currentSelectedFields.remove(customFieldId);
            }

            appRuntime.setSelectedSearchTaskAndLocationFields(currentSelectedFields);
        }
    }

    public void saveSelectedSearchTaskAndLocationFields(List<SearchTaskAndLocationField> list) {

        Set<String> currentSelectedFields = new HashSet<>();
        // Only selected entries are kept. Custom field ids already carry their origin suffix from
        // createSearchField, so they are stored in the form loadCustomFields looks up.
        for (SearchTaskAndLocationField searchField : list){

            if (searchField.isSelected()){
                currentSelectedFields.add(searchField.getFieldId());
            }
        }

        AppRuntime appRuntime = AppRuntime.getInstance();
        // Replaces the whole stored set instead of merging, so any field missing from the list is
        // dropped.
        appRuntime.setSelectedSearchTaskAndLocationFields(currentSelectedFields);

        // From here on, loadStaticFields uses the stored set instead of selecting every field.
        appRuntime.setSearchTaskAndLocationFieldsAlreadyUpdated(true);
    }

    public void storeBasicFields() {

        AppRuntime appRuntime = AppRuntime.getInstance();
        boolean alreadyUpdated = appRuntime.isSearchTaskAndLocationFieldsAlreadyUpdated();
        // Runs only once; after the flag is set, later calls leave a saved selection alone.
        if (!alreadyUpdated){

            // Seeds the same six static keys that loadStaticFields lists; no custom field is
            // selected by default.
            Set<String> currentSelectedFields = new HashSet<>(6);
            currentSelectedFields.add("task.searchableLocationAlternativeIdColumn");
            currentSelectedFields.add("task.searchableLocationDescriptionColumn");
            currentSelectedFields.add("task.searchableLocationAddressColumn");
            currentSelectedFields.add("task.searchableObservationColumn");
            currentSelectedFields.add("task.searchableLocationCorporateNameColumn");
            currentSelectedFields.add("task.searchableAlternativeIdColumn");
            appRuntime.setSelectedSearchTaskAndLocationFields(currentSelectedFields);

            appRuntime.setSearchTaskAndLocationFieldsAlreadyUpdated(true);
        }
    }
}
