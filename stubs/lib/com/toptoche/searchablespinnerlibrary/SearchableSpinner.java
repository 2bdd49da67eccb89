// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (the SearchableSpinner library), which no
// reachable registry serves. A Spinner whose tap opens, instead of the usual popup, a dialog built in code: the
// title, a search field and a list of the adapter's items that contain the typed text (ignoring case). Typing
// calls the OnSearchTextChanged listener; the list follows the adapter while the dialog is open, also when the
// listener refills it. Choosing an item selects it and closes the dialog; the positive button only closes it.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner {
    private String title;
    private String positiveButton;
    private SearchableListDialog.OnSearchTextChanged onSearchTextChanged;

    private SpinnerAdapter observedAdapter;
    private AlertDialog dialog;
    private EditText search;
    private ArrayAdapter<String> shown;
    /** Adapter position of each row in the dialog's list. */
    private final List<Integer> positions = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refill();
        }

        @Override
        public void onInvalidated() {
            refill();
        }
    };

    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        // Dialog mode: the drop-down mode would open its popup on a drag, past performClick.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public void setTitle(String strTitle) {
        title = strTitle;
    }

    public void setPositiveButton(String strPositiveButton) {
        positiveButton = strPositiveButton;
    }

    public void setOnSearchTextChangedListener(SearchableListDialog.OnSearchTextChanged onSearchTextChanged) {
        this.onSearchTextChanged = onSearchTextChanged;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refill();
    }

    @Override
    public boolean performClick() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        Context context = getContext();
        search = new EditText(context);
        search.setSingleLine(true);
        shown = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(context);
        list.setAdapter(shown);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onSearchTextChanged != null) {
                    onSearchTextChanged.onSearchTextChanged(s.toString());
                }
                refill();
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content);
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, null);
        }
        dialog = builder.create();
        refill();
        dialog.show();
        return true;
    }

    /** Refills the open dialog's list from the adapter, keeping the items that contain the search text. */
    private void refill() {
        if (dialog == null || shown == null) {
            return;
        }
        String text = search.getText().toString().toLowerCase(Locale.getDefault());
        List<String> items = new ArrayList<>();
        positions.clear();
        SpinnerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            String label = item == null ? "" : item.toString();
            if (label.toLowerCase(Locale.getDefault()).contains(text)) {
                items.add(label);
                positions.add(i);
            }
        }
        shown.setNotifyOnChange(false);
        shown.clear();
        shown.addAll(items);
        shown.notifyDataSetChanged();
    }
}
