/*
 * Holds the views of one grid row that shows two activity tasks side by side. Fields ending in 1
 * belong to the first cell and fields ending in 2 to the second; each cell has the same set of
 * views: root, side bar, progress bar, icon, status icon and name. The grid section binds both
 * cells from consecutive list entries and hides the second cell when the row has only one task.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;

public class ExpanableVerticalGridActivityTaskViewHolder extends RecyclerView.ViewHolder {

    public final View rootView1;
    public final View sideColoredBar1;
    public final ProgressBar progressBar1;
    public final ImageView imgActivityTask1;
    public final ImageView activityStatus1;
    public final TextView activityTaskSectionName1;
    public final View rootView2;
    public final View sideColoredBar2;
    public final ProgressBar progressBar2;
    public final ImageView imgActivityTask2;
    public final ImageView activityStatus2;
    public final TextView activityTaskSectionName2;

    public ExpanableVerticalGridActivityTaskViewHolder(View view) {
        super(view);

        // Unlike the list holder, the row's own view is not kept; each cell's root is found by id
        // so each cell can take its own click listener.
        this.rootView1 = view.findViewById(R.id.rootView1);
        this.sideColoredBar1 = view.findViewById(R.id.sideColoredBar1);
        this.progressBar1 = view.findViewById(R.id.activityProgressBar1);
        this.imgActivityTask1 = view.findViewById(R.id.imgActivityTask1);
        this.activityStatus1 = view.findViewById(R.id.activityStatus1);
        this.activityTaskSectionName1 = view.findViewById(R.id.activityTaskSectionName1);

        // The section sets this second root to VISIBLE or INVISIBLE on each bind, depending on
        // whether the row has a second task.
        this.rootView2 = view.findViewById(R.id.rootView2);
        this.sideColoredBar2 = view.findViewById(R.id.sideColoredBar2);
        this.progressBar2 = view.findViewById(R.id.activityProgressBar2);
        this.imgActivityTask2 = view.findViewById(R.id.imgActivityTask2);
        this.activityStatus2 = view.findViewById(R.id.activityStatus2);
        this.activityTaskSectionName2 = view.findViewById(R.id.activityTaskSectionName2);


    }
}
