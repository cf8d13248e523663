/*
 * Holds direct references to the child views of one grid row that shows two task cards side by
 * side. The first slot uses the ids ending in 1 and the second the ids ending in 2. Each slot has
 * an image, a progress bar, four detail TextViews and four detail WebViews. All of them are looked
 * up once in the constructor, so binding code can fill the row without searching the view tree
 * again.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;

public class CustomGridCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields for the first card slot. All are final, so each keeps the view found at construction
     * for the whole life of this holder.
     */
    public final View rootView1;
    public final ImageView imgItem1;
    public final View sideColoredBar1;
    public final TextView taskSectionFirstDetail1AsTextView;
    public final TextView taskSectionSecondDetail1AsTextView;
    public final TextView taskSectionThirthDetail1AsTextView;
    public final TextView taskSectionFourthDetail1AsTextView;
    public final ProgressBar progressBar1;
    public final View sideColoredBar2;
    public final WebView taskSectionFirstDetail1AsWebView;
    public final WebView taskSectionSecondDetail1AsWebView;
    public final WebView taskSectionThirthDetail1AsWebView;
    public final WebView taskSectionFourthDetail1AsWebView;

    /**
     * Fields for the second card slot, matching the first one detail by detail.
     */
    public final View rootView2;
    public final ImageView imgItem2;
    public final TextView taskSectionFirstDetail2AsTextView;
    public final TextView taskSectionSecondDetail2AsTextView;
    public final TextView taskSectionThirthDetail2AsTextView;
    public final TextView taskSectionFourthDetail2AsTextView;
    public final WebView taskSectionFirstDetail2AsWebView;
    public final WebView taskSectionSecondDetail2AsWebView;
    public final WebView taskSectionThirthDetail2AsWebView;
    public final WebView taskSectionFourthDetail2AsWebView;
    public final ProgressBar progressBar2;

    /**
     * Looks up every child once. findViewById returns null for an id that is absent from the
     * inflated row, so callers must expect null for any view the layout does not contain.
     */
    public CustomGridCardViewHolder(View itemView) {
        super(itemView);

        rootView1 = itemView.findViewById(R.id.rootView1);
        imgItem1 = itemView.findViewById(R.id.imgItem1);
        sideColoredBar1 = itemView.findViewById(R.id.sideColoredBar1);
        // Each TextView field maps to the id without the AsTextView suffix, and the Thirth fields
        // map to ids spelled Third.
        taskSectionFirstDetail1AsTextView = itemView.findViewById(R.id.taskSectionFirstDetail1);
        taskSectionSecondDetail1AsTextView = itemView.findViewById(R.id.taskSectionSecondDetail1);
        taskSectionThirthDetail1AsTextView = itemView.findViewById(R.id.taskSectionThirdDetail1);
        taskSectionFourthDetail1AsTextView = itemView.findViewById(R.id.taskSectionFourthDetail1);
        sideColoredBar2 = itemView.findViewById(R.id.sideColoredBar2);

        // WebView versions of the four details sit beside the TextViews, so a binder can show each
        // detail in either form.
        taskSectionFirstDetail1AsWebView = itemView.findViewById(R.id.taskSectionFirstDetail1AsWebView);
        taskSectionSecondDetail1AsWebView = itemView.findViewById(R.id.taskSectionSecondDetail1AsWebView);
        taskSectionThirthDetail1AsWebView = itemView.findViewById(R.id.taskSectionThirdDetail1AsWebView);
        taskSectionFourthDetail1AsWebView = itemView.findViewById(R.id.taskSectionFourthDetail1AsWebView);

        progressBar1 = itemView.findViewById(R.id.taskSectionProgressBar1);

        rootView2 = itemView.findViewById(R.id.rootView2);
        imgItem2 = itemView.findViewById(R.id.imgItem2);
        taskSectionFirstDetail2AsTextView = itemView.findViewById(R.id.taskSectionFirstDetail2);
        taskSectionSecondDetail2AsTextView = itemView.findViewById(R.id.taskSectionSecondDetail2);
        taskSectionThirthDetail2AsTextView = itemView.findViewById(R.id.taskSectionThirdDetail2);
        taskSectionFourthDetail2AsTextView = itemView.findViewById(R.id.taskSectionFourthDetail2);

        taskSectionFirstDetail2AsWebView = itemView.findViewById(R.id.taskSectionFirstDetail2AsWebView);
        taskSectionSecondDetail2AsWebView = itemView.findViewById(R.id.taskSectionSecondDetail2AsWebView);
        taskSectionThirthDetail2AsWebView = itemView.findViewById(R.id.taskSectionThirdDetail2AsWebView);
        taskSectionFourthDetail2AsWebView = itemView.findViewById(R.id.taskSectionFourthDetail2AsWebView);

        progressBar2 = itemView.findViewById(R.id.taskSectionProgressBar2);
    }
}
