/*
 * Settings screen for language, search keyboard type, additional search mode and an optional
 * logoff row. onCreateBusiness loads the system parameters, mobile parameters and feature toggle,
 * sets the back action, and switches confirmation to a floating button. It then adds each field to
 * the fields container, each prefilled from stored values. Saving marks the search mode as
 * manually changed in AppRuntime and passes the parsed answers to ActionSaveSettings. On later
 * loads that flag decides whether the additional search answer comes from the mobile or the system
 * parameters.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.ActionSaveSettings;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;

public class ActivitySettings extends TTActionBarActivity implements View.OnClickListener {

    /**
     * Sources of the initial answers; the language answer comes from systemParameters, keyboard
     * type from mobileParameters, and additional search from either one.
     */
    private SystemParameters systemParameters;
    private TTUniqueListNew language;
    private TTUniqueListNew keyboardType;
    private TTUniqueListNew additionalSearch;
    private FeatureToggle featureToggle;

    private MobileParameters mobileParameters;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        systemParameters = new SystemParametersService(this).getSystemParameters();
        mobileParameters = new MobileParametersService(this).getMobileParameters();
        featureToggle = new FeatureToggleService().getFeatureToggle();

        setBackAction(LanguageService.getStringByResources(getActivity(), R.string.settings), new ActionBack(this));

        configureOk();
        configureFields();
    }

    /**
     * The row is inflated without a parent and appended to the container. The whole row is
     * clickable and starts the logoff.
     */
    private void addExitAppOption(LinearLayout components) {
        View view = getLayoutInflater().inflate(R.layout.layout_exit_app, null);
        TextView description = view.findViewById(R.id.exitAppDescription);
        description.setText(LanguageService.getValue(this, "general.exit"));
        
        LinearLayout linearLayout = view.findViewById(R.id.exitAppLinearLayout);
        linearLayout.setOnClickListener(logoff());

        components.addView(view);
    }

    /**
     * saveSettings parses the selected id and looks it up with getOptionByIndex, so ids 0, 1 and 2
     * must match the LanguageOption indexes for English, Portuguese and Spanish. The initial
     * answer comes from the stored locale.
     */
    private void addLanguageField(LinearLayout components) {
        ArrayList<SimpleModel> options = new ArrayList<>();
        options.add(new SimpleModel("0", LanguageService.getValue(this, LanguageOption.ENGLISH.getLabel()), ""));
        options.add(new SimpleModel("1", LanguageService.getValue(this, LanguageOption.PORTUGUESE.getLabel()), ""));
        options.add(new SimpleModel("2", LanguageService.getValue(this, LanguageOption.SPANISH.getLabel()), ""));
        language = new TTUniqueListNew(LanguageService.getValue(this, "settings.language.language"), this, options, null, true, false);
        language.setDisableSearchValues(true);

        LanguageOption option = LanguageOption.getOptionByLocaleId(systemParameters.getLocale());
        language.setAnswerWithoutSectionField(option.getIndex(), LanguageService.getValue(this, option.getLabel()));

        components.addView(configureListUIAndCreateView(language));
    }

    /**
     * The option ids are the stored integers: keyboard types 0 and 1, and additional search modes
     * 0 to 5, numbered as in the switches that restore the answers.
     */
    private void addSearchOptions(LinearLayout components) {
        ArrayList<SimpleModel> optionsKeyboardTypes = new ArrayList<>();
        optionsKeyboardTypes.add(new SimpleModel("0", LanguageService.getStringByResources(getActivity(), R.string.alfanumeric), ""));
        optionsKeyboardTypes.add(new SimpleModel("1", LanguageService.getStringByResources(getActivity(), R.string.numeric), ""));
        keyboardType = new TTUniqueListNew(LanguageService.getStringByResources(getActivity(), R.string.searchKeyboardType), this, optionsKeyboardTypes, null, true, false);
        keyboardType.setDisableSearchValues(true);
        loadAnswerForKeyboardType();
        components.addView(configureListUIAndCreateView(keyboardType));

        ArrayList<SimpleModel> optionsAdditionalSearch = new ArrayList<>();
        optionsAdditionalSearch.add(new SimpleModel("0", getResources().getString(R.string.none), ""));
        optionsAdditionalSearch.add(new SimpleModel("1", getResources().getString(R.string.barCode), ""));
        optionsAdditionalSearch.add(new SimpleModel("2", getResources().getString(R.string.qrCode), ""));
        optionsAdditionalSearch.add(new SimpleModel("3", getResources().getString(R.string.dataMatrix), ""));
        optionsAdditionalSearch.add(new SimpleModel("4", getResources().getString(R.string.barCodeQrcodeOrDatamatrix), ""));
        optionsAdditionalSearch.add(new SimpleModel("5", getResources().getString(R.string.nfc), ""));
        additionalSearch = new TTUniqueListNew(LanguageService.getStringByResources(getActivity(), R.string.additionalSearchOptions), this, optionsAdditionalSearch, null, true, false);
        additionalSearch.setDisableSearchValues(true);
        loadAnswerForAdditionalSearch();
        components.addView(configureListUIAndCreateView(additionalSearch));
    }

    private void configureFields() {
        LinearLayout components = findViewById(R.id.fields_components);
        addLanguageField(components);

        addSearchOptions(components);

        // The logoff row is added only when the toggle allows it and a login screen is available.
        if(featureToggle.isShowLogoffButtonInSettingsMenu() && new LoginService(this).isLoginScreenAvailable()) {
            addExitAppOption(components);
        }
    }

    /**
     * Hides the clear button and the mandatory marker, which do not apply to these settings lists.
     */
    private View configureListUIAndCreateView(TTUniqueListNew list) {
        list.setDoNotShowClearButton(true);
        View returnView = list.createView(this, false);
        returnView.findViewById(R.id.mandatory).setVisibility(View.GONE);
        return returnView;
    }

    /**
     * Hides the OK button container and shows the floating button with the check icon instead.
     */
    private void configureOk() {
        LinearLayout buttonOKLinearLayout = findViewById(R.id.component_button_ok_container);
        LinearLayout fabLinearLayout = findViewById(R.id.fabs);
        buttonOKLinearLayout.setVisibility(View.GONE);
        fabLinearLayout.setVisibility(View.VISIBLE);
        configureFloatingActionButtonOnView(R.id.confirmSettings, "icon_check");
    }

    /**
     * Ensures the parse in saveSettings gets a number: null or "" becomes "0", and "3" stays "3".
     */
    private String getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(String additionalSearchAnswer) {
        return TextUtils.isEmpty(additionalSearchAnswer) ? "0" : additionalSearchAnswer;
    }

    private void loadAnswerForAdditionalSearch() {
        int optionIndex;
        // Once saveSettings has set the flag, the stored mobile choice wins; before that the
        // system default is used. An index outside 0 to 5 is still set as the answer, with an
        // empty label.
        if (AppRuntime.getInstance().isModeTaskSearchManuallyChanged()) {
            optionIndex = mobileParameters.getAdditionalSearchType();
        } else {
            optionIndex = systemParameters.getBarcodeScannerModeTaskSearch();
        }
        String optionLabel = "";
        switch (optionIndex) {
            case 0:
                optionLabel = getResources().getString(R.string.none);
                break;
            case 1:
                optionLabel = getResources().getString(R.string.barCode);
                break;
            case 2:
                optionLabel = getResources().getString(R.string.qrCode);
                break;
            case 3:
                optionLabel = getResources().getString(R.string.dataMatrix);
                break;
            case 4:
                optionLabel = getResources().getString(R.string.barCodeQrcodeOrDatamatrix);
                break;
            case 5:
                optionLabel = getResources().getString(R.string.nfc);
                break;
            default:
                break;
        }
        additionalSearch.setAnswerWithoutSectionField(optionIndex, optionLabel);
    }

    private void loadAnswerForKeyboardType() {
        // An index other than 0 or 1 is kept as the answer with an empty label.
        int optionIndex = mobileParameters.getKeyboardType();
        String optionLabel = "";
        switch (optionIndex) {
            case 0:
                optionLabel = getResources().getString(R.string.alfanumeric);
                break;
            case 1:
                optionLabel = getResources().getString(R.string.numeric);
                break;
            default:
                break;
        }
        keyboardType.setAnswerWithoutSectionField(mobileParameters.getKeyboardType(), optionLabel);
    }

    private View.OnClickListener logoff() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new logoff action on each click.
                new ActionLogoff(getActivity(), true).execute();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_settings, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The OK menu item is always hidden, so saving does not go through the menu.
        MenuItem ok = menu.findItem(R.id.menu_activity_settings_ok);
        ok.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.menu_activity_settings_ok) {
            saveSettings();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Saves only for clicks on the OK button's icon or description; other clicks are ignored.
        int id = v.getId();
        if (id == R.id.component_button_ok_icon || id == R.id.component_button_ok_description) {
            saveSettings(v);
        }
    }

    private void saveSettings() {
        saveSettings(null);
    }

    public void saveSettings(View view) {
        // The flag is set before saving, so the next load reads the additional search mode from
        // mobile parameters. For example, answers "2", "1" and "" give Spanish by index 2,
        // keyboard type 1 and additional search 0. The keyboard answer is parsed without an empty
        // check.
        AppRuntime.getInstance().setModeTaskSearchManuallyChanged(true);
        LanguageOption languageOption = LanguageOption.getOptionByIndex(Integer.valueOf(language.getAnswer()));
        new ActionSaveSettings(this, languageOption, Integer.parseInt(keyboardType.getAnswer()), Integer.parseInt(getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(additionalSearch.getAnswer()))).execute();
    }
}
