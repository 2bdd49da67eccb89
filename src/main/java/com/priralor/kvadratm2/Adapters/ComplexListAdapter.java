/*
 * Shows a list of Complex records as rows of six editable area and perimeter fields, an image, and
 * edit and delete buttons. setItems swaps in the list to show, and each bind gives the holder its
 * record and 1-based row number, which the holder's click and focus listeners then use. A
 * confirmed delete removes the row from the list, deletes the record and tells the fragment
 * through AdapterCallback; edit passes the record to the fragment. When any field gains or loses
 * focus, all six fields are parsed back into the record, which is saved before the shared room's
 * measures are recalculated and the room is saved.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.R;

import java.util.ArrayList;
import java.util.List;

public class ComplexListAdapter extends RecyclerView.Adapter<ComplexListAdapter.MyViewHolder> {
    /**
     * Holds the list passed to setItems itself, not a copy, so a row removed on delete also
     * disappears from the caller's list.
     */
    private List<Complex> complexList = new ArrayList<>();
    private final AdapterCallback mAdapterCallback;

    /**
     * The fragment must implement AdapterCallback; otherwise construction fails at once with a
     * ClassCastException rather than later on the first click.
     */
    public ComplexListAdapter(Fragment fragment) {
        try {
            mAdapterCallback = (AdapterCallback) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public interface AdapterCallback {
        void onComplexListDelete();

        void onComplexListEdit(Complex complex);
    }

    /**
     * Replaces the whole list and redraws every row, since no finer change is reported.
     */
    public void setItems(List<Complex> complexList) {
        this.complexList = complexList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.complex_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Row numbers are 1-based, so the row at index 0 is bound as 1 and the delete handler
        // subtracts 1 to get back to the list index.
        holder.bind(position + 1, complexList.get(position));
    }

    @Override
    public int getItemCount() {
        return complexList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Complex complex;
        private final View itemView;
        // 1-based position in the list
        private int position;

        private final EditText room_data_squareFloor, room_data_squareWall, room_data_squareCeiling;
        private final EditText room_data_perimeterFloor, room_data_perimeterCeiling, room_data_perimeterWall;
        private final ImageView complex_image;
        private final Button block_edit, block_delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            // A single listener instance serves all six fields, because it always rereads every
            // field rather than only the one whose focus changed.
            onFocusChangeListener onFocusChangeListener = new onFocusChangeListener();
            room_data_squareFloor = (EditText) itemView.findViewById(R.id.room_data_squareFloor);
            room_data_squareWall = (EditText) itemView.findViewById(R.id.room_data_squareWall);
            room_data_squareCeiling = (EditText) itemView.findViewById(R.id.room_data_squareCeiling);
            room_data_perimeterFloor = (EditText) itemView.findViewById(R.id.room_data_perimeterFloor);
            room_data_perimeterCeiling = (EditText) itemView.findViewById(R.id.room_data_perimeterCeiling);
            room_data_perimeterWall = (EditText) itemView.findViewById(R.id.room_data_perimeterWall);
            complex_image = (ImageView) itemView.findViewById(R.id.complex_image);
            room_data_squareFloor.setOnFocusChangeListener(onFocusChangeListener);
            room_data_squareWall.setOnFocusChangeListener(onFocusChangeListener);
            room_data_squareCeiling.setOnFocusChangeListener(onFocusChangeListener);
            room_data_perimeterFloor.setOnFocusChangeListener(onFocusChangeListener);
            room_data_perimeterCeiling.setOnFocusChangeListener(onFocusChangeListener);
            room_data_perimeterWall.setOnFocusChangeListener(onFocusChangeListener);
            block_edit = (Button) itemView.findViewById(R.id.block_edit);
            block_delete = (Button) itemView.findViewById(R.id.block_delete);
        }

        public void bind(int position, Complex complex) {

            this.position = position;
            this.complex = complex;
            // The default locale formats these values, so 12.5 may appear as "12,50"; the focus
            // listener turns the comma back into a dot before parsing.
            room_data_squareFloor.setText(String.format("%.2f", this.complex.squareFloor));
            room_data_squareWall.setText(String.format("%.2f", this.complex.squareWall));
            room_data_squareCeiling.setText(String.format("%.2f", this.complex.squareCeiling));
            room_data_perimeterFloor.setText(String.format("%.2f", this.complex.perimeterFloor));
            room_data_perimeterCeiling.setText(String.format("%.2f", this.complex.perimeterCeiling));
            room_data_perimeterWall.setText(String.format("%.2f", this.complex.perimeterWall));


            // The image comes from the record on every bind, so a recycled row never keeps the
            // previous record's picture.
            Bitmap bitmap = this.complex.getBitmap();
            complex_image.setImageBitmap(bitmap);
            // The holder itself is the click listener for both buttons, so a click acts on
            // whichever record was bound last.
            block_edit.setOnClickListener(this);
            block_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Delete only happens after the dialog's positive button is pressed; the negative
            // button has no listener and just closes the dialog.
            if (view.getId() == R.id.block_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.itemView.getContext());
                builder.setMessage("\u0412\u044b \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043f\u043e\u043c\u0435\u0449\u0435\u043d\u0438\u0435?")
                        .setTitle("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")
                        .setPositiveButton("\u0423\u0434\u0430\u043b\u0438\u0442\u044c", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The row is removed from the list before the record is deleted
                                // and the fragment is told. This method does not notify the
                                // adapter itself.
                                complexList.remove(position - 1);
                                complex.delete();
                                mAdapterCallback.onComplexListDelete();
                            }
                        })
                        .setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            if (view.getId() == R.id.block_edit) {
                // Edit does not change the list here; it only hands the bound record to the
                // fragment.
                mAdapterCallback.onComplexListEdit(complex);
            }
        }

        // Writes the edited values back to the complex and refreshes the room measures
        private class onFocusChangeListener implements View.OnFocusChangeListener {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The focus flag is ignored, so gaining focus writes back as well as losing it.
                // Fields are parsed in order, and if one fails, any earlier ones are already
                // assigned in memory but nothing is saved.
                try {
                    complex.squareFloor = Float.parseFloat(room_data_squareFloor.getText().toString().replace(",", ".").replace(" ", ""));
                    complex.squareWall = Float.parseFloat(room_data_squareWall.getText().toString().replace(",", ".").replace(" ", ""));
                    complex.squareCeiling = Float.parseFloat(room_data_squareCeiling.getText().toString().replace(",", ".").replace(" ", ""));
                    complex.perimeterFloor = Float.parseFloat(room_data_perimeterFloor.getText().toString().replace(",", ".").replace(" ", ""));
                    complex.perimeterCeiling = Float.parseFloat(room_data_perimeterCeiling.getText().toString().replace(",", ".").replace(" ", ""));
                    complex.perimeterWall = Float.parseFloat(room_data_perimeterWall.getText().toString().replace(",", ".").replace(" ", ""));
                } catch (NumberFormatException e) {
                    return;
                }
                // The complex is saved first so that the room's recalculation works from the new
                // values, and then the room is saved.
                complex.save();
                AppContainer.room.updateMeasures();
                AppContainer.room.save();
            }
        }
    }
}
