/*
 * Shows the About screen either as a two-entry options list (About and Help) or as a message with
 * version and powered-by text. When the message is shown, taps on it count toward a hidden
 * BlueGreen mode switch. On the seventh to ninth tap a toast shows the remaining count, and the
 * tenth tap starts password confirmation. The counter lives in this instance only.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Action to show the about information
 * 
 *  
 */
public class ActionShowAboutUMovMe extends LinkedAction {

	private final Login login;
	private final boolean showOptions;
	private final String about;
	private final SettingsProperties settingsProperties;

    /**
     * Counts taps on the About message. It starts at zero in every new instance, including the one
     * created for the options list.
     */
    private int blueGreenModeCounter;
    /**
     * Captured once in the constructor. It only chooses between activate and deactivate wording in
     * the toasts.
     */
    private final boolean blueGreenModeOn;

    public ActionShowAboutUMovMe(Activity activity, Login login, boolean showOptions) {
        super(activity, false);
        this.login = login;
        this.about = LanguageService.getValue(getActivity(), "tests.about");
        this.showOptions = showOptions;

        this.settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
        this.blueGreenModeOn = AppRuntime.getInstance().isBlueGreenModeOn();
    }

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {
		if (this.showOptions) {
			showInformationOptions(this.about);
		} else {
			showAboutInformation(this.about);
		}
	}

	/**
	 * Builds the version label, ": ", the versionName, a newline, and then the powered-by text
	 * unless it is hidden or has no resource. If the package lookup fails, only the label and ": "
	 * are returned.
	 */
	private String aboutInformation() {
		String infoBuild = LanguageService.getValue(getActivity(), "general.version") + ": ";

		try {
			infoBuild = infoBuild + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			infoBuild = infoBuild + "\n";
			if(!settingsProperties.isHidePoweredByUmov()) {
				int resId = getStringIdentifier();
				// A custom apk name without its own string adds no powered-by text.
				if (resId != 0) {
					infoBuild = infoBuild + getActivity().getResources().getString(resId);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return infoBuild;
	}

	/**
	 * Returns 0 when no string resource matches. With the custom message enabled, an apk name
	 * "Field" is looked up as "powered_by_field". Locale.ROOT keeps lowercasing the same on every
	 * device locale.
	 */
	private int getStringIdentifier() {
		String nameOfResource = "powered_by_umovme";

		if(settingsProperties.isUseCustomPoweredMessage()) {
			nameOfResource = "powered_by_" + settingsProperties.getApkName().toLowerCase(Locale.ROOT);
		}

		Context context = this.getActivity();
		int resId = context.getResources().getIdentifier(nameOfResource, "string", context.getPackageName());



		return resId;
	}

	private void showAboutInformation(String about) {
        getResult().setMessage(about,
                (aboutInformation()), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prepareBlueGreenMode();
                    }
                });
    }

	/**
	 * Both options carry their own actions: a new instance with showOptions false for the message,
	 * and ActionGoToTour for help. The list is titled with the about text.
	 */
	private void showInformationOptions(String about) {
		int numOptions = 2;
		List<SimpleOptionModel> options = new ArrayList<SimpleOptionModel>(
				numOptions);

		SimpleOptionModel optionAbout = new SimpleOptionModel();
		optionAbout.setDescription(about);
		optionAbout.setAction(new ActionShowAboutUMovMe(getActivity(), this.login, false));

        options.add(optionAbout);

		SimpleOptionModel optionHelp = new SimpleOptionModel();
		optionHelp.setDescription(this.getActivity().getResources().getString(R.string.help));
		optionHelp.setAction(new ActionGoToTour(getActivity(), true, this.login));
		options.add(optionHelp);

		SimpleOptionAdapter simpleOptionAdapter = new SimpleOptionAdapter(
				getActivity(), options);
		boolean closeOptionsMenu = true;
		getResult().setSimpleOptionAdapter(simpleOptionAdapter, this.about, closeOptionsMenu);
	}

	/**
	 * Only the tenth tap starts ActionConfirmPasswordToTurnOnBlueGreenMode. At tap 8 the toast
	 * shows 10 - 8 = 2 remaining clicks, and tap 9 uses the singular wording. Taps 1 to 6 and any
	 * after the tenth show nothing.
	 */
	private void prepareBlueGreenMode() {
	    blueGreenModeCounter++;

	    if (blueGreenModeCounter == 10) {
	        ActionConfirmPasswordToTurnOnBlueGreenMode action = new ActionConfirmPasswordToTurnOnBlueGreenMode(getActivity());
            action.execute();
            return;
        }

	    if (blueGreenModeCounter >= 7 && blueGreenModeCounter < 10) {
	        if ((10 - blueGreenModeCounter) == 1) {
	            Toast.makeText(getActivity(), blueGreenModeOn ? "Falta 1 clique para desativar o modo BlueGreen" : "Falta 1 clique para ativar o modo BlueGreen", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(getActivity(), blueGreenModeOn ? "Faltam " + (10 - blueGreenModeCounter) + " cliques para desativar o modo BlueGreen" :
                        "Faltam " + (10 - blueGreenModeCounter) + " cliques para ativar o modo BlueGreen", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
