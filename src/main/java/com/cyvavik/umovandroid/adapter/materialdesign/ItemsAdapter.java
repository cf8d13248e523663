/*
 * A list adapter that shows the items of a section as headers or item rows in grid, banner or list
 * layout. Optional editable fields on each row keep their pending edits in a map shared with
 * `TaskExecutionManager` until they are saved or undone. When a row is first bound, value
 * expressions run on a background thread. Their results are cached per item, written back on the
 * UI thread, and guarded by the holder's position. Save, undo and logic clicks pass through small
 * listener classes and static forwarders into the private methods here.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionExecuteOrCancelItemOnItemsAdapter;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.action.ActionSaveSectionFieldsEditionsFromItemList;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionFieldAnswersOnListItems;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionExpressionsFromItemsListService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Rows holding the item with no header use `ViewHolderItem`. Header-only items use
 * `HeaderViewHolder2` and show just the header text.
 */
public class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final Section section;
    public final boolean selectable;
    /**
     * Read only when holders are created and bound. Grid takes priority over banner, and plain
     * list is the fallback. Changing a flag does not rebuild holders that already exist.
     */
    public boolean showAsGrid;
    public boolean showAsBanner;
    public final MultimediaLinksService multimediaLinksService;
    public final SystemParametersService systemParametersService;
    public final PhoneParametersService phoneParametersService;
    public final List<Item> items;
    public final ItemsFragment itemsFragment;
    /**
     * Pixel sizes taken from dimension resources and truncated to `int`. List mode loads icons at
     * `listIconSize`, grid mode at `maxIconSize`.
     */
    public final int listIconSize;
    public final int maxIconSize;
    /**
     * Read once in the constructor. Later changes to the execution state are not seen by this
     * adapter.
     */
    public final ExecutionState executionState;
    public final ItemService itemService;
    /**
     * Created lazily by `getFieldHistoricalService()`. It may be null until the first bind.
     */
    public FieldHistoricalService fieldHistoricalService;
    public final Section parentSection;
    public final CustomTheme customTheme;
    public final FeatureToggle featureToggle;
    /**
     * Unsaved answers keyed by item id. The map comes from `TaskExecutionManager`, so edits
     * recorded here are what `undoEdition` discards through that manager. Entries are created on
     * the first change to any component.
     */
    public final Map<Long, SectionFieldAnswersOnListItems> sectionFieldAnswers;
    /**
     * Each of the three fields may be null. A null field hides its component and turns off the
     * matching answer lookups.
     */
    public final Field readOnlyField;
    public final Field editTextField;
    public final Field logicField;
    public final boolean expressionsEnabled;
    /**
     * Synchronized because `ExpressionsRunnable` writes to it on a background thread while binding
     * reads it on the UI thread. A present key means the expressions for that item have already
     * run.
     */
    public final Map<Long, AnswersFromValueExpressionsToSectionFieldsOnItemsList> expressionAnswersCache;
    /**
     * Set only when at least one section field exists; otherwise both stay null. The task manager
     * is a clone, so evaluating expressions works on a copy rather than on the global instance.
     */
    public ExecutionExpressionsFromItemsListService expressionsService;
    public TaskExecutionManager taskExecutionManager;

    public void setShowAsGrid(boolean showAsGrid) {
        this.showAsGrid = showAsGrid;
    }

    public void setShowAsBanner(boolean showAsBanner) {
        this.showAsBanner = showAsBanner;
    }

    public ItemsAdapter(Activity activity, List<Item> items, Section section, boolean selectable, ItemsFragment itemsFragment,
                        Section parentSection, Field readOnlyField, Field editTextField, Field logicField, boolean expressionsEnabled) {
        this.activity = activity;
        this.items = items;
        this.section = section;
        this.selectable = selectable;

        this.multimediaLinksService = new MultimediaLinksService(this.activity);
        this.systemParametersService = new SystemParametersService(this.activity);
        this.phoneParametersService = new PhoneParametersService(this.activity);
        this.itemsFragment = itemsFragment;
        this.listIconSize = (int) this.activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
        this.maxIconSize = (int) this.activity.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
        this.executionState = new ExecutionStateService(this.activity).getExecutionState();
        this.itemService = new ItemService(this.activity);
        this.parentSection = parentSection;
        this.customTheme = new CustomThemeService(this.activity).getCustomTheme();
        this.featureToggle = new FeatureToggleService(this.activity).getFeatureToggle();
        // Shares the manager's map rather than copying it, so pending edits survive this adapter
        // being rebuilt until they are applied or removed.
        this.sectionFieldAnswers = TaskExecutionManager.getInstance().getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId();
        this.readOnlyField = readOnlyField;
        this.editTextField = editTextField;
        this.logicField = logicField;
        this.expressionsEnabled = expressionsEnabled;
        this.expressionAnswersCache = Collections.synchronizedMap(new HashMap<>());

        // Expression support is built only when some section field exists. Callers must therefore
        // keep `expressionsEnabled` false when all three fields are null, or `ExpressionsRunnable`
        // would use null services.
        if (thereAreSectionFieldsOnItemsList()) {
            this.expressionsService = new ExecutionExpressionsFromItemsListService(this.activity);
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            this.taskExecutionManager = this.expressionsService.cloneTaskExecutionManager(taskExecutionManager);
        }
    }

    /**
     * Collects the old values that expressions last set and the values now in the row's views,
     * then hands both pairs to the save action. The holder must still be bound to this item,
     * because the new values are read straight from its views.
     */
    private void applyEditions(ViewHolderItem holder, Item item) {
        String editTextOldValueSettedByExpression;
        String logicOldValueSettedByExpression;

        // Once expressions have run, the cached answers are the source of the last expression-set
        // values. Before that, the stored field historicals are used, and a missing historical
        // yields "".
        if (this.expressionAnswersCache.containsKey(item.getId())){
            Objects.requireNonNull(this.expressionAnswersCache.get(item.getId()));
            editTextOldValueSettedByExpression = this.expressionAnswersCache.get(item.getId()).getEditTextComponentLastValueSettedByValueExpressions();
            Objects.requireNonNull(this.expressionAnswersCache.get(item.getId()));
            logicOldValueSettedByExpression = this.expressionAnswersCache.get(item.getId()).getLogicComponentLastValueSettedByValueExpressions();
        }else {
            FieldHistorical editTextFieldHistorical = this.getFieldHistorical(item, this.editTextField);
            editTextOldValueSettedByExpression = this.getFieldHistoricalLastValueSettedByValueExpressions(editTextFieldHistorical);
            FieldHistorical logicFieldHistorical = this.getFieldHistorical(item, this.logicField);
            logicOldValueSettedByExpression = this.getFieldHistoricalLastValueSettedByValueExpressions(logicFieldHistorical);
        }

        String editTextNewValue = holder.editTextView.getText().toString();
        String logicNewValue = holder.logicValueView.getText().toString();

        new ActionSaveSectionFieldsEditionsFromItemList(this.activity, item, this.editTextField, editTextNewValue, this.logicField,
                logicNewValue, holder, this, editTextOldValueSettedByExpression, logicOldValueSettedByExpression, holder.editTextView).execute();
    }

    /**
     * These static forwarders let the listener and runnable classes in this package reach the
     * adapter's private methods. Each one only delegates to the matching instance method.
     */
    public static void onSaveEditionsClick(ViewHolderItem holder, ItemsAdapter adapter, Item item) {
        adapter.applyEditions(holder, item);
    }

    public static void onUndoEditionClick(ViewHolderItem holder, ItemsAdapter adapter, Item item) {
        adapter.undoEdition(holder, item);
    }

    public static boolean isComingFromSectionFieldType(ItemsAdapter adapter) {
        return adapter.comingFromSectionFieldType();
    }

    public static FieldHistorical getFieldHistoricalOf(ItemsAdapter adapter, Item item, Field field) {
        return adapter.getFieldHistorical(item, field);
    }

    public static Runnable createRunnableToRemoveItemAndRefreshAdapter(ItemsAdapter adapter, Item item) {
        return adapter.getRunnableToRemoveItemAndRefreshAdapter(item);
    }

    public static boolean canEnableSaveButton(ItemsAdapter adapter, AnswersFromValueExpressionsToSectionFieldsOnItemsList answers,
                                              boolean editTextChanged, boolean logicChanged, Item item) {
        return adapter.mustEnableSaveButtonAfterRunExpressions(answers, editTextChanged, logicChanged, item);
    }

    public static void applyEditTextChange(ItemsAdapter adapter, Item item, String value) {
        adapter.onChangeEditTextSectionFieldValue(item, value);
    }

    public static void applyLogicChange(ItemsAdapter adapter, Item item, String value) {
        adapter.onChangeLogicSectionFieldValue(item, value);
    }

    public static void applyReadOnlyChange(ItemsAdapter adapter, Item item, String value) {
        adapter.onChangeReadOnlySectionFieldValue(item, value);
    }

    public static void removeItemByValidation(ItemsAdapter adapter, Item item) {
        adapter.removeFromAdapterByValidationExpression(item);
    }

    public static void applyExpressionComponentValues(ItemsAdapter adapter, AnswersFromValueExpressionsToSectionFieldsOnItemsList answers,
                                                      ViewHolderItem holder, Item item, boolean loadReadOnly, boolean loadEditText, boolean loadLogic) {
        adapter.setComponentsValuesFromValueExpression(answers, holder, item, loadReadOnly, loadEditText, loadLogic);
    }

    /**
     * Auto-save applies when the only editable component is the logic field. Each logic click then
     * saves at once, and the save and undo controls are kept invisible.
     */
    private boolean autoSaveIsEnable() {
        return (this.logicField != null && this.editTextField == null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the position itself. An item's id therefore changes when items before it are
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the stored historical for one section field of an item, under a key built from the
     * item id and its grouping duplicate id. It returns null when the section has no historicals,
     * when the field is null, or when no entry exists for that field.
     */
    @Nullable
    private FieldHistorical getFieldHistorical(Item item, Field sectionFieldReference) {
        if (this.hasFieldHistoricalsOnSection() && sectionFieldReference != null) {
            Map<Long, FieldHistorical> itemsFieldHistoricals = this.getCurrentFieldHistoricalsFromSection().get(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));
            if (itemsFieldHistoricals != null && !itemsFieldHistoricals.isEmpty() && itemsFieldHistoricals.containsKey(sectionFieldReference.getId())) {
                return itemsFieldHistoricals.get(sectionFieldReference.getId());
            }
        }
        return null;
    }

    /**
     * Both configure calls run before the check, so each one can hide its own views even when the
     * other is absent. Expressions start only when at least one component was configured.
     */
    private void configureSectionFields(ViewHolderItem holder, Item item, int i) {
        boolean readOnlyComponentsConfigured;
        boolean editablesComponentsConfigured;

        readOnlyComponentsConfigured = this.configureReadOnlySectionFieldComponent(holder, item);
        editablesComponentsConfigured = this.configureEditablesSectionFieldsComponents(holder, item);

        if (!readOnlyComponentsConfigured && !editablesComponentsConfigured) {
            return;
        }

        this.executeExpressions(holder, item, i);
    }

    /**
     * Expressions run on a new plain thread per bind, and only when `mustExecuteExpressions`
     * allows it. The position is captured so that the UI step can tell whether the holder was
     * recycled.
     */
    private void executeExpressions(ViewHolderItem holder, Item item, int position) {
        if (this.mustExecuteExpressions(item)) {
            new Thread(new ExpressionsRunnable(this, item, holder, position)).start();
        }
    }

    // expressions run only once per item; their answers are cached afterwards
    private boolean mustExecuteExpressions(Item item) {
        return this.expressionsEnabled && !this.expressionAnswersCache.containsKey(item.getId());
    }

    /**
     * Shows the editable area when an edit-text or logic field exists, and reports whether it did.
     * Clearing the listener drops any one left on this recycled container by an earlier bind.
     */
    private boolean configureEditablesSectionFieldsComponents(final ViewHolderItem holder, final Item item) {
        View sectionFieldsContainer = holder.sectionFieldsContainer;

        if (this.thereAreEditableSectionFieldsOnItemsList()) {
            sectionFieldsContainer.setVisibility(View.VISIBLE);
            sectionFieldsContainer.setOnClickListener(null);
            this.configureEditTextSectionFieldComponent(holder, item);
            this.configureLogicSectionFieldComponent(holder, item);
            this.configureSaveAndUndoSectionFieldsButton(holder, item);
            return true;
        }

        sectionFieldsContainer.setVisibility(View.GONE);
        return false;
    }

    /**
     * Sets up the edit-text component: the length limit, the description, optional plus and minus
     * buttons, the clear button, and the current answer. Every button handler marks the row as
     * edited so that the save and undo controls appear.
     */
    private void configureEditTextSectionFieldComponent(final ViewHolderItem holder, final Item item) {
        View editTextContainer = holder.editTextContainer;

        final EditText editText;
        TextView editTextDescription;
        ImageView plusButton;
        ImageView minusButton;
        View clearButton;

        if (this.thereIsEditableEditTextSectionFieldOnListItems()) {
            editTextDescription = holder.editTextDescriptionView;
            minusButton = holder.editTextMinusButton;
            editText = holder.editTextView;
            // The field size caps what can be typed or set. With a size of 3, a fourth character
            // is rejected by the filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.editTextField.getFieldSize())});

            plusButton = holder.editTextPlusButton;
            clearButton = holder.editTextClearButton;

            editTextContainer.setVisibility(View.VISIBLE);

            editTextDescription.setText(this.editTextField.getDescription());

            // Plus and minus appear only for this input method. Otherwise they are hidden so that
            // a recycled holder does not keep buttons from a previous configuration.
            if (this.editTextField.getInputMethod() == Field.INPUT_METHOD_DEFAULT_PLUS_INCREMENT_AND_DECREMENT_BUTTONS) {
                minusButton.setVisibility(View.VISIBLE);
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Empty text counts as 0, so minus gives "-1". Text that is not an
                            // integer, such as "abc" or a number beyond the `int` range, lands in
                            // the catch and resets the field to "0".
                            int value = TextUtils.isEmpty(editText.getText()) ? 0 : Integer.parseInt(editText.getText().toString());
                            value--;
                            // `setText` also fires the attached watcher, which records the new
                            // value as the pending edit-text answer.
                            editText.setText(String.valueOf(value));
                        } catch (Exception e) {
                            editText.setText("0");
                        }
                        manageEditableSectionFieldsButtons(item, holder, true);
                    }
                });

                plusButton.setVisibility(View.VISIBLE);
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int value = TextUtils.isEmpty(editText.getText()) ? 0 : Integer.parseInt(editText.getText().toString());
                            value++;
                            editText.setText(String.valueOf(value));
                        } catch (Exception e) {
                            editText.setText("0");
                        }
                        manageEditableSectionFieldsButtons(item, holder, true);
                    }
                });
            } else {
                minusButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
            }

            // Clearing an already empty field does nothing, so it cannot show the save controls
            // without a real change.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        editText.setText("");
                        manageEditableSectionFieldsButtons(item, holder, true);
                    }
                }
            });

            // Type 1 selects the edit-text answer. A pending changed answer wins over the stored
            // historical.
            this.loadAnswerAndSetVisibilityOnEditTextField(this.getAnswerForSectionFields(1, item), holder, item, true);
        }else{
            editTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the logic component as three states on `holder.logicState`: 0 is no answer, 1 is
     * false, 2 is true. Clicking the option that is already selected clears the answer; any other
     * click selects the clicked option.
     */
    private void configureLogicSectionFieldComponent(final ViewHolderItem holder, final Item item) {
        View logicContainer = holder.logicFieldContainer;

        if (this.thereIsEditableLogicSectionFieldOnListItems()) {
            TextView logicDescription = holder.logicDescriptionView;
            View logicFalseCheck = holder.logicFalseCheckView;
            View logicTrueCheck = holder.logicTrueCheckView;
            final TextView logicValue = holder.logicValueView;

            logicContainer.setVisibility(View.VISIBLE);

            logicDescription.setText(this.logicField.getDescription());

            // Both checks are reset to grey first. The answer loaded at the end of this method
            // then colours at most one of them.
            logicFalseCheck.setBackgroundColor(Color.LTGRAY);
            logicTrueCheck.setBackgroundColor(Color.LTGRAY);

            logicFalseCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (holder.logicState) {
                        case 0:
                            onLogicFalseClick(ItemsAdapter.this, holder);
                            break;
                        case 1:
                            onLogicClearClick(ItemsAdapter.this, holder);
                            break;
                        case 2:
                            onLogicFalseClick(ItemsAdapter.this, holder);
                            break;
                    }

                    // The value is read after the state change, so it is the new one: "" when
                    // cleared, otherwise the field's false or true text.
                    String logicValueAux = logicValue.getText().toString();
                    continueLogicOptionClick(ItemsAdapter.this, item, logicValueAux, holder);
                }
            });

            logicTrueCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (holder.logicState) {
                        case 0:
                            onLogicTrueClick(ItemsAdapter.this, holder);
                            break;
                        case 1:
                            onLogicTrueClick(ItemsAdapter.this, holder);
                            break;
                        case 2:
                            onLogicClearClick(ItemsAdapter.this, holder);
                            break;
                    }

                    String logicValueAux = logicValue.getText().toString();
                    continueLogicOptionClick(ItemsAdapter.this, item, logicValueAux, holder);
                }
            });

            this.loadAnswerAndSetVisibilityOnLogicField(this.getAnswerForSectionFields(2, item), holder, true, item);
        }else{
            logicContainer.setVisibility(View.GONE);
        }
    }

    public static void continueLogicOptionClick(ItemsAdapter adapter, Item item, String logicValue, ViewHolderItem holder){
        adapter.doFlowAfterClickOnLogicSectionFieldOption(item, logicValue, holder);
    }

    /**
     * Records the logic value as a pending answer and shows the edit controls. In auto-save mode
     * it saves straight away, reading the values from the holder's views.
     */
    private void doFlowAfterClickOnLogicSectionFieldOption(Item item, String logicValue, ViewHolderItem holder){
        this.onChangeLogicSectionFieldValue(item, logicValue);
        this.manageEditableSectionFieldsButtons(item, holder, true);

        if (this.autoSaveIsEnable()){
            this.applyEditions(holder, item);
        }
    }

    public static void onLogicClearClick(ItemsAdapter adapter, ViewHolderItem holder) {
        adapter.setLogicFieldAsWithoutAnswer(holder);
    }

    public static void onLogicFalseClick(ItemsAdapter adapter, ViewHolderItem holder) {
        adapter.setLogicFieldAsFalseAnswer(holder);
    }

    public static void onLogicTrueClick(ItemsAdapter adapter, ViewHolderItem holder) {
        adapter.setLogicFieldAsTrueAnswer(holder);
    }

    /**
     * Creates the item's pending-answer entry on first use and flags the logic answer as changed.
     * If the key exists but maps to null, nothing is recorded.
     */
    private void onChangeLogicSectionFieldValue(Item item, String logicNewValue) {
        Long itemId = item.getId();
        SectionFieldAnswersOnListItems sectionFieldAnswers;

        if (this.sectionFieldAnswers.containsKey(itemId)) {
            sectionFieldAnswers = this.sectionFieldAnswers.get(item.getId());
            if (sectionFieldAnswers != null) {
                sectionFieldAnswers.setLogicAnswer(logicNewValue);
                sectionFieldAnswers.setLogicAnswerChanged(true);
            }
        } else {
            sectionFieldAnswers = new SectionFieldAnswersOnListItems();
            sectionFieldAnswers.setLogicAnswer(logicNewValue);
            sectionFieldAnswers.setLogicAnswerChanged(true);
            this.sectionFieldAnswers.put(item.getId(), sectionFieldAnswers);
        }
    }

    /**
     * `setLogicFieldAsWithoutAnswer` and the two methods below keep three things in step: the
     * colours, the value text read by saving, and `logicState` read by the click handlers.
     */
    private void setLogicFieldAsWithoutAnswer(ViewHolderItem holder){
        holder.logicFalseCheckView.setBackgroundColor(Color.LTGRAY);
        holder.logicTrueCheckView.setBackgroundColor(Color.LTGRAY);
        holder.logicValueView.setText("");
        holder.logicState = 0;
    }

    private void setLogicFieldAsFalseAnswer(ViewHolderItem holder){
        holder.logicFalseCheckView.setBackgroundColor(activity.getColor(R.color.red_2));
        holder.logicTrueCheckView.setBackgroundColor(Color.LTGRAY);
        holder.logicValueView.setText(this.logicField.getFalseBooleanValue());
        holder.logicState = 1;
    }

    private void setLogicFieldAsTrueAnswer(ViewHolderItem holder){
        holder.logicTrueCheckView.setBackgroundColor(activity.getColor(R.color.green_true_logic));
        holder.logicFalseCheckView.setBackgroundColor(Color.LTGRAY);
        holder.logicValueView.setText(this.logicField.getTrueBooleanValue());
        holder.logicState = 2;
    }

    /**
     * Shows the read-only text built from the type 0 answer, and reports whether the component
     * exists so that `configureSectionFields` can decide whether to run expressions.
     */
    private boolean configureReadOnlySectionFieldComponent(ViewHolderItem holder, final Item item) {
        if (this.thereIsReadOnlySectionFieldOnListItems()) {
            holder.readOnlyFieldView.setVisibility(View.VISIBLE);
            this.loadAnswerAndSetVisibilityForReadOnlySectionField(this.getAnswerForSectionFields(0, item), holder, true, item);
            return true;
        } else {
            holder.readOnlyFieldView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * New listeners are created on every bind, so the save and undo buttons always act on the item
     * currently bound to this recycled holder. The initial button state follows whether any
     * pending answer for the item is flagged as changed.
     */
    private void configureSaveAndUndoSectionFieldsButton(final ViewHolderItem holder, final Item item) {
        View saveButton = holder.saveButton;
        View undoEditionView = holder.undoEditionView;

        saveButton.setOnClickListener(new SaveClickListener(holder, this, item));

        undoEditionView.setOnClickListener(new UndoClickListener(holder, this, item));

        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            // A key that maps to null throws here rather than being treated as no edit.
            Objects.requireNonNull(this.sectionFieldAnswers.get(item.getId()));

            if (this.sectionFieldAnswers.get(item.getId()).editableFieldsAnswerWasChanged()) {
                this.manageEditableSectionFieldsButtons(item, holder, true);
            } else {
                this.manageEditableSectionFieldsButtons(item, holder, false);
            }

        } else {
            this.manageEditableSectionFieldsButtons(item, holder, false);
        }
    }

    private TextWatcher createTextWatcher(Item item, ViewHolderItem holder) {
        return new EditTextChangeWatcher(holder, this, item);
    }

    /**
     * Shows or hides the save and undo controls. True means the user has edited something. Grid
     * mode shows or removes the whole actions container. List mode keeps the container and toggles
     * the buttons between visible and invisible. With no edit, list mode makes the container
     * forward taps to the holder, so tapping there selects the item. Undo appears only when a
     * stored historical exists for an editable field.
     */
    public void manageEditableSectionFieldsButtons(Item item, ViewHolderItem holder, boolean afterUserFieldIterable) {
        View actionsContainer = holder.actionsContainer;
        View saveButton = holder.saveButton;
        ImageView undoEditionView = holder.undoEditionView;

        if (afterUserFieldIterable) {
            if (this.showAsGrid) {
                actionsContainer.setVisibility(View.VISIBLE);

                if (this.autoSaveIsEnable()) {
                    saveButton.setVisibility(View.INVISIBLE);
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                }

                if (this.thereAreFieldHistoricalsForEditableSectionFields(item)) {

                    if (this.autoSaveIsEnable()) {
                        undoEditionView.setVisibility(View.INVISIBLE);
                    } else {
                        undoEditionView.setVisibility(View.VISIBLE);
                    }

                } else {
                    undoEditionView.setVisibility(View.GONE);
                }
            } else {
                actionsContainer.setOnClickListener(null);

                if (this.autoSaveIsEnable()) {
                    saveButton.setVisibility(View.INVISIBLE);
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                }

                if (this.thereAreFieldHistoricalsForEditableSectionFields(item)) {

                    if (this.autoSaveIsEnable()) {
                        undoEditionView.setVisibility(View.INVISIBLE);
                    } else {
                        undoEditionView.setVisibility(View.VISIBLE);
                    }

                } else {
                    undoEditionView.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            if (this.showAsGrid) {
                actionsContainer.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.INVISIBLE);
                undoEditionView.setVisibility(View.INVISIBLE);
                // The holder's `onClick` performs item selection, so the empty actions area
                // behaves like the rest of the row until an edit is made.
                actionsContainer.setOnClickListener(holder);
            }
        }
    }

    private boolean thereAreEditableSectionFieldsOnItemsList() {
        return this.thereIsEditableEditTextSectionFieldOnListItems() ||
                this.thereIsEditableLogicSectionFieldOnListItems();
    }

    private boolean thereIsEditableEditTextSectionFieldOnListItems() {
        return this.editTextField != null;
    }

    private boolean thereIsEditableLogicSectionFieldOnListItems() {
        return this.logicField != null;
    }

    private boolean thereIsReadOnlySectionFieldOnListItems() {
        return readOnlyField != null;
    }

    /**
     * True when either editable field has a stored historical, which means there is a saved value
     * that undo can return to.
     */
    private boolean thereAreFieldHistoricalsForEditableSectionFields(Item item) {
        return this.getFieldHistorical(item, this.editTextField) != null ||
                this.getFieldHistorical(item, this.logicField) != null;
    }

    /**
     * Type 0 is the read-only answer, 1 the edit-text answer, 2 the logic answer, and any other
     * type gives "". Read-only prefers the stored historical over the pending answer. The editable
     * types prefer a pending answer flagged as changed: with historical "3" and a typed "5", type
     * 1 returns "5".
     */
    private String getAnswerForSectionFields(int type, Item item) {
        FieldHistorical fieldHistorical;
        SectionFieldAnswersOnListItems sectionFieldAnswers = null;
        Long itemId = item.getId();
        boolean hasSectionFieldAnswers = this.sectionFieldAnswers.containsKey(itemId);

        if (hasSectionFieldAnswers) {
            sectionFieldAnswers = this.sectionFieldAnswers.get(item.getId());
        }

        switch (type) {
            case 0:
                fieldHistorical = this.getFieldHistorical(item, this.readOnlyField);

                if (fieldHistorical != null) {
                    return this.getFieldHistoricalValue(fieldHistorical);
                } else {
                    return sectionFieldAnswers != null ? sectionFieldAnswers.getReadOnlyAnswer() : "";
                }

            case 1:
                // `hasSectionFieldAnswers` is checked first, so a missing entry falls through to
                // the historical. A key that maps to null throws.
                if (hasSectionFieldAnswers && Objects.requireNonNull(sectionFieldAnswers).isEditTextAnswerChanged()) {
                    return sectionFieldAnswers.getEditTextAnswer();
                } else {
                    fieldHistorical = this.getFieldHistorical(item, this.editTextField);
                    return this.getFieldHistoricalValue(fieldHistorical);
                }

            case 2:
                if (hasSectionFieldAnswers && Objects.requireNonNull(sectionFieldAnswers).isLogicAnswerChanged()) {
                    return sectionFieldAnswers.getLogicAnswer();
                } else {
                    fieldHistorical = this.getFieldHistorical(item, this.logicField);
                    return this.getFieldHistoricalValue(fieldHistorical);
                }

            default:
                return "";
        }
    }

    /**
     * A missing historical yields "" rather than null, so callers can compare and display the
     * result directly.
     */
    private String getFieldHistoricalLastValueSettedByValueExpressions(FieldHistorical fieldHistorical) {
        if (fieldHistorical == null) {
            return "";
        } else {
            return fieldHistorical.getLastValueSettedByValueExpressions();
        }
    }

    private String getFieldHistoricalValue(FieldHistorical fieldHistorical) {
        if (fieldHistorical == null) {
            return "";
        } else {
            return fieldHistorical.getValue();
        }
    }

    /**
     * Fraction digits are fixed to the field's decimal size. With size 2, a value of 3 shows two
     * fraction digits, with the separator chosen by the locale. A plain decimal mask formats the
     * number alone; otherwise the field's currency symbol is prefixed.
     */
    private String getFormattedValueWithMonetaryOrDecimalMask(String value) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(UMovMeLocale.getInstance().getDefault());
        numberFormat.setMinimumFractionDigits(this.readOnlyField.getDecimalSize());
        numberFormat.setMaximumFractionDigits(this.readOnlyField.getDecimalSize());

        if (this.readOnlyField.useDecimalNumericMask()) {
            return numberFormat.format(new UMovUtils(this.activity).parseToBigDecimal(this.readOnlyField, value));
        }
        return this.readOnlyField.getFormattedCurrencySymbol() + numberFormat.format(new UMovUtils(this.activity).parseToBigDecimal(this.readOnlyField, value));
    }

    /**
     * The text is the field description, a space, then the answer, formatted only when it is
     * non-empty and the field uses a mask. Visibility comes from the cached validation flag once
     * expressions have run, and the component is shown before that.
     */
    private void loadAnswerAndSetVisibilityForReadOnlySectionField(String answer, ViewHolderItem holder, boolean loadAnswer, Item item) {
        if (this.thereIsReadOnlySectionFieldOnListItems()) {
            if (loadAnswer) {
                String formattedAnswer = !TextUtils.isEmpty(answer) && this.readOnlyField.useMonetaryOrDecimalMask()
                        ? this.getFormattedValueWithMonetaryOrDecimalMask(answer) : answer;
                holder.readOnlyFieldView.setText(this.readOnlyField.getDescription() + " " + formattedAnswer);
            }

            if (this.expressionAnswersCache.containsKey(item.getId())) {
                AnswersFromValueExpressionsToSectionFieldsOnItemsList expressionAnswers = this.expressionAnswersCache.get(item.getId());
                Objects.requireNonNull(expressionAnswers);
                if (expressionAnswers.isReadOnlyComponentHiddenAfterValidationExpression()) {
                    holder.readOnlyFieldView.setVisibility(View.GONE);
                } else {
                    holder.readOnlyFieldView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.readOnlyFieldView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.readOnlyFieldView.setVisibility(View.GONE);
        }
    }

    private void loadAnswerAndSetVisibilityOnEditTextField(String answer, ViewHolderItem holder, Item item, boolean loadAnswer) {
        if (this.thereIsEditableEditTextSectionFieldOnListItems()) {
            if (loadAnswer) {
                // the watcher is attached after the text is set, so loading an answer is not taken as an edition
                holder.editTextView.removeTextChangedListener(holder.editTextWatcher);
                // A new watcher is created so that it captures this item. Reusing the old one on a
                // recycled holder would record edits against the previously bound item.
                holder.editTextWatcher = this.createTextWatcher(item, holder);
                holder.editTextView.setText(answer);
                holder.editTextView.addTextChangedListener(holder.editTextWatcher);
            }

            if (this.expressionAnswersCache.containsKey(item.getId())) {
                AnswersFromValueExpressionsToSectionFieldsOnItemsList expressionAnswers = this.expressionAnswersCache.get(item.getId());
                Objects.requireNonNull(expressionAnswers);
                if (expressionAnswers.isEditTextComponentHiddenAfterValidationExpression()) {
                    holder.editTextContainer.setVisibility(View.GONE);
                } else {
                    holder.editTextContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.editTextContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.editTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The answer is compared with the field's true value, ignoring case. Empty text means no
     * answer, and any other non-empty text is shown as false.
     */
    private void loadAnswerAndSetVisibilityOnLogicField(String answer, ViewHolderItem holder, boolean loadAnswer, Item item) {
        if (this.thereIsEditableLogicSectionFieldOnListItems()) {
            if (loadAnswer) {
                if (TextUtils.isEmpty(answer)) {
                    this.setLogicFieldAsWithoutAnswer(holder);
                } else if (answer.equalsIgnoreCase(this.logicField.getTrueBooleanValue())) {
                    this.setLogicFieldAsTrueAnswer(holder);
                } else {
                    this.setLogicFieldAsFalseAnswer(holder);
                }
            }

            if (this.expressionAnswersCache.containsKey(item.getId())) {
                AnswersFromValueExpressionsToSectionFieldsOnItemsList expressionAnswers = this.expressionAnswersCache.get(item.getId());
                Objects.requireNonNull(expressionAnswers);
                if (expressionAnswers.isLogicComponentHiddenAfterValidationExpression()) {
                    holder.logicFieldContainer.setVisibility(View.GONE);
                } else {
                    holder.logicFieldContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.logicFieldContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.logicFieldContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Component values are overwritten only where the flags allow, but the visibility of all three
     * components is refreshed from the cached validation results.
     */
    private void setComponentsValuesFromValueExpression(AnswersFromValueExpressionsToSectionFieldsOnItemsList answers, ViewHolderItem holder,
                                                        Item item, boolean loadReadOnly, boolean loadEditText, boolean loadLogic) {
        this.loadAnswerAndSetVisibilityForReadOnlySectionField(answers.getReadOnlyComponentAnswerFromValueExpression(), holder, loadReadOnly, item);
        this.loadAnswerAndSetVisibilityOnEditTextField(answers.getEditTextComponentAnswerFromValueExpression(), holder, item, loadEditText);
        this.loadAnswerAndSetVisibilityOnLogicField(answers.getLogicComponentAnswerFromValueExpression(), holder, loadLogic, item);
    }

    /**
     * Example: the expression set the edit text to "2" and `editTextChanged` is true, so the
     * result is true. If both expression answers are empty, the result depends only on whether the
     * user already changed an editable answer for this item.
     */
    private boolean mustEnableSaveButtonAfterRunExpressions(AnswersFromValueExpressionsToSectionFieldsOnItemsList answers,
                                                            boolean editTextChanged, boolean logicChanged, Item item) {
        boolean editableFieldsAnswerWasChanged = false;
        SectionFieldAnswersOnListItems sectionFieldAnswers;

        if (this.sectionFieldAnswers.containsKey(item.getId()) && (sectionFieldAnswers = this.sectionFieldAnswers.get(item.getId())) != null) {
            editableFieldsAnswerWasChanged = sectionFieldAnswers.editableFieldsAnswerWasChanged();
        }

        return ((!TextUtils.isEmpty(answers.getEditTextComponentAnswerFromValueExpression())
                || !TextUtils.isEmpty(answers.getLogicComponentAnswerFromValueExpression())) && (editTextChanged || logicChanged))
                || editableFieldsAnswerWasChanged;
    }

    /**
     * The historicals are fetched twice here, once for the null check and once for the emptiness
     * check.
     */
    public boolean hasFieldHistoricalsOnSection() {
        return this.getCurrentFieldHistoricalsFromSection() != null && !this.getCurrentFieldHistoricalsFromSection().isEmpty();
    }

    /**
     * Reads from the global `TaskExecutionManager` instance, not from the clone used for
     * expressions.
     */
    private Map<String, Map<Long, FieldHistorical>> getCurrentFieldHistoricalsFromSection() {
        Long sectionId = this.section.getId();
        TaskExecutionManager taskExecutionManagerDatabase = TaskExecutionManager.getInstance();
        return FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(sectionId, taskExecutionManagerDatabase);
    }

    /**
     * Same flow as the logic version. The changed flag is what `getAnswerForSectionFields` and the
     * save-button checks rely on.
     */
    private void onChangeEditTextSectionFieldValue(Item item, String editTextNewValue) {
        Long itemId = item.getId();
        SectionFieldAnswersOnListItems sectionFieldAnswers;

        if (this.sectionFieldAnswers.containsKey(itemId)) {
            sectionFieldAnswers = this.sectionFieldAnswers.get(item.getId());
            if (sectionFieldAnswers != null) {
                sectionFieldAnswers.setEditTextAnswer(editTextNewValue);
                sectionFieldAnswers.setEditTextAnswerChanged(true);
            }
        } else {
            sectionFieldAnswers = new SectionFieldAnswersOnListItems();
            sectionFieldAnswers.setEditTextAnswer(editTextNewValue);
            sectionFieldAnswers.setEditTextAnswerChanged(true);
            this.sectionFieldAnswers.put(item.getId(), sectionFieldAnswers);
        }
    }

    /**
     * Unlike the editable answers, no changed flag is set. A read-only value placed by an
     * expression therefore never counts as a user edit.
     */
    private void onChangeReadOnlySectionFieldValue(Item item, String readOnlyNewValue) {
        Long itemId = item.getId();
        SectionFieldAnswersOnListItems sectionFieldAnswers;

        if (this.sectionFieldAnswers.containsKey(itemId)) {
            sectionFieldAnswers = this.sectionFieldAnswers.get(item.getId());
            if (sectionFieldAnswers != null) {
                sectionFieldAnswers.setReadOnlyAnswer(readOnlyNewValue);
            }
        } else {
            sectionFieldAnswers = new SectionFieldAnswersOnListItems();
            sectionFieldAnswers.setReadOnlyAnswer(readOnlyNewValue);
            this.sectionFieldAnswers.put(item.getId(), sectionFieldAnswers);
        }
    }

    /**
     * The item is set as the current expression item only for this validation. The `finally` block
     * clears it even when evaluation throws. The item is removed and the list fully refreshed only
     * when the returned flow equals 4.
     */
    private void removeFromAdapterByValidationExpression(Item item) {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        try {
            taskExecutionManager.setCurrentItemForExpression(item);
            if (taskExecutionManager.getExpressionsController().executeShowItemsValidationExpressions(this.section.getId(), taskExecutionManager).getFlow() == 4) {
                this.items.remove(item);
                notifyDataSetChanged();
            }
        } finally {
            taskExecutionManager.clearCurrentItemForExpression();
        }
    }

    /**
     * Discards the item's pending answers through the manager that owns the shared map, then
     * reloads the stored historical values into the views. Because the watcher is detached during
     * that load, no new pending answer is created.
     */
    private void undoEdition(ViewHolderItem holder, Item item) {
        TaskExecutionManager.getInstance().removeSectionFieldValuesNotAppliedYetOnItemsList(item.getId());

        if (this.thereIsEditableEditTextSectionFieldOnListItems()) {
            this.loadAnswerAndSetVisibilityOnEditTextField(this.getFieldHistoricalValue(this.getFieldHistorical(item, this.editTextField)), holder, item, true);
        }

        if (this.thereIsEditableLogicSectionFieldOnListItems()) {
            this.loadAnswerAndSetVisibilityOnLogicField(this.getFieldHistoricalValue(this.getFieldHistorical(item, this.logicField)), holder, true, item);
        }

        this.manageEditableSectionFieldsButtons(item, holder, false);
        // A full refresh rebinds every row, so other components that showed pending values are
        // redrawn from the updated state.
        notifyDataSetChanged();
    }

    /**
     * Removing the entry lets the item's expressions run again the next time its row is bound.
     */
    public void removeValueExpressionFromCache(long itemId) {
        this.expressionAnswersCache.remove(Long.valueOf(itemId));
    }

    /**
     * View type 1 marks header-only items. Item rows pick a grid, banner or list layout from the
     * display flags. A banner layout uses limited or free height depending on the feature toggle.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        if (viewType == 1) {
            return new HeaderViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags_list_header, parent, false));
        } else {
            if (this.showAsGrid) {
                inflater = LayoutInflater.from(parent.getContext());
                return new ViewHolderItem(inflater.inflate(R.layout.item_grid, parent, false));
            } else {
                if (this.showAsBanner) {
                    if (this.featureToggle.isShowItemsWithLimitedHeightOnMobileCommerceMode()) {
                        inflater = LayoutInflater.from(parent.getContext());
                        return new ViewHolderItem(inflater.inflate(R.layout.item_banner_limited_height, parent, false));
                    } else {
                        inflater = LayoutInflater.from(parent.getContext());
                        return new ViewHolderItem(inflater.inflate(R.layout.item_banner_free_height, parent, false));
                    }
                } else {
                    inflater = LayoutInflater.from(parent.getContext());
                    return new ViewHolderItem(inflater.inflate(R.layout.item_list, parent, false));
                }
            }
        }
    }

    /**
     * Types other than header fall back to the `RecyclerView` default, which is 0.
     */
    @Override
    public int getItemViewType(int position) {
        Item item = this.items.get(position);
        if (item.isOnlyHeader()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    private boolean hasSomeHistoricalFromSectionAndItem(Item item) {
        return this.getFieldHistoricalService().hasSomeHistoricalFromSectionAndItem(this.section.getId(), item.getId(), TaskExecutionManager.getInstance());
    }

    /**
     * Obtained on first use from `ServiceProvider` and kept in the field for later calls.
     */
    public FieldHistoricalService getFieldHistoricalService() {
        if (this.fieldHistoricalService == null) {
            this.fieldHistoricalService = new ServiceProvider(this.activity).getService(FieldHistoricalService.class);
        }

        return this.fieldHistoricalService;
    }

    private boolean comingFromSectionFieldType() {
        return this.parentSection != null;
    }

    private boolean isSectionCompleteAllItemsMode() {
        return this.section.getItemCompletionMode() == 2;
    }

    private boolean thereAreSectionFieldsOnItemsList() {
        return this.thereIsReadOnlySectionFieldOnListItems() ||
                this.thereIsEditableEditTextSectionFieldOnListItems() ||
                this.thereIsEditableLogicSectionFieldOnListItems();
    }

    /**
     * Header rows only get their uppercased text in the theme colour. Item rows set icon, text,
     * historicals and action, and configure the section fields last, because that step may start
     * expressions bound to this holder and position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder generalHolder, int i) {
        Item item = this.items.get(i);

        if (generalHolder instanceof HeaderViewHolder2) {
            TextView headerTextView = ((HeaderViewHolder2) generalHolder).headerTextView;
            headerTextView.setText(item.getHeader().toUpperCase());
            headerTextView.setTextColor(this.customTheme.getComponentsPrimaryColor());
            return;
        }

        ViewHolderItem holder = (ViewHolderItem) generalHolder;
        ProgressBar progressBar = holder.progressBar;
        ImageView actionView = holder.actionView;
        setIcon(progressBar, holder.iconView, holder.statusView, item);
        setDescription(holder.descriptionView, item);
        this.setAdditionalItemInfo(holder.additionalInfoView, item);
        this.setFieldHistoricalsValues(holder.fieldHistoricalsView, item);
        setActionIcon(actionView, item);
        setOnActionClickListener(actionView, item);
        this.configureSectionFields(holder, item, i);
    }

    /**
     * Collects the flags the item service needs and lets it choose the action icon.
     */
    private void setActionIcon(ImageView actionView, Item item) {
        boolean hasSomeHistoricalFromSectionAndItem = this.hasSomeHistoricalFromSectionAndItem(item);
        boolean comingFromSectionField = this.comingFromSectionFieldType();
        boolean isSectionCompleteAllItemsMode = this.isSectionCompleteAllItemsMode();
        boolean thereAreSectionFieldsOnItemsList = this.thereAreSectionFieldsOnItemsList();
        boolean showAsGridParam = this.showAsGrid;
        this.itemService.setActionIconForItemsAdapter(actionView, item, this.executionState,
                this.section, hasSomeHistoricalFromSectionAndItem, comingFromSectionField,
                isSectionCompleteAllItemsMode, thereAreSectionFieldsOnItemsList, showAsGridParam);
    }

    private void setDescription(TextView descriptionView, Item item) {
        FieldHistoricalService fieldHistoricalService = this.getFieldHistoricalService();
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        this.itemService.setItemDescriptionOnItemsAdapter(descriptionView, item, this.executionState,
                this.section, fieldHistoricalService, taskExecutionManager);
    }

    private void setFieldHistoricalsValues(TextView fieldHistoricalsView, Item item) {
        boolean hasFieldHistoricalsOnSection = this.hasFieldHistoricalsOnSection();
        Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection = this.getCurrentFieldHistoricalsFromSection();
        FieldHistoricalService fieldHistoricalService = this.getFieldHistoricalService();

        this.itemService.setItemFieldHistoricalsOnItemsAdapter(fieldHistoricalsView, item,
                this.section, hasFieldHistoricalsOnSection, currentFieldHistoricalsFromSection,
                fieldHistoricalService);
    }

    /**
     * Sets the status image, then loads the icon only when the section shows icons. Grid uses
     * `maxIconSize`, resized by the phone service when the small-icon parameter is on. Banner
     * passes 0 for width and height, and list uses `listIconSize`. The progress bar is handed to
     * the loader callbacks.
     */
    private void setIcon(ProgressBar progressBar, ImageView iconView, ImageView statusView, Item item) {
        boolean hasSomeHistoricalFromSectionAndItem = this.hasSomeHistoricalFromSectionAndItem(item);
        boolean isSectionCompleteAllItemsMode = this.isSectionCompleteAllItemsMode();

        this.itemService.setImageItemStatusForItemsAdapter(statusView, item, this.executionState,
                this.section, hasSomeHistoricalFromSectionAndItem, isSectionCompleteAllItemsMode);

        if (this.section.isShowItemIcon()) {
            iconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            setOnLongClickListenerOnImageViewForShowImage(iconView, item.getUrlIconDownload());

            if (this.showAsGrid) {
                if (this.systemParametersService.getSystemParameters().isUsesSmallSizeForIconDownloads()) {
                    iconView.getLayoutParams().height = this.phoneParametersService.getImageMaxSizeIconByScreenDensity(this.systemParametersService.getSystemParameters());
                    iconView.getLayoutParams().width = this.phoneParametersService.getImageMaxSizeIconByScreenDensity(this.systemParametersService.getSystemParameters());
                }
            }

            if (this.showAsGrid) {
                String defaultImageUrl = this.systemParametersService.getSystemParameters().getUrlItemImageDefault();
                String itemImageUrl = item.getUrlIconDownload();
                ImageLoaderListener imageLoaderListener = multimediaLinksService.createImageLoaderListener(progressBar);
                int imageWidth = this.maxIconSize;
                int imageHeight = this.maxIconSize;
                Callback picassoCallback = PicassoService.createPicassoCallback(progressBar);
                this.multimediaLinksService.setImageByUrlOrDefaultImage(defaultImageUrl, itemImageUrl, iconView, false, imageLoaderListener, 0, imageWidth, imageHeight, picassoCallback);
            } else if (this.showAsBanner) {
                this.setWidthWhenMobileCommerceWithLimitedHeight(iconView);

                String defaultImageUrl = this.systemParametersService.getSystemParameters().getUrlItemImageDefault();
                String itemImageUrl = item.getUrlIconDownload();
                ImageLoaderListener imageLoaderListener = multimediaLinksService.createImageLoaderListener(progressBar);
                Callback picassoCallback = PicassoService.createPicassoCallback(progressBar);
                new MultimediaLinksService(this.activity).setImageByUrlOrDefaultImage(defaultImageUrl, itemImageUrl, iconView, true, imageLoaderListener, 0, 0, 0, picassoCallback);
            } else {
                String defaultImageUrl = this.systemParametersService.getSystemParameters().getUrlItemImageDefault();
                String itemImageUrl = item.getUrlIconDownload();
                ImageLoaderListener imageLoaderListener = multimediaLinksService.createImageLoaderListener(progressBar);
                int imageWidth = this.listIconSize;
                int imageHeight = this.listIconSize;
                Callback picassoCallback = PicassoService.createPicassoCallback(progressBar);
                this.multimediaLinksService.setImageByUrlOrDefaultImage(defaultImageUrl, itemImageUrl, iconView, false, imageLoaderListener, 0, imageWidth, imageHeight, picassoCallback);
            }
        } else {
            iconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * With the limited-height toggle on, a banner icon takes the full screen width in pixels.
     */
    private void setWidthWhenMobileCommerceWithLimitedHeight(ImageView iconView) {
        if (this.featureToggle.isShowItemsWithLimitedHeightOnMobileCommerceMode()) {
            iconView.getLayoutParams().width = this.activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * The long-press preview is attached only when the URL yields a valid multimedia id. Otherwise
     * it is cleared, so a recycled holder does not keep the previous item's preview.
     */
    private void setOnLongClickListenerOnImageViewForShowImage(ImageView iconView, String urlIconDownload) {
        if (TextUtils.isEmpty(urlIconDownload)) {
            iconView.setOnLongClickListener(null);
            return;
        }

        MultimediaLinksService.MultimediaIdResult result = this.multimediaLinksService.getMultimediaId(urlIconDownload);
        if (result.isValidMultimediaId()) {
            iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new ActionShowMedia(activity, result.getMultimediaId(), urlIconDownload, "I").execute();
                    return true;
                }
            });
        } else {
            iconView.setOnLongClickListener(null);
        }
    }

    /**
     * Hidden when the text is empty, so recycled rows do not show another item's info.
     */
    private void setAdditionalItemInfo(TextView additionalInfoView, Item item) {
        if (TextUtils.isEmpty(item.getAdditionalInfo())) {
            additionalInfoView.setVisibility(View.GONE);
            return;
        }
        additionalInfoView.setText(item.getAdditionalInfo());
        additionalInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * The removal runnable may be null when the section has no validation expressions for showing
     * items.
     */
    private void setOnActionClickListener(ImageView actionView, Item item) {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionExecuteOrCancelItemOnItemsAdapter(activity, section, item, itemsFragment, createRunnableToRemoveItemAndRefreshAdapter(ItemsAdapter.this, item)).execute();
            }
        });
    }

    /**
     * Removal is offered only when validation expressions exist. `RemoveItemRunnable` later
     * re-checks them on the UI thread before removing the item.
     */
    @Nullable
    private Runnable getRunnableToRemoveItemAndRefreshAdapter(Item item) {
        boolean thereIsValidationExpressionsOnShowItems = ExpressionsController.getInstance(this.activity).thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(this.section.getId());
        if (thereIsValidationExpressionsOnShowItems) {
            return new RemoveItemRunnable(this, item);
        }

        return null;
    }

    public static final class HeaderViewHolder2 extends RecyclerView.ViewHolder {
        public final TextView headerTextView;

        public HeaderViewHolder2(View itemView) {
            super(itemView);
            this.headerTextView = (TextView) itemView.findViewById(R.id.itemGroupAndMastergroupHeaderDescriptionMaterialDesign);
        }
    }

    /////--------------------------------------------------------------------------------
    /////------------------------Extended view holder -----------------------------------
    /////--------------------------------------------------------------------------------
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View rootView;
        public final ProgressBar progressBar;
        public final ImageView iconView;
        public final ImageView statusView;
        public final TextView descriptionView;
        public final TextView additionalInfoView;
        public final ImageView actionView;
        public final TextView readOnlyFieldView;
        public final LinearLayout sectionFieldsContainer;
        public final LinearLayout editTextContainer;
        public final TextView editTextDescriptionView;
        public final ImageView editTextMinusButton;
        public final EditText editTextView;
        public final ImageView editTextPlusButton;
        public final ImageView editTextClearButton;
        public final LinearLayout logicFieldContainer;
        public final TextView logicDescriptionView;
        public final ImageView logicFalseCheckView;
        public final ImageView logicTrueCheckView;
        public final TextView logicValueView;
        public final TextView fieldHistoricalsView;
        public final LinearLayout actionsContainer;
        public final Button saveButton;
        public final ImageView undoEditionView;

        /**
         * Kept so that the previous watcher can be detached before an answer is loaded or a new
         * item is bound.
         */
        public TextWatcher editTextWatcher;
        /**
         * 0 is no answer, 1 is false, 2 is true. The logic click handlers read it to choose the
         * next state.
         */
        public int logicState;

        public ViewHolderItem(View view) {
            super(view);
            this.rootView = view;

            this.progressBar = (ProgressBar) view.findViewById(R.id.itemProgressBar);
            this.iconView = (ImageView) view.findViewById(R.id.itemIcon);
            this.statusView = (ImageView) view.findViewById(R.id.itemStatus);
            this.descriptionView = (TextView) view.findViewById(R.id.itemDescription);
            this.additionalInfoView = (TextView) view.findViewById(R.id.additionalItemInfo);
            this.actionView = (ImageView) view.findViewById(R.id.itemAction);
            this.readOnlyFieldView = (TextView) view.findViewById(R.id.readOnlySectionField);
            this.sectionFieldsContainer = (LinearLayout) view.findViewById(R.id.sectionFieldsContainer);
            this.editTextContainer = (LinearLayout) view.findViewById(R.id.editTextSectionFieldContainer);
            this.editTextDescriptionView = (TextView) view.findViewById(R.id.editTextSectionFieldDescription);
            this.editTextMinusButton = (ImageView) view.findViewById(R.id.editTextMinus);
            this.editTextView = (EditText) view.findViewById(R.id.editTextValue);
            this.editTextPlusButton = (ImageView) view.findViewById(R.id.editTextPlus);
            this.editTextClearButton = (ImageView) view.findViewById(R.id.clearEditTextValue);
            this.logicFieldContainer = (LinearLayout) view.findViewById(R.id.logicSectionFieldContainer);
            this.logicDescriptionView = (TextView) view.findViewById(R.id.logicSectionFieldDescription);
            this.logicFalseCheckView = (ImageView) view.findViewById(R.id.logicFalseCheck);
            this.logicTrueCheckView = (ImageView) view.findViewById(R.id.logicTrueCheck);
            this.logicValueView = (TextView) view.findViewById(R.id.logiclValue);
            this.logicState = 0;
            this.fieldHistoricalsView = (TextView) view.findViewById(R.id.fieldHistoricalsValues);
            this.actionsContainer = (LinearLayout) view.findViewById(R.id.actionsSectionFieldsContainer);
            this.saveButton = (Button) view.findViewById(R.id.saveFields);
            this.undoEditionView = (ImageView) view.findViewById(R.id.undoEdition);

            // Taps on the whole row and on the icon both select the item.
            view.setOnClickListener(this);
            this.iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // `NO_POSITION` is returned while the holder is not bound to a position, and such taps
            // are ignored. Selection happens only when the adapter was built as selectable.
            if (ItemsAdapter.this.selectable && this.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                new ActionOnSelectItemFromAdapter(ItemsAdapter.this.activity, this.getBindingAdapterPosition(), ItemsAdapter.this.section, ItemsAdapter.this.items.get(this.getBindingAdapterPosition()), ItemsAdapter.isComingFromSectionFieldType(ItemsAdapter.this), ItemsAdapter.this.parentSection).execute();
            }
        }
    }
}
