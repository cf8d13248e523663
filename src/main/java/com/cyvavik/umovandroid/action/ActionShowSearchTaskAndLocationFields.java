/*
 * Loads the configurable search fields for tasks and locations and shows them in a themed dialog
 * with a save button. doAction loads the list and builds its adapter on the calling thread. It
 * then switches to the UI thread to inflate the layout, set the title, bind the list to a
 * RecyclerView, wire the save button and finally show the dialog. The save button runs
 * ActionSaveSearchTaskAndLocationFields with the same list object that was given to the adapter,
 * together with the dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.SearchTaskAndLocationFieldsAdapter;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.SearchTaskAndLocationFieldsService;

import java.util.List;

public class ActionShowSearchTaskAndLocationFields extends LinkedAction {

    /**
     * This field is assigned only in showFields. The save listener reads it when the button is
     * clicked, and the button can only be clicked once the dialog is showing, so the save action
     * receives the created dialog.
     */
    private Dialog dialog;
    private List<SearchTaskAndLocationField> searchTaskAndLocationFields;
    /**
     * The field initializer runs after super(activity) returns, so getActivity() is already set
     * when the theme is read here. Both the title and the button use its primary color.
     */
    private final CustomTheme customTheme = new CustomThemeService(getActivity()).getCustomTheme();

    public ActionShowSearchTaskAndLocationFields(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        SearchTaskAndLocationFieldsService searchTaskAndLocationFieldsService = new SearchTaskAndLocationFieldsService(getActivity());
        // The list is kept in a field because the save listener later passes this same list to the
        // save action.
        searchTaskAndLocationFields = searchTaskAndLocationFieldsService.loadSearchTaskAndLocationFields();
        SearchTaskAndLocationFieldsAdapter adapter = new SearchTaskAndLocationFieldsAdapter(searchTaskAndLocationFields);

        getActivity().runOnUiThread(() -> {
                    // The view is inflated with no parent because the dialog builder attaches it
                    // later through setView.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.search_task_fields, null);

                    setTitle(view);
                    addFields(view, adapter);
                    manageApplySettingsAdditional(view);
                    // The dialog is created and shown last, so its view already has its title, its
                    // list and its button handler.
                    showFields(view);
                });

    }

    @Override
    public void saveStateForRestore() {}

    @Override
    public void undoAction() {}

    private void addFields(View view, SearchTaskAndLocationFieldsAdapter adapter) {
        RecyclerView recyclerView = view.findViewById(R.id.searchTaskFields);

        // The RecyclerView needs a layout manager before it can show any rows, and a vertical
        // linear one gives a simple list.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void manageApplySettingsAdditional(View view) {
        final Button applySettings = view.findViewById(R.id.applySettings);

        applySettings.setText(getActivity().getString(R.string.navigationPageFieldsSave));
        setPaintedDrawable(applySettings);

        applySettings.setOnClickListener(clickView -> {
            // A new save action is created for each click, so every tap saves the list as it
            // currently stands.
            ActionSaveSearchTaskAndLocationFields saveSearchTaskFields = new ActionSaveSearchTaskAndLocationFields(getActivity(), searchTaskAndLocationFields, dialog);
            saveSearchTaskFields.execute();
        });
    }

    private void setPaintedDrawable(Button applySettings) {
        Resources resources = getActivity().getResources();
        Drawable background = resources.getDrawable(R.drawable.button_with_round_corners, null);

        // SRC_ATOP paints the theme color only over the drawable's opaque pixels, which keeps the
        // rounded-corner shape while recoloring it.
        background.setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        applySettings.setBackground(background);
    }

    private void setTitle(View view) {
        TextView title = view.findViewById(R.id.title);

        title.setText(getActivity().getString(R.string.searchSettingsHeader));
        title.setTextColor(customTheme.getComponentsPrimaryColor());
    }

    private void showFields(View view) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The no-title feature is requested before show(), because window features must be
        // requested before the dialog installs its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
