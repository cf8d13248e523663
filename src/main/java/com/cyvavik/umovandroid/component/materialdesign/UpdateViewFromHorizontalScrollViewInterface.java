package com.cyvavik.umovandroid.component.materialdesign;

import android.widget.TextView;

/**
 * An item action of a UMovHorizontalScrollView that receives the item's label and the strip, so
 * it can restyle the labels when clicked.
 */
public interface UpdateViewFromHorizontalScrollViewInterface {

    void setDescriptionTextView(TextView descriptionTextView);

    void setUMovHorizontalScrollView(UMovHorizontalScrollView uMovHorizontalScrollView);

}
