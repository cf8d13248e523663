/*
 * Recolors Android view trees from the custom theme supplied by CustomThemeService.
 * applyCustomThemeOnView picks a treatment by widget type and recurses through ViewGroups, so a
 * single call on a root themes the whole tree. Each view can steer its treatment through a String
 * tag that holds markers such as "noCustomTheme", "parentBackground" or "primaryColor", matched as
 * substrings. Tags starting "image=" may also carry "|key=value" pairs. applyCustomThemeOnActivity
 * is the screen entry point: it themes the action bar, then applies the shared background from
 * CustomActivityBackground and themes the content view on the UI thread.
 */
package com.cyvavik.umovandroid.view.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTDateTimePicker;
import com.cyvavik.umovandroid.component.editphoto.ActivityDrawEditPhoto;
import com.cyvavik.umovandroid.component.editphoto.ActivityEditPhotoView;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.view.drawable.ButtonBackgroundSelectorUMovTheme20;

import java.util.HashMap;

public class CustomThemeParser {

	private final CustomThemeService customThemeService;
	private final Context context;
	/**
	 * When true, applyCustomThemeOnView skips ImageButtons; it defaults to false and is changed
	 * only through setByPassImageButtonParse.
	 */
	private boolean byPassImageButtonParse;

	/**
	 * Builds its own CustomThemeService for the same context.
	 */
	public CustomThemeParser(Context context) {
		this(context, new CustomThemeService(context));
	}

	public CustomThemeParser(Context context, CustomThemeService customThemeService) {
		this.context = context;
		this.customThemeService = customThemeService;
	}

	private void applyCustomThemeOnActionBar(Activity activity) {

		// Activities that are not AppCompatActivity, or that have no action bar, get no action bar theming.
		if (activity instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

			if (actionBar != null) {

				// An elevation of 0 removes the action bar's shadow.
				actionBar.setElevation(0);

				actionBar.show();

				// The photo-editing screens get a fixed neutral bar color, and their custom view
				// is not themed.
				if (activity instanceof ActivityEditPhotoView || activity instanceof ActivityDrawEditPhoto) {
					actionBar.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.neutral_color_low_pure)));
				} else {
					CustomTheme customTheme = customThemeService.getCustomTheme();
					// When this theme flag is set, the bar is painted white instead of the primary
					// color.
					if (customTheme.isPrimaryColorUpdatedFromWhiteToDefaultSystemGray()) {
						actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
					} else {
						actionBar.setBackgroundDrawable(new ColorDrawable(customTheme.getComponentsPrimaryColor()));
					}
					// A null custom view matches no instanceof branch in applyCustomThemeOnView,
					// so nothing happens in that case.
					applyCustomThemeOnView(actionBar.getCustomView());
				}

			}

		}

	}

	private void applyCustomThemeOnButton(Button button) {

		// The tag is read once here and reused by all three background branches below.
		boolean noCustomTheme = isNoCustomTheme(button);

		// This runs outside the noCustomTheme checks, so a button tagged both ways still gets its
		// text color from the icons group.
		if (isMustPaintTextColorAsButtonsIconsGroup(button)) {
			setButtonTextColorByIconsColorGroup(button);
		}

		// This branch must come before the plain disabled branch, which would otherwise take these
		// buttons. The cast requires a parentBackground button to sit directly inside a
		// LinearLayout.
		if (!noCustomTheme && !button.isEnabled() && isParentBackground(button)) {
			button.setBackground(null);
			((LinearLayout) button.getParent()).setBackground(null);
		} else if (!noCustomTheme && !button.isEnabled()) {
			button.setBackground(null);
		} else if (!noCustomTheme) {
			// Only enabled buttons without noCustomTheme reach this branch and get the theme's
			// background selector.
			button.setBackground(new ButtonBackgroundSelectorUMovTheme20(customThemeService.getCustomTheme()));
		}

	}

	private void applyCustomThemeOnClansFloatingActionButton(FloatingActionButton floatingActionButton) {

		// The same color is used for the normal and pressed states, so pressing the button does
		// not change its color.
		floatingActionButton.setColorNormal(customThemeService.getCustomTheme().getComponentsPrimaryColor());
		floatingActionButton.setColorPressed(customThemeService.getCustomTheme().getComponentsPrimaryColor());

	}

	private void applyCustomThemeOnEditText(EditText editText) {

		// Unlike buttons, edit texts are not checked for noCustomTheme. The cast requires the
		// parent to be a LinearLayout.
		if (!editText.isEnabled() && isParentBackground(editText)) {
			editText.setBackground(null);
			((LinearLayout) editText.getParent()).setBackground(null);
		}

	}

	private void applyCustomThemeOnFloatingActionButton(
			com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton) {

		// A single-color ColorStateList tints the button the same in every state.
		floatingActionButton.setBackgroundTintList(
				ColorStateList.valueOf(customThemeService.getCustomTheme().getComponentsPrimaryColor()));
		floatingActionButton.invalidate();

	}

	private void applyCustomThemeOnImageButton(ImageButton imageButton) {

		if (!isNoCustomTheme(imageButton)) {

			if (customThemeService.getCustomTheme().isPrimaryColorUpdatedFromWhiteToDefaultSystemGray()) {

				// Under the white-to-gray flag, image buttons on a Toolbar get plain white,
				// matching the white action bar, while all others keep the selector.
				if (imageButton.getParent() != null && imageButton.getParent() instanceof Toolbar) {
					imageButton.setBackgroundColor(Color.WHITE);
				} else {
					imageButton.setBackground(new ButtonBackgroundSelectorUMovTheme20(customThemeService.getCustomTheme()));
				}

			} else {
				imageButton.setBackground(new ButtonBackgroundSelectorUMovTheme20(customThemeService.getCustomTheme()));
			}

		}

	}

	/**
	 * A pipe means more attributes follow the image name in the tag.
	 */
	private boolean containsOthersTagAttributes(String attribute) {
		return attribute.contains("|");
	}

	/**
	 * This is a case-sensitive substring test, so a tag such as "noCustomTheme|parentBackground"
	 * satisfies both markers. Tags that are not Strings never match.
	 */
	private boolean containsTagAttribbute(View view, String attribute) {

		if (view.getTag() != null) {
			return view.getTag() instanceof String && ((String) view.getTag()).contains(attribute);
		}

		return false;
	}

	/**
	 * For "image=logo|size=big", indexOf('=') is 5 and indexOf('|') is 10, giving substring(6, 10)
	 * = "logo". Without a pipe, "image=logo" also gives "logo".
	 */
	private String getImageNameFromImageTag(String tag) {

		if (containsOthersTagAttributes(tag)) {
			return tag.substring(tag.indexOf('=') + 1, tag.indexOf("|"));
		} else {
			return tag.substring(tag.indexOf('=') + 1);
		}
	}

	// Parses "image=name|key=value|..." tags into a map of the key/value pairs after the image name
	private HashMap<String, String> getTagAttributesAndValues(View view) {

		HashMap<String, String> tagAttributes = new HashMap<String, String>();

		if (hasImageTag(view)) {
			// The first segment (the image name) is skipped. "image=logo|size=big|color=red"
			// yields {size=big, color=red}. Every later segment must contain '=', because index 1
			// of each split is read.
			String[] splitedTag = TextUtils.split((String) view.getTag(), "\\|");

			if (splitedTag.length > 1) {
				for (int i = 1; i < splitedTag.length; i++) {
					String[] attributeWithValue = TextUtils.split(splitedTag[i], "\\=");
					tagAttributes.put(attributeWithValue[0], attributeWithValue[1]);
				}
			}

		}

		return tagAttributes;
	}

	private boolean hasImageTag(View view) {
		return (view.getTag() instanceof String && ((String) view.getTag()).startsWith("image="));
	}

	private boolean isFooter(View view) {
		return (containsTagAttribbute(view, "footer"));
	}

	private boolean isHeader(View view) {
		return (containsTagAttribbute(view, "header"));
	}

	private boolean isListHeader(View view) {
		return (containsTagAttribbute(view, "listHeader"));
	}

	private boolean isMenuNavigationDrawerWithData(View view) {
		return (containsTagAttribbute(view, "menuNavigationDrawerWithData"));
	}

	private boolean isMenuNavigationDrawerWithMenu(View view) {
		return (containsTagAttribbute(view, "menuNavigationDrawerWithMenu"));
	}

	private boolean isMustPaintTextColorAsButtonsIconsGroup(View view) {
		return (containsTagAttribbute(view, "mustPaintTextColorAsButtonsIconsGroup"));
	}

	private boolean isNoCustomTheme(View view) {
		return (containsTagAttribbute(view, "noCustomTheme"));
	}

	private boolean isOnPrimaryColor(View view) {
		return (containsTagAttribbute(view, "onPrimaryColor"));
	}

	private boolean isParentBackground(View view) {
		return (containsTagAttribbute(view, "parentBackground"));
	}

	private boolean isPrimaryColor(View view) {
		return (containsTagAttribbute(view, "primaryColor"));
	}

	private boolean isSeparator(View view) {
		return (containsTagAttribbute(view, "separator"));
	}

	/**
	 * A static entry point that delegates to the private instance method.
	 */
	public static void applyBackground(CustomThemeParser customThemeParser, View view, Drawable background) {
		customThemeParser.applyBackgroundAndThemeToView(view, background);
	}

	private void applyBackgroundAndThemeToView(View view, Drawable background) {

		// The background is set before theming, so a root tagged primaryColor then has this
		// background replaced by the primary color.
		view.setBackground(background);

		applyCustomThemeOnView(view);

	}

	/**
	 * Returns true only for an image tag whose key/value pairs map this attribute to exactly this
	 * value, compared case-sensitively.
	 */
	private boolean verifyTagAttribute(View view, String attribute, String attributeValue) {

		HashMap<String, String> tagAttributes = getTagAttributesAndValues(view);

		if (!tagAttributes.isEmpty() && tagAttributes.containsKey(attribute)) {
			String foundAttributeValue = tagAttributes.get(attribute);
			return foundAttributeValue.equals(attributeValue);
		}

		return false;

	}

	public void applyCustomThemeOnActivity(View view, Activity activity) {

		// The action bar is themed on the calling thread, while the view work goes through
		// runOnUiThread. That call runs at once when already on the UI thread and is posted
		// otherwise.
		applyCustomThemeOnActionBar(activity);

		if (view != null) {
			// The background is read before posting. It is null if loadActivityBackground was
			// never called, and setBackground(null) then clears the view's background.
			Drawable background = CustomActivityBackground.getInstance().getBackground();
			activity.runOnUiThread(() -> applyBackgroundAndThemeToView(view, background));
		}

	}

	public void applyCustomThemeOnTabLayout(TabLayout tabLayout) {

		// Icon groups 1 to 3 each map to a neutral indicator color; any other value leaves the
		// indicator unchanged.
		switch (customThemeService.getCustomTheme().getButtonsIconsGroup()) {
			case 1:

				tabLayout.setSelectedTabIndicatorColor(context.getColor(R.color.neutral_color_high_pure));
				break;

			case 2:

				tabLayout.setSelectedTabIndicatorColor(context.getColor(R.color.neutral_color_low_pure));
				break;

			case 3:

				tabLayout.setSelectedTabIndicatorColor(context.getColor(R.color.neutral_color_low_medium));
				break;

			default:
				break;
		}

	}

	public void applyCustomThemeOnView(View view) {

		// Subtypes are tested before their supertypes. The Material FloatingActionButton is an
		// ImageButton, and Button and EditText are TextViews, so reordering would send these views
		// to the wrong branch.
		if (view instanceof FloatingActionButton) {
			applyCustomThemeOnClansFloatingActionButton((FloatingActionButton) view);
		} else if (view instanceof com.google.android.material.floatingactionbutton.FloatingActionButton) {
			applyCustomThemeOnFloatingActionButton((com.google.android.material.floatingactionbutton.FloatingActionButton) view);
		} else if (view instanceof Button) {
			applyCustomThemeOnButton((Button) view);
		} else if (view instanceof ImageButton && !byPassImageButtonParse) {
			applyCustomThemeOnImageButton((ImageButton) view);
		} else if (view instanceof EditText) {
			applyCustomThemeOnEditText((EditText) view);
		} else if (view instanceof TextView) {

			// If a tag carries both markers, onPrimaryColor wins and the text is white.
			if (isOnPrimaryColor(view)) {
				((TextView) view).setTextColor(Color.WHITE);
			} else if (isPrimaryColor(view)) {
				((TextView) view).setTextColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
			}
		} else if (view instanceof TTDateTimePicker) {

			// The picker's two buttons are themed directly. Because this branch comes before the
			// ViewGroup branch, its other children are never visited.
			TTDateTimePicker ttDateTimePicker = (TTDateTimePicker) view;

			applyCustomThemeOnButton(ttDateTimePicker.getDatePickerButton());
			applyCustomThemeOnButton(ttDateTimePicker.getTimePickerButton());

		} else if (view instanceof ViewGroup) {
			// The ViewGroup branch comes last, so containers matched by an earlier branch are not
			// descended into.
			applyCustomThemeOnViewGroup((ViewGroup) view);
		}

	}

	public void applyCustomThemeOnViewGroup(ViewGroup viewGroup) {

		// The container's own color is set before its children are themed.
		if (isPrimaryColor(viewGroup)) {
			viewGroup.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
		}

		// Depth-first: each child goes back through the type dispatch, and nested groups recurse
		// from there.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			applyCustomThemeOnView(view);
		}

		// A ListView's child views are its currently attached rows, so the loop above themes only
		// those rows.
		if (viewGroup instanceof ListView) {
			ListView listView = (ListView) viewGroup;

			if (isMenuNavigationDrawerWithMenu(listView)) {
				listView.setBackgroundColor(context.getColor(R.color.neutral_color_high_pure));
				listView.setCacheColorHint(context.getColor(R.color.neutral_color_high_pure));
			} else if (isMenuNavigationDrawerWithData(listView)) {
				// The padding is in raw pixels, not dp.
				listView.setPadding(15, 0, 15, 0);
				listView.setBackgroundColor(context.getColor(R.color.neutral_color_high_light));
				listView.setDivider(new ColorDrawable(context.getColor(R.color.neutral_color_low_light)));
				listView.setCacheColorHint(context.getColor(R.color.neutral_color_high_light));
			} else {
				listView.setDivider(context.getDrawable(R.drawable.list_view_divider_gray_2));
				listView.setCacheColorHint(context.getColor(R.color.neutral_color_high_pure));
			}

			// This runs after setDivider in every branch, because setDivider resets the divider
			// height from the drawable and a ColorDrawable has no intrinsic height.
			listView.setDividerHeight(1);

		}

	}

	/**
	 * Icon groups 1 to 3 set the text color; the hint is recolored only when setHintColor is true
	 * and the view is an EditText. Any other group leaves both colors as they are.
	 */
	public void applyTextColorByButtonsGroup(TextView textView, boolean setHintColor) {
		switch (customThemeService.getCustomTheme().getButtonsIconsGroup()) {
			case 1:
				textView.setTextColor(context.getColor(R.color.neutral_color_high_pure));
				if (setHintColor && (textView instanceof EditText)) {
					((EditText) textView).setHintTextColor(context.getColor(R.color.neutral_color_high_pure));
				}
				break;

			case 2:
				textView.setTextColor(context.getColor(R.color.neutral_color_low_pure));
				if (setHintColor && (textView instanceof EditText)) {
					((EditText) textView).setHintTextColor(context.getColor(R.color.black_transparent));
				}
				break;

			case 3:
				textView.setTextColor(context.getColor(R.color.neutral_color_low_medium));
				if (setHintColor && (textView instanceof EditText)) {
					((EditText) textView).setHintTextColor(context.getColor(R.color.neutral_color_low_medium_transparent));

				}
				break;

			default:
				break;
		}
	}

	public CustomThemeService getCustomThemeService() {
		return customThemeService;
	}

	/**
	 * Uses the same group-to-color mapping as the tab indicator; an unknown group leaves the text
	 * color unchanged.
	 */
	public void setButtonTextColorByIconsColorGroup(Button button) {

		switch (customThemeService.getCustomTheme().getButtonsIconsGroup()) {
			case 1:
				button.setTextColor(context.getColor(R.color.neutral_color_high_pure));
				break;

			case 2:
				button.setTextColor(context.getColor(R.color.neutral_color_low_pure));
				break;

			case 3:
				button.setTextColor(context.getColor(R.color.neutral_color_low_medium));
				break;

			default:
				break;
		}
	}

	/**
	 * This affects only later calls to applyCustomThemeOnView; views already themed are not
	 * reverted.
	 */
	public void setByPassImageButtonParse(boolean byPassImageButtonParse) {
		this.byPassImageButtonParse = byPassImageButtonParse;
	}

}
