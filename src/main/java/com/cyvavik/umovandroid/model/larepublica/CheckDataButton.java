/*
 * A LinearLayout that creates its own image and text children, colors both with the custom theme's
 * components primary color, and stores the Item, Section and related View it was configured for.
 * configureButton sets all of these in one call, and the getters return them later.
 */
package com.cyvavik.umovandroid.model.larepublica;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class CheckDataButton extends LinearLayout {

    public Item item;
    public Section section;
    public View line;

    public final ImageView imageView;
    public final TextView textView;

    public CheckDataButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The image is added before the text, so it comes first along the layout's orientation.
        textView = new TextView(context);
        imageView = new ImageView(context);

        this.addView(imageView);
        this.addView(textView);
        // The same theme color is applied as text color here and as the image's background below,
        // so it shows behind whatever drawable setImage later loads.
        textView.setTextColor(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());
        imageView.setBackgroundColor(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());
    }

    public Item getItem() {
        return item;
    }

    public View getLine() {
        return line;
    }

    public Section getSection() {
        return section;
    }

    public CharSequence getText() {

        if (textView != null) {
            return textView.getText();
        }

        return "";
    }

    public void setImage(int resid) {
        imageView.setImageResource(resid);
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setLine(View line) {
        this.line = line;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Stores item and section for later lookup and loads the image resource and label; assigning
     * line directly has the same effect as setLine.
     */
    public void configureButton(Item item, Section section, int resIdImage, String buttonText, View line) {
        setItem(item);
        setImage(resIdImage);
        setText(buttonText);
        setSection(section);
        this.line = line;

    }
}
