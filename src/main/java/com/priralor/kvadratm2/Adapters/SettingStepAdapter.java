/*
 * Shows work steps in a RecyclerView whose rows can be dragged up and down to reorder them, or
 * deleted after confirmation. A drag begins when the row's handle is touched: the holder asks
 * SettingStepActivity to start it, and SwipeHandler, an ItemTouchHelper callback, reports each
 * move to moveItem. moveItem swaps the sort values of the two Steps, saves both and swaps them in
 * the list, so the stored order follows what the user sees. Swiping is turned off, and only
 * vertical drags are allowed.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.SettingStepActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingStepAdapter extends RecyclerView.Adapter<SettingStepAdapter.MyViewHolder> {

    /**
     * Held by reference from setItems, so reordering and removal also change the caller's list.
     */
    private List<Step> list = new ArrayList<>();
    /**
     * Receives startDragging calls from the drag handles.
     */
    SettingStepActivity activity;
    public SettingStepAdapter(SettingStepActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<Step> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the room row layout, and the holder looks up textViewTitle, button_add and
        // handleView in it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_room, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps two rows during a drag. E.g. steps with sort 3 and 4 at positions 2 and 3 end up with
     * sort 4 and 3, are both saved, and change places in the list. Always returns true.
     */
    public boolean moveItem(int fromPosition, int toPosition) {
        Step from = list.get(fromPosition);
        Step to = list.get(toPosition);

        int fromSort = from.sort;
        int toSort = to.sort;

        from.sort = toSort;
        to.sort = fromSort;

        // Both are saved on every move of a drag, so the stored order is current even if the drag
        // stops midway.
        from.save();
        to.save();

        Collections.swap(list, fromPosition, toPosition);
        // notifyItemMoved, rather than a full refresh, lets the drag animation continue.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    /**
     * Links touch gestures to the adapter: it dims the row being dragged and passes each move to
     * moveItem.
     */
    public static class SwipeHandler extends ItemTouchHelper.Callback {
        SettingStepAdapter adapter;

        public SwipeHandler(SettingStepAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // 2 is ItemTouchHelper's drag action state. The held row is half transparent while it
            // is dragged.
            if (viewHolder != null && actionState == 2) {
                viewHolder.itemView.setAlpha(0.5f);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Restores full opacity once the drag and its settle animation end.
            viewHolder.itemView.setAlpha(1f);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            // Allows up and down drags, with 0 for swipe directions, so swiping is off and
            // onSwiped does nothing.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {


            SettingStepAdapter adapter = (SettingStepAdapter)recyclerView.getAdapter();
            // Adapter positions of both holders at the moment of the move, which already reflect
            // earlier swaps in the same drag.
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

            return false;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Refers to this holder inside the anonymous touch listener, where this would mean the
         * listener.
         */
        final MyViewHolder holder = this;
        public View itemView;
        private Step step;
        private int position;
        TextView textViewTitle;
        Button button;
        Button handleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.textViewTitle =  itemView.findViewById(R.id.textViewTitle);
            this.button =  this.itemView.findViewById(R.id.button_add);
            this.handleView =  this.itemView.findViewById(R.id.handleView);

            // Touching the handle starts the drag at once, without a long press. Returning true
            // consumes every event on the handle.
            this.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        activity.startDragging(holder);
                    }
                    return  true;
                }
            });

            button.setOnClickListener(this);
        }

        public void bind(int position, Step item) {
            this.position = position;
            this.step = item;
            this.textViewTitle.setText(item.title);
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.button_add) {
                // Deleting a step asks for confirmation first, because its work types are reset
                // too.
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());

                builder.setMessage("Вы действительно хотите удалить Этап? Это затронет все его виды работ. Они будут сброшены!")
                        .setTitle("Подтвердите действие");

                builder.setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The step is deleted from storage before it is removed from the list.
                        step.delete();
                        // Removed by object, not by index, so the position stored in bind is not
                        // used here.
                        list.remove(step);
                        // A full refresh rebinds every row with its new 1-based position.
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Отмена", null);



                AlertDialog dialog = builder.create();
                dialog.show();            }
        }
    }
}
