/*
 * Backs a RecyclerView of action buttons. Undo and redo always show; basket, angle, length and
 * position are added by setWallActive(true). Each row's 1-based position picks its icon from
 * icons, its label from the complex_actions string array and, on tap, which AdapterCallback method
 * runs. setLocks switches the length and position icons between lock and unlock images from a JSON
 * object, and both setters redraw the whole list.
 */
package com.priralor.kvadratm2.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActionsMenu extends RecyclerView.Adapter<ActionsMenu.MyViewHolder> {

    /**
     * Drawable names indexed by position minus one; entries 4 and 5 belong to the length and
     * position actions and are rewritten by setLocks. Arrays.asList gives a fixed-size list, so
     * set works but add or remove would throw.
     */
    private final List<String> icons;
    /**
     * Only its size matters for the rows shown. It starts with two entries, so undo and redo show
     * before setWallActive is called.
     */
    private final List<String> list = new ArrayList<>();

    private final AdapterCallback mAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image_item;
        TextView image_text;
        LinearLayout i_actions_item;

        /**
         * 1-based row number that onClick uses to pick the action.
         */
        int pos;

        View main;

        public MyViewHolder(View view) {
            super(view);
            main = view;
            image_item = (ImageView) main.findViewById(R.id.image_item);
            image_text = (TextView)main.findViewById(R.id.image_text);
            i_actions_item = (LinearLayout) main.findViewById(R.id.i_actions_item);
            i_actions_item.setOnClickListener(this);
        }


        public void bind(int position, String item) {
            this.pos = position;
            Context context = image_item.getContext();
            Resources res = context.getResources();
            // Looks up the drawable by name at runtime; position 5 maps to icons index 4.
            int resourceId = res.getIdentifier(icons.get(position - 1), "drawable", context.getPackageName());

            image_item.setImageResource(resourceId);
            // The string array must hold at least as many labels as there are visible rows, in the
            // same order as the switch in onClick.
            image_text.setText(main.getContext().getResources().getStringArray(R.array.complex_actions)[position - 1]);
        }

        @Override
        public void onClick(View view) {

            // Positions outside 1 to 6 match no case and call nothing.
            switch (pos) {
                case 1:
                    mAdapterCallback.onUndoClick();
                    break;
                case 2:
                    mAdapterCallback.onRedoLClick();
                    break;
                case 3:
                    mAdapterCallback.onBasketClick();
                    break;
                case 4:
                    mAdapterCallback.onAngleClick();
                    break;
                case 5:
                    mAdapterCallback.onLengthClick();
                    break;
                case 6:
                    mAdapterCallback.onPositionClick();
                    break;
            }
        }
    }

    public ActionsMenu(AdapterCallback callback){
        try{
            mAdapterCallback = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement WorkListAdapter.AdapterCallback.");
        }
        // Both lock icons start unlocked.
        icons = Arrays.asList("ic_action_undo", "ic_action_redo", "ic_action_basket", "ic_action_angle",
                "ic_action_unlock", "ic_action_unlock");
        list.add("undo");
        list.add("redo");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_action_menu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebuilds the list so the row count is 2 when inactive and 6 when active; the order must
     * match the switch cases in onClick.
     */
    public void setWallActive(boolean active) {
        this.list.clear();
        this.list.add("undo");
        this.list.add("redo");
        if(active) {
            this.list.add("basket");
            this.list.add("angle");
            this.list.add("length");
            this.list.add("position");
        }
        notifyDataSetChanged();
    }

    public void setLocks(JSONObject locks) {
        try {
            // Both keys are read before any icon changes. A missing or non-boolean value throws
            // JSONException, which is caught and leaves both icons as they were.
            boolean lengthLock = locks.getBoolean("lengthLock");
            boolean positionLock = locks.getBoolean("positionLock");
            if(lengthLock) {
                this.icons.set(4, "ic_action_lock");
            } else this.icons.set(4, "ic_action_unlock");
            if(positionLock) {
                this.icons.set(5, "ic_action_lock");
            } else this.icons.set(5, "ic_action_unlock");
        }
        catch (Exception exc) {
        }
        // Runs even after a failed read, redrawing with unchanged icons.
        notifyDataSetChanged();
    }

    public interface AdapterCallback {
        void onUndoClick();
        void onRedoLClick();
        void onBasketClick();
        void onAngleClick();
        void onLengthClick();
        void onPositionClick();
    }
}
