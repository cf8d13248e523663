/*
 * Caches the child views of one task card so that binding code reads them from fields instead of
 * searching the view tree on every bind. The constructor looks each view up once by id. Any id the
 * inflated layout lacks leaves its field null, because findViewById returns null for it. That is
 * why the section binding these cards checks sideColoredBar, imgItem, chat, whatsApp, moreOptions
 * and the detail WebViews for null before using them.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;

public class ExpandableVerticalTaskCardViewHolder extends RecyclerView.ViewHolder
{
    public final View sideColoredBar;
    /**
     * The image loader listener and the Picasso callback both receive this bar while the card
     * image loads.
     */
    public final ProgressBar progressBar;
    public final ImageView imgItem;
    public final ImageView taskStatus;
    /**
     * Each of the four detail slots has a TextView and a WebView counterpart, and the section
     * passes all eight to setValuesToDetails together.
     */
    public final TextView taskSectionFirstDetail;
    public final TextView taskSectionSecondDetail;
    public final TextView taskSectionThirthDetail;
    public final TextView taskSectionFourthDetail;
    public final WebView taskSectionFirstDetailAsWebView;
    public final WebView taskSectionSecondDetailAsWebView;
    public final WebView taskSectionThirthDetailAsWebView;
    public final WebView taskSectionFourthDetailAsWebView;
    public final ImageView whatsApp;
    public final ImageView chat;
    public final ImageView moreOptions;
    public final View rootView;

    public ExpandableVerticalTaskCardViewHolder(View view)
    {
        super(view);

        // The whole card view is kept so the section can attach the card click listener, or the
        // long-press options menu, to the entire card rather than to one child.
        this.rootView = view;

        sideColoredBar = view.findViewById(R.id.sideColoredBar);

        progressBar = view.findViewById(R.id.taskSectionProgressBar);
        imgItem = view.findViewById(R.id.imgItem);
        taskStatus = view.findViewById(R.id.taskStatus);
        taskSectionFirstDetail = view.findViewById(R.id.taskSectionFirstDetail);
        taskSectionSecondDetail = view.findViewById(R.id.taskSectionSecondDetail);
        taskSectionThirthDetail = view.findViewById(R.id.taskSectionThirdDetail);
        taskSectionFourthDetail = view.findViewById(R.id.taskSectionFourthDetail);
        taskSectionFirstDetailAsWebView = view.findViewById(R.id.taskSectionFirstDetailAsWebView);
        taskSectionSecondDetailAsWebView = view.findViewById(R.id.taskSectionSecondDetailAsWebView);
        taskSectionThirthDetailAsWebView = view.findViewById(R.id.taskSectionThirdDetailAsWebView);
        taskSectionFourthDetailAsWebView = view.findViewById(R.id.taskSectionFourthDetailAsWebView);
        whatsApp = view.findViewById(R.id.whatsApp);
        chat = view.findViewById(R.id.chat);
        moreOptions = view.findViewById(R.id.moreOptions);
    }
}
