// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableListDialog (the SearchableSpinner library), which no
// reachable registry serves. Only its nested callback interface is kept; the dialog itself is built by the
// SearchableSpinner stand-in.
package com.toptoche.searchablespinnerlibrary;

public final class SearchableListDialog {

    private SearchableListDialog() {
    }

    public interface OnSearchTextChanged {
        void onSearchTextChanged(String strText);
    }
}
