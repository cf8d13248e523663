/*
 * Shows the field's data as a read-only table instead of checkboxes. createView adds a header row
 * of column names from the buffered data and one row per entry of externalValuesList. A count
 * footer follows unless a feature toggle turns it off. The checkbox hooks are overridden to do
 * nothing, and the selection array is always all false, so getAnswerListValue yields an empty
 * list. Date-like cell values are shown in localized form, and header and footer cells share the
 * theme-colored title style.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.List;

public class TTMultipleListAsGridView extends TTMultipleList {

    public final DateFormatter dateFormatter = new DateFormatter();
    /**
     * Resolved once in the constructor and used for title backgrounds and text colors.
     */
    public final CustomTheme customTheme;

    public TTMultipleListAsGridView(Field sectionField, Context context,
                                    TaskExecutionManager taskExecutionManager) {
        super(sectionField, context, R.layout.ttmultiplelistasgrid, taskExecutionManager);

        CustomThemeService customThemeService = new CustomThemeService(context);
        customTheme = customThemeService.getCustomTheme();
    }

    @Override
    public View createView(Activity activity, boolean loadListOptions) {
        final View rootView = super.createView(activity);

        // The table is only filled when the parent produced a view.
        if (isComponentViewCreated()) {
            TableLayout tableLayout = rootView.findViewById(R.id.ttMultipleListGridTableView);

            addFieldsNames(activity, tableLayout);
            addValues(activity, tableLayout);

            FeatureToggleService featureToggleService = new FeatureToggleService(activity);
            if (!featureToggleService.getFeatureToggle().isDisableCounterFooterOnGridSectionField()) {
                createCountElementsLabel(activity, tableLayout);
            }
        }

        return rootView;
    }

    private void addValues(Activity activity, TableLayout tableLayout) {
        // Each inner list becomes one row, with one cell per value in its given order.
        for (List<String> externalValuesRow:externalValuesList) {
            TableRow tableRow = new TableRow(activity);
            for (String value:externalValuesRow) {
                View labelRecord = createTitleLabel(activity, value, false);
                tableRow.addView(labelRecord);
            }
            tableLayout.addView(tableRow);
        }
    }

    private void addFieldsNames(Activity activity, TableLayout tableLayout) {
        TableRow tableRowTitle = new TableRow(activity);

        // Header cells come from the buffered data's display names, separate from the option
        // lists.
        List<String> columnsNames = getDataSource().getBufferedData().getFieldsNamesToShow();

        for (String value: columnsNames) {
            tableRowTitle.addView(createTitleLabel(activity, value, true));
        }

        tableLayout.addView(tableRowTitle);
    }

    /**
     * Title cells get the theme style; data cells get a drawable background. Every value passes
     * through date formatting first.
     */
    private View createTitleLabel(Activity activity, String value, boolean isTitle) {
        TextView textView = new TextView(activity);
        value = getElementValueFormatted(value);
        textView.setText(value);
        textView.setPadding(25, 25, 25, 25);
        textView.setTextColor(activity.getResources().getColor(R.color.neutral_color_low_pure));

        if (isTitle) {
            configureTitle(textView);
        } else {
            textView.setBackgroundResource(R.drawable.ttmultiplelistasgrid_data);
        }

        return textView;
    }

    private String getElementValueFormatted(String elementValue) {
        // Values in the stored date format are shown in the local date format; all other text
        // passes through as is.
        if (dateFormatter.matchesWithDatePattern(elementValue)) {
            return dateFormatter.convertDateToStringLocalizedFormat(dateFormatter.convertStringDBFormatToDate(elementValue));
        } else {
            return elementValue;
        }
    }

    /**
     * Draws a rectangle filled with the theme's primary color and a 1-pixel neutral border, then
     * sets bold text in the theme's button-group color.
     */
    private void configureTitle(TextView textView) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(customTheme.getComponentsPrimaryColor());
        gradientDrawable.setStroke(1, context.getColor(R.color.neutral_color_low_pure));
        textView.setBackground(gradientDrawable);

        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(customTheme.getColorByButtonGroup(context));
    }

    /**
     * Both footer cells use the title style: a label and the number of loaded descriptions.
     */
    private void createCountElementsLabel(Activity activity, TableLayout tableLayout) {
        TableRow tableRowCountElements = new TableRow(activity);
        final View countElementsTitle = createTitleLabel(activity, activity.getResources().getString(R.string.countElementsToFieldGrid), true);
        tableRowCountElements.addView(countElementsTitle);

        final View countElementsValue = createTitleLabel(activity, String.valueOf(descriptions.size()), true);
        tableRowCountElements.addView(countElementsValue);

        tableLayout.addView(tableRowCountElements);
    }

    @Override
    public void addCheckBoxesToContainerView(Activity activity, boolean loadListOptions) {
        //Do nothing at this class
    }

    @Override
    public boolean[] getSelectedFlagsFromCheckBoxes() {
        return new boolean[getListSize()];
    }

    @Override
    public void setSelectedFlagsToCheckBoxes() {
        //do nothing
    }

    @Override
    public void refreshContent() {
        //do nothing
    }
}
