/*
 * Abstract RecyclerView adapter base whose view holders are typed by the item type T.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import viewholder.BaseViewHolder;

public abstract class TypedAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {


}
