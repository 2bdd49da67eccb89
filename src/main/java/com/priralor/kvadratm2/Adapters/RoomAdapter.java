/*
 * Lists rooms with an icon, totals for works and materials, and an active or inactive look, and
 * passes a tapped room to the hosting context. The constructor loads the known room titles from a
 * string array and requires the context to implement AdapterCallback. Each bind matches the room
 * title against those titles to choose a numbered drawable. It formats the sums with one fraction
 * digit and space-grouped thousands.
 */
package com.priralor.kvadratm2.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.MyViewHolder> {
    private final AdapterCallback mAdapterCallback;
    Context context;
    /**
     * Holds the known room names in resource order, and a title's index here picks its icon.
     */
    ArrayList<String> titles;
    private List<Room> roomList = new ArrayList<>();
    private static final String DECIMAL_FORMAT = "###,###.#";

    public interface AdapterCallback {
        void onMethodCallback(Room room);
    }

    public RoomAdapter(Context context) {
        this.context = context;
        Resources res = context.getResources();
        String[] mRooms = res.getStringArray(R.array.rooms);
        titles = new ArrayList<>(Arrays.asList(mRooms));
        try
        {
            // The context itself must implement AdapterCallback; if it doesn't, construction fails
            // with a ClassCastException carrying a clearer message.
            this.mAdapterCallback = (AdapterCallback) context;
        }
        catch (ClassCastException cce) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public void setItems(List<Room> roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position + 1, roomList.get(position));
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    private String formatValue(Number value, String format) {
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        symbol.setDecimalSeparator('.');
        symbol.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(format, symbol);
        return decimalFormat.format(value);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        private final TextView textNumber;
        private final TextView textTitle;
        private final TextView textWork;
        private final TextView textMaterial;
        private final TextView textSum;
        private final TextView textRight;
        private final ImageView image_room;

        private Room room;
        private int position;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            textNumber = itemView.findViewById(R.id.textNumber);
            textTitle = itemView.findViewById(R.id.textTitle);
            textWork = itemView.findViewById(R.id.textWork);
            textMaterial = itemView.findViewById(R.id.textMaterial);
            textSum = itemView.findViewById(R.id.textSum);
            textRight = itemView.findViewById(R.id.textRight);
            image_room = itemView.findViewById(R.id.image_room);

            itemView.setOnClickListener(this);
        }

        public void bind(int position, Room room) {
            this.position = position;
            this.room = room;

            // Active rooms hide textRight and use the primary color, while inactive rooms show it
            // on gray. Both branches set visibility and color, so a recycled row is fully reset.
            if (room.isActive()) {
                textRight.setVisibility(View.INVISIBLE);
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary, null));
            } else {
                textRight.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.gray, null));
            }

            String packageName = context.getPackageName();
            // Icons are looked up by name, so a title at index 2 of titles maps to drawable
            // ic_room_3. Unknown titles use the general icon. getIdentifier returns 0 when no
            // drawable has that name.
            if (titles.contains(this.room.title)) {
                int pos = titles.indexOf(this.room.title) + 1;
                int resourceId = context.getResources().getIdentifier("ic_room_" + pos, "drawable", packageName);
                image_room.setImageResource(resourceId);
            } else
                image_room.setImageResource(R.drawable.ic_room_general);

            textNumber.setText(String.format("%1$d", position));
            textTitle.setText(this.room.title);
            // The total line is hidden unless at least one sum is above zero, though its text is
            // still set below.
            if (this.room.workSum > 0 || this.room.materialSum > 0)
                textSum.setVisibility(View.VISIBLE);
            else
                textSum.setVisibility(View.GONE);
            // The total is works plus materials, so 1200.5 and 300 give ИТОГО: 1 500.5 ₽.
            textSum.setText(String.format("ИТОГО: %1$s ₽", formatValue(this.room.workSum + this.room.materialSum, DECIMAL_FORMAT)));
            textWork.setText(String.format("Работ: %1$s ₽", formatValue(this.room.workSum, DECIMAL_FORMAT)));
            textMaterial.setText(String.format("Материалов: %1$s ₽", formatValue(this.room.materialSum, DECIMAL_FORMAT)));
        }

        @Override
        public void onClick(View v) {
            // Sets the room active and then calls back; the row's colors change only at its next
            // bind.
            room.setIsActive(true);
            mAdapterCallback.onMethodCallback(room);
        }
    }
}
