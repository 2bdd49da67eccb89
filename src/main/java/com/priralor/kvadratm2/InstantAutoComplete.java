/*
 * An AppCompatAutoCompleteTextView whose enoughToFilter always returns true, so text of any
 * length, including none, is enough to run filtering against the adapter. The three constructors
 * only forward to the parent. They cover creation from code and inflation from XML, with or
 * without a default style attribute.
 */
package com.priralor.kvadratm2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class InstantAutoComplete extends AppCompatAutoCompleteTextView
{


    public InstantAutoComplete(Context context)
    {
        super(context);

    }

    public InstantAutoComplete(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Show suggestions even when the field is empty
    @Override
    public boolean enoughToFilter()
    {
        return true;
    }
}
