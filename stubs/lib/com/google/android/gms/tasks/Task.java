// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks), which no reachable registry serves.
// It keeps only the members the app calls. The only tasks made are the already finished ones of the wallet
// stand-in (com.google.android.gms.wallet.PaymentsClient), which call each listener at once, on the caller's thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The activity is not used: the listener is called at once, as the task is already finished. */
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);

    /** The activity is not used: the listener is called at once, as the task is already finished. */
    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);
}
