/*
 * Shows a task's options as a list in a bottom sheet. The caller builds it with a context and a
 * task, and must call setItemList before the view is created. onCreateView then puts that list
 * into the adapter, titles the sheet with the task description and wires the close icon. Tapping a
 * row runs that option's action and dismisses the sheet.
 */
package com.cyvavik.umovandroid.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.BottomSheetListElementsAdapter;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

public class BottomSheetDialogMenuFragment extends BottomSheetDialogFragment {

    private final Context context;
    private ListView listView;
    private List<SimpleOptionModel> itemList;
    private final Task task;

    public BottomSheetDialogMenuFragment(Context context, Task task) {
        super();
        this.context = context;
        this.task = task;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        // Lets the user dismiss the sheet with back or a tap outside, besides the close icon.
        super.setCancelable(true);
        listView = (ListView) v.findViewById(R.id.bottomSheetListView);

        // setItemList must already have been called; the adapter gets the list as it stands at
        // this point.
        itemList = getItemList();
        BottomSheetListElementsAdapter adapter = new BottomSheetListElementsAdapter(context,
                R.layout.bottom_sheet_item_list, itemList);
        listView.setAdapter(adapter);

        TextView subtitle = v.findViewById(R.id.subtitle);
        ImageView close = v.findViewById(R.id.imgClose);

        subtitle.setText(task.getDescription());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes itemList directly, so the adapter rows and the list
                // entries must keep the same order. The option's action runs before the sheet is
                // dismissed.
                SimpleOptionModel currSimpleOptionModel = itemList.get(i);
                currSimpleOptionModel.getAction().execute();
                dismiss();
            }
        });

        return v;
    }

    public void setItemList(List<SimpleOptionModel> itemList) {
        this.itemList = itemList;
    }

    public List<SimpleOptionModel> getItemList() {
        return itemList;
    }
}
