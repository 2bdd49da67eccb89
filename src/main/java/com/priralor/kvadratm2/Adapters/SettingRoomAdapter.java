/*
 * Lists room settings in a RecyclerView, one title per SettingRoom, with a button on each row that
 * deletes that room. setItems replaces the whole list and refreshes it. Each holder remembers the
 * room and the 1-based position it was last bound with, and the click handler uses both to delete
 * the room and drop it from the list with no confirmation step.
 */
package com.priralor.kvadratm2.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.SettingRoom;
import com.priralor.kvadratm2.R;

import java.util.ArrayList;
import java.util.List;

public class SettingRoomAdapter extends RecyclerView.Adapter<SettingRoomAdapter.MyViewHolder> {

    /**
     * Empty until setItems. The caller's list is kept by reference, so rows removed here disappear
     * from it too.
     */
    private List<SettingRoom> list = new ArrayList<>();

    public void setItems(List<SettingRoom> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_room, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Row 0 is bound as position 1, and onClick subtracts 1 to get back the list index.
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        private SettingRoom room;
        private int position;
        TextView textViewTitle;
        Button button;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.textViewTitle =  itemView.findViewById(R.id.textViewTitle);
            // The delete action is attached to the view with id button_add.
            this.button =  this.itemView.findViewById(R.id.button_add);
            button.setOnClickListener(this);
        }

        public void bind(int position, SettingRoom item) {
            this.position = position;
            this.room = item;
            this.textViewTitle.setText(item.title);
        }

        // Кнопка удаляет комнату из базы и из списка
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.button_add) {
                this.room.delete();
                // The index is position - 1, e.g. a room bound as 2 is removed at index 1. The
                // full refresh then rebinds later rows with their shifted positions.
                list.remove(position - 1);
                notifyDataSetChanged();
            }
        }
    }

}
