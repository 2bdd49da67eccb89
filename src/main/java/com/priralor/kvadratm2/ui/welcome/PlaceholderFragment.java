/*
 * Shows one welcome page whose title and text travel in the fragment's arguments. newInstance
 * stores both strings in a Bundle, and onCreateView reads them back when the view is built, so the
 * page keeps its text when the fragment is recreated.
 */
package com.priralor.kvadratm2.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priralor.kvadratm2.R;

/**
 * One welcome page: a title and a line of text.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * Keys shared by newInstance and onCreateView; they must match for the text to arrive.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";

    /**
     * The fragment must be made here: without arguments getArguments() is null and onCreateView
     * fails.
     */
    public static PlaceholderFragment newInstance(String title, String text) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_TEXT, text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_welcome, container, false);
        ((TextView) root.findViewById(R.id.section_title)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) root.findViewById(R.id.section_text)).setText(getArguments().getString(ARG_TEXT));
        return root;
    }
}
