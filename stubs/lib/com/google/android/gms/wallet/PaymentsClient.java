// Stand-in for com.google.android.gms.wallet.PaymentsClient (Google Pay API), which no reachable registry serves.
// It never pays: isReadyToPay finishes successfully with false, and loadPaymentData fails with an exception.
// Both return already finished tasks, whose listeners are called at once on the caller's thread.
// Nothing is sent anywhere.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PaymentsClient {

    /** The activity is not used; it stands for the one the real client is bound to. */
    public PaymentsClient(Activity activity) {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return new FinishedTask<>(Boolean.FALSE, null);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return new FinishedTask<>(null, new Exception("Google Pay is not available in this build"));
    }

    /** A task that has already finished, with a result when exception is null and failed otherwise. */
    private static class FinishedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        FinishedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
            if (exception == null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }
    }
}
