/*
 * Provides a fixed four-entry menu in which each row shows a drawable picked by name and a caption
 * from the complex_menu string array. A click reports the row's 1-based position to the matching
 * AdapterCallback method. The order of list, the order of the string array and the switch cases
 * must stay aligned.
 */
package com.priralor.kvadratm2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.R;

public class ComplexMenu extends RecyclerView.Adapter<ComplexMenu.MyViewHolder> {
    private final AdapterCallback mAdapterCallback;
    /**
     * Entry order sets both the icon and the action. For example, index 1 "room_l" is bound as
     * position 2, so it shows ic_complex_room_l and the caption at complex_menu[1], and a click
     * calls onRoomLClick.
     */
    private final String[] list = {"room", "room_l", "room_t", "pencil"};

    public ComplexMenu(AdapterCallback callback) {
        try {
            mAdapterCallback = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement WorkListAdapter.AdapterCallback.");
        }
    }

    public interface AdapterCallback {
        void onRoomClick();

        void onRoomLClick();

        void onRoomTClick();

        void onWallsClick();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complex_menu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position + 1, list[position]);
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout i_complex_item;
        ImageView image_item;
        TextView image_text;
        int pos;
        View main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            main = itemView;
            image_item = main.findViewById(R.id.image_item);
            image_text = main.findViewById(R.id.image_text);
            i_complex_item = main.findViewById(R.id.i_complex_item);
            // Clicks are caught on the inner layout, not on the whole item view.
            i_complex_item.setOnClickListener(this);
        }

        public void bind(int pos, String img) {
            this.pos = pos;
            Context context = image_item.getContext();
            // The drawable is looked up by name at run time, so "room_t" becomes
            // ic_complex_room_t. If no drawable has that name, getIdentifier returns 0.
            int id = context.getResources().getIdentifier("ic_complex_" + img, "drawable", context.getPackageName());
            image_item.setImageResource(id);
            // The caption index is pos - 1, so complex_menu needs at least four entries.
            image_text.setText(main.getContext().getResources().getStringArray(R.array.complex_menu)[pos - 1]);
        }

        @Override
        public void onClick(View v) {
            Log.d("LOG_CLICK", "CLICK POS: " + pos);
            // Positions outside 1 to 4 match no case and do nothing beyond the log line.
            switch (pos) {
                case 1:
                    mAdapterCallback.onRoomClick();
                    break;
                case 2:
                    mAdapterCallback.onRoomLClick();
                    break;
                case 3:
                    mAdapterCallback.onRoomTClick();
                    break;
                case 4:
                    mAdapterCallback.onWallsClick();
                    break;
            }
        }
    }
}
