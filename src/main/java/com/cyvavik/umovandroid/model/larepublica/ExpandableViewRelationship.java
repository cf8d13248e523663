/*
 * Ties a collapsible view and its toggle icon to a section id, switching the view between VISIBLE
 * and GONE and swapping the icon drawable to match. The overloads taking an id act only when it
 * equals sectionId, so one id can be passed to many relationships and only the match changes.
 */
package com.cyvavik.umovandroid.model.larepublica;

import android.view.View;
import android.widget.ImageView;

import com.cyvavik.gorgulho.R;

public class ExpandableViewRelationship {
    
    public final ImageView icon;
    public final long sectionId;
    public final View view;
    
    public ExpandableViewRelationship(long sectionId, View view, ImageView icon){
        this.sectionId = sectionId;
        this.view = view;
        this.icon = icon;
    }

    /**
     * INVISIBLE counts as shown and goes to hideView, which then does nothing because it only acts
     * on VISIBLE.
     */
    public void expandOrHide(){

        if (view.getVisibility() == View.GONE){

            expandView();

        } else {

            hideView();
        }
    }
    
    public void expandView(long sectionId){

        if (sectionId == this.sectionId){
            expandView();
        }
    }
    
    public long getSectionId(){
        return this.sectionId;
    }
    
    public void hideView(long sectionId){
        
        if (sectionId == this.sectionId){
            hideView();
        }
    }
    
    public void expandView(){

        if (view.getVisibility() == View.GONE){
            view.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.icon_item_hide);
        }
    }

    public void hideView(){

        if (view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.icon_item_expand);
        }
    }
}
