/*
 * Holds the views of a section header row in a RecyclerView and fills its spinner from the
 * order_options array. Choosing any entry after the first shows a short toast naming it, then
 * resets the spinner to the first entry.
 */
package com.cyvavik.umovandroid.view.larepublica;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    public final TextView tvTitle;
    public final ImageView imgArrow;
    public final Spinner orderOptions;

    public final View line;

    public HeaderViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.rootView = itemView;

        tvTitle = itemView.findViewById(R.id.tvTitle);
        imgArrow = itemView.findViewById(R.id.imgArrow);
        orderOptions = itemView.findViewById(R.id.orderOptions);
        line = itemView.findViewById(R.id.sectionHeaderLine);
        // Uses the platform's simple spinner layouts for the closed and the dropdown views.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                activity, R.array.order_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderOptions.setAdapter(adapter);

        orderOptions.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p, View v, int i, long j) {
                // Verifica se a opção selecionada não é a primeira
                if (i > 0) {
                    // Obtenha o item selecionado
                    String selectedItem = p.getItemAtPosition(i).toString();
                    // Exiba uma mensagem com a opção selecionada
                    Toast.makeText(activity, "selected " + selectedItem, Toast.LENGTH_SHORT).show();
                    // Resetting to position 0 fires the listener again, but the i > 0 check
                    // ignores that call, so no second toast appears.
                    orderOptions.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> p) {
            }
        });

    }
}
