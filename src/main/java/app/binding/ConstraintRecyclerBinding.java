package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a root ConstraintLayout and its RecyclerView; fields are set as given, with no null check.
 */
public final class ConstraintRecyclerBinding implements t3.a_2 {


    public final ConstraintLayout rootView;

    public final RecyclerView recyclerView;


    public ConstraintRecyclerBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }
}
