/*
 * Holds the views of one list row for an activity task: root view, side bar, progress bar, icon,
 * status icon and description text, looked up once when the holder is created so binding does not
 * search the view tree each time.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;

public class ExpanableVerticalActivityTaskViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final View sideColoredBar;
        public final ProgressBar progressBar;
        public final ImageView imgItem;
        public final ImageView activityStatus;
        public final TextView activityTaskExhibitionDescription;

        public ExpanableVerticalActivityTaskViewHolder(View view) {
            super(view);

            // The whole row is kept as rootView so the section can attach the click listener that
            // selects the task.
            rootView = view;
            sideColoredBar = view.findViewById(R.id.sideColoredBar);

            progressBar =  view.findViewById(R.id.activityProgressBar);
            // findViewById returns null when the layout has no such id; the section checks imgItem
            // for null before loading an image.
            imgItem = view.findViewById(R.id.imgActivityTask);
            activityStatus = view.findViewById(R.id.activityStatus);
            activityTaskExhibitionDescription = view.findViewById(R.id.activityTaskSectionDescription);
        }
    }
