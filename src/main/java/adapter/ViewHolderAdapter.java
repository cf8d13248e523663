/*
 * Abstract RecyclerView adapter base that adds a type parameter T and declares no members.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

}
