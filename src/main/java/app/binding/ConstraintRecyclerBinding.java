/*
 * Pairs a ConstraintLayout root with one RecyclerView in final fields set by the constructor.
 * getRoot returns the root so generic ViewBinding callers can place the layout.
 */
package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ConstraintRecyclerBinding implements androidx.viewbinding.ViewBinding {


    public final ConstraintLayout rootView;

    public final RecyclerView recyclerView;


    public ConstraintRecyclerBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
