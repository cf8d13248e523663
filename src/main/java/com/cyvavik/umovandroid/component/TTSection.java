/*
 * Form component that shows the items of a referenced section as a list.
 * loadElementsToShowOnSectionListElements fetches the section and its items through the section
 * and item services. createView then binds them to a RecyclerView through ItemsAdapter, so the
 * loader must run first or the adapter is built with null items and section. The component holds
 * no answer of its own and writes no extra state to a parcel.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapter;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.List;

public class TTSection extends TTComponent {

    /**
     * Null until the loader runs with input method 1; hasValidContent treats null and empty alike.
     */
    private List<Item> items;
    private RecyclerView itemsRecyclerView;

    private ItemService itemService;
    private SectionService sectionService;
    private Section section;

    public TTSection(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.tt_section, taskExecutionManager);
        sectionService = new SectionService(context);
        itemService = new ItemService(context);
    }

    /**
     * Uses a linear layout manager in its default vertical orientation with auto-measure enabled,
     * so the list is measured from its items.
     */
    private void configureSectionItemsElements(Activity activity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        itemsRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {

    }

    /**
     * A section field has no answer text of its own, so an empty string is returned here and the
     * external value is null.
     */
    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public String getAnswerExternalValue() {
        return null;
    }

    @Override
    public boolean hasValidContent() {
        return (items != null && !items.isEmpty());
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    /**
     * Passes both the section loaded from the field's reference and the task's current section;
     * the remaining flag and null arguments are fixed for this use.
     */
    private void loadAdapaterForSectionItemsElements(Activity activity) {
        ItemsAdapter adapter = new ItemsAdapter(activity, items, this.section,true,null,
                this.taskExecutionManager.getCurrentSection(), null, null, null, false);
        itemsRecyclerView.setAdapter(adapter);
    }

    public void loadElementsToShowOnSectionListElements() {
        int inputMethod = this.field.getInputMethod();

        // Any input method other than 1 leaves section and items unloaded, so hasValidContent
        // returns false.
        if (inputMethod != 1) return;

        long activityHistoricalId = this.taskExecutionManager.getCurrentActivityHistorical().getId();
        // The section to list is the one the field references, not the current one.
        this.section = sectionService.retrieveById(this.field.getReferenceSectionForSectionFieldType());

        // Items are selected by the current activity historical id, that referenced section and
        // the current task's location id.
        this.items = itemService.getItemsWithSomeIncompletedFieldHistoricalByActivityHistoricalAndSection(activityHistoricalId, this.section,
                this.taskExecutionManager.getCurrentTask().getLocationId());
    }

    @Override
    public View createView(Activity activity) {
        View view = super.createView(activity);

        // Wiring runs only when the base view was created, and it reuses the items loaded earlier.
        if (isComponentViewCreated()) {
            itemsRecyclerView = (RecyclerView) view.findViewById(R.id.tt_section_items_elements_id);
            configureSectionItemsElements(activity);
            loadAdapaterForSectionItemsElements(activity);
        }

        return view;
    }

    @Override
    public void refreshContent() { }

    @Override
    protected void writeComponentTypeToParcel(Parcel parcel) {
        // Tags the parcel with the section base component type code.
        parcel.writeInt(ComponentBaseType.SECTION_BASE_COMPONENT.getType());
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {

    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {

    }

    /**
     * Restores only base-class state; doBackupComponentProperties writes nothing section-specific,
     * so items and section are not carried across the parcel.
     */
    public TTSection(Parcel parcel) {
        super(parcel);
    }
}
