/*
 * Shows the openings (Hole records) of a room, one per row, with a read-only type spinner, width,
 * height and length fields, and a sill switch. Each row also has delete and copy buttons. One
 * focus listener per holder writes edited values back into the bound hole and saves it only when a
 * value really changed; the sill switch also triggers it on toggle. After a confirmed delete or a
 * copy, the room's measures are recalculated through AppContainer.room and every row is redrawn.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.R;

import java.util.ArrayList;
import java.util.List;

public class HoleListAdapter extends RecyclerView.Adapter<HoleListAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so the removals and appended copies made here
     * also change that list.
     */
    private List<Hole> holeList = new ArrayList<>();

    public interface AdapterCallback {
        void onHoleListDelete();
    }

    public void setItems(List<Hole> holeList) {
        this.holeList = holeList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hole_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position + 1, holeList.get(position));
    }

    @Override
    public int getItemCount() {
        return holeList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Hole hole;
        private final View itemView;
        // 1-based position in the list
        private int position;
        Spinner holeType;
        EditText holeWidth, holeHeight, holeLength;
        Switch holeSill;
        Button holeDelete, holeCopy;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            onFocusChangeListener onFocusChangeListener = new onFocusChangeListener();
            // The spinner entries come from hole_types, and bind selects the entry at index
            // hole.type, so type values must stay within that array.
            ArrayAdapter adapter = new ArrayAdapter(this.itemView.getContext(), R.layout.spinner_item, this.itemView.getResources().getStringArray(R.array.hole_types));
            holeType = itemView.findViewById(R.id.list_hole_type);
            // The spinner is disabled and not clickable, so the type can only be shown here and is
            // never written back by the focus listener.
            holeType.setEnabled(false);
            holeType.setClickable(false);
            holeType.setAdapter(adapter);
            holeWidth = itemView.findViewById(R.id.width);
            holeHeight = itemView.findViewById(R.id.height);
            holeLength = itemView.findViewById(R.id.length);
            holeSill = itemView.findViewById(R.id.sill);
            holeWidth.setOnFocusChangeListener(onFocusChangeListener);
            holeHeight.setOnFocusChangeListener(onFocusChangeListener);
            holeLength.setOnFocusChangeListener(onFocusChangeListener);
            // The sill switch shares the write-back listener with the three number fields. A tap
            // does not focus it in touch mode, so a toggle runs the listener too.
            holeSill.setOnFocusChangeListener(onFocusChangeListener);
            holeSill.setOnCheckedChangeListener((button, checked) -> onFocusChangeListener.onFocusChange(button, false));
            holeDelete = itemView.findViewById(R.id.hole_delete);
            holeCopy = itemView.findViewById(R.id.hole_copy);
            holeDelete.setOnClickListener(this);
            holeCopy.setOnClickListener(this);
        }

        public void bind(int position, Hole hole) {
            this.position = position;
            this.hole = hole;
            // The type value is used directly as the spinner index.
            holeType.setSelection(this.hole.type);
            holeWidth.setText(String.format("%.2f", this.hole.width));
            holeHeight.setText(String.format("%.2f", this.hole.height));
            holeLength.setText(String.format("%.2f", this.hole.length));
            // setChecked is called last, after hole and the text fields are set. When it changes
            // the switch state, it runs the write-back, which then reads fields that already match
            // the hole. "%.2f" is off by at most 0.005, under the 0.01 tolerance, so only the sill
            // can differ.
            holeSill.setChecked(this.hole.sill > 0);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hole_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.itemView.getContext());
                    builder.setMessage("\u0412\u044b \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043f\u0440\u043e\u0451\u043c?")
                            .setTitle("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")
                            .setPositiveButton("\u0423\u0434\u0430\u043b\u0438\u0442\u044c", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Converts the 1-based row number back to a list index before
                                    // the record is deleted, the room measures are recalculated as
                                    // after a copy, and every row is redrawn.
                                    holeList.remove(position - 1);
                                    hole.delete();
                                    AppContainer.room.updateMeasures();
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                case R.id.hole_copy:
                    // The copy gets every field listed here, including the room link, so it
                    // belongs to the same room as the original.
                    Hole newHole = new Hole();
                    newHole.room = hole.room;
                    newHole.type = hole.type;
                    newHole.doorType = hole.doorType;
                    newHole.length = hole.length;
                    newHole.width = hole.width;
                    newHole.height = hole.height;
                    newHole.doorWidth = hole.doorWidth;
                    newHole.doorHeight = hole.doorHeight;
                    newHole.sill = hole.sill;
                    // The copy is saved before it is added to the end of the list, so the redraw
                    // shows it as the last row with the next row number.
                    newHole.save();
                    holeList.add(newHole);
                    // Both copy and delete recalculate the room's measures after the list changes.
                    // Neither saves the room here.
                    AppContainer.room.updateMeasures();
                    notifyDataSetChanged();
                    break;
            }
        }

        // Writes the edited values back to the hole, saving only when something changed
        private class onFocusChangeListener implements View.OnFocusChangeListener {
            @Override
            public void onFocusChange(View view, boolean b) {
                // This flag is set when any of the four values changed, so an edit that leaves
                // everything the same does not save.
                int save = 0;
                // The comma and space replacements undo locale formatting. Empty or non-numeric
                // text changes nothing.
                Float nLen, nWidth, nHeight;
                try {
                    nLen = Float.parseFloat(holeLength.getText().toString().replace(",", ".").replace(" ", ""));
                    nWidth = Float.parseFloat(holeWidth.getText().toString().replace(",", ".").replace(" ", ""));
                    nHeight = Float.parseFloat(holeHeight.getText().toString().replace(",", ".").replace(" ", ""));
                } catch (NumberFormatException e) {
                    return;
                }
                // A 0.01 tolerance absorbs the rounding of the two-decimal display. A stored 2.504
                // shows as "2.50", parses to 2.5 and differs by 0.004, so it is kept. Typing 2.6
                // differs by about 0.1, so it is stored.
                if (Math.abs(hole.length - nLen) > 0.01) {
                    hole.length = nLen;
                    save = 1;
                }
                if (Math.abs(hole.width - nWidth) > 0.01) {
                    hole.width = nWidth;
                    save = 1;
                }
                if (Math.abs(hole.height - nHeight) > 0.01) {
                    hole.height = nHeight;
                    save = 1;
                }
                // The switch maps to 1 or 0, while bind treats any value above zero as checked, so
                // a stored 2 is rewritten as 1 the next time the listener runs.
                int nSill = holeSill.isChecked() ? 1 : 0;
                if (hole.sill != nSill) {
                    hole.sill = nSill;
                    save = 1;
                }
                // Only the hole is saved here; the room's measures are not recalculated after a
                // field edit.
                if (save > 0) hole.save();
            }
        }

    }

}
