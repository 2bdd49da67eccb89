/*
 * Runs the purchase screen. BuyViewModel supplies the payment options, and a signed-in user picks
 * one, may apply a promo code and chooses the web form (type 1) or Google Pay (type 2). The
 * fragment then follows the resulting order until it is confirmed. Data moves one way through
 * observables: the view model fills payments, order and status, and three property callbacks
 * react. They fill the adapter, load the order's form URL or start Google Pay, and show toasts,
 * open login or close the activity. The WebView client watches for the server's success and error
 * paths and hands control back to CheckOrder. The dialog handlers write the selected Payment, the
 * dialog view and the promo string as shared fields, and later callbacks read them.
 */
package com.priralor.kvadratm2.activity.ui.buy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.PaymentsAdapter;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Helpers.PaymentsUtil;
import com.priralor.kvadratm2.JSON.Models.Order;
import com.priralor.kvadratm2.JSON.Models.Payment;
import com.priralor.kvadratm2.JSON.Models.Payments;
import com.priralor.kvadratm2.JSON.Models.Promo;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.CheckPromo;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.LoginActivity;
import com.priralor.kvadratm2.databinding.BuyFragmentBinding;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Optional;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's row callback and as the click listener for the return button and the
 * three dialog buttons, which onClick tells apart by view id.
 */
public class BuyFragment extends Fragment implements PaymentsAdapter.AdapterCallback, View.OnClickListener {

    private BuyViewModel mViewModel;
    BuyFragmentBinding binding;
    PaymentsAdapter paymentsAdapter;
    /**
     * The option picked in the latest dialog. onClick sets its type, a promo reply overwrites its
     * price, and onOrderChanged reads the type to choose the payment route.
     */
    Payment payment;
    AlertDialog dialog;
    SharedPreferences prefs;
    private PaymentsClient mPaymentsClient;
    private FirebaseAnalytics mFirebaseAnalytics;

    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    public static BuyFragment newInstance() {
        return new BuyFragment();
    }

    View reportView;
    TextInputEditText promo;
    /**
     * The promo code sent with the order. It is null until a code is tried and is reset to empty
     * when a check fails or is refused, so that code is not passed to CreateOrder.
     */
    String promoString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.buy_fragment, container, false);

        // The constructor already starts the payment-list request. Retrofit delivers the reply on
        // the main thread after this method returns, so the callbacks registered below still
        // receive it.
        mViewModel = new ViewModelProvider(this).get(BuyViewModel.class);
        AppContainer.order = null; // an order left by an earlier Buy screen: its payment is unknown here
        mPaymentsClient = PaymentsUtil.createPaymentsClient(getActivity());
        // init must get the same client that onGpayCreate uses later, because its readiness check
        // decides isGPayVisible.
        mViewModel.init(mPaymentsClient);
        mViewModel.status.addOnPropertyChangedCallback(new onStatusChanged());
        mViewModel.payments.addOnPropertyChangedCallback(new onPaymentsChanged());
        mViewModel.order.addOnPropertyChangedCallback(new onOrderChanged());

        binding.setViewmodel(mViewModel);

        paymentsAdapter = new PaymentsAdapter(this);
        binding.payments.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.payments.setAdapter(paymentsAdapter);

        binding.liecence.setMovementMethod(LinkMovementMethod.getInstance());
        binding.confidence.setMovementMethod(LinkMovementMethod.getInstance());

        // The form page comes from order.formUrl and needs JavaScript and script-opened windows to
        // work.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.setWebViewClient(new SberbankClient());

        binding.btnReturn.setOnClickListener(this);

        prefs = App.getContext().getSharedPref();

        App.getContext().getFacebookLogger().logEvent("BUY_OPEN");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onOrderChanged sets this once an order exists, so resuming re-checks that order with the
        // server, for example after an external app is opened from the WebView.
        // ObservableField.set notifies only when the reference changes, so handing back the same
        // Order does not re-run onOrderChanged.
        if(AppContainer.order != null) {
            mViewModel.order.set(AppContainer.order);
            mViewModel.CheckOrder();
        }
    }

    @Override
    public void onPaymentClick(Payment payment) {
        App.getContext().getFacebookLogger().logEvent("PAYMENT_SELECT");
        // Buying needs both the registered flag and a non-empty API token. If either is missing,
        // the user goes to LoginActivity and no dialog opens.
        if (prefs.getBoolean("registered", false) && !prefs.getString("user_api_token", "").equals("")){
            this.payment = payment;

            // Each click inflates a fresh dialog view and replaces reportView and promo, so promo
            // replies update only the most recent dialog's sum.
            reportView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment_select, null);
            reportView.findViewById(R.id.btnSberbank).setOnClickListener(this);
            reportView.findViewById(R.id.btnGPay).setOnClickListener(this);
            // The visibility is read once here, so if the isReadyToPay check has not finished yet,
            // the Google Pay button stays hidden in this dialog.
            reportView.findViewById(R.id.btnGPay).setVisibility(mViewModel.isGPayVisible.get());

            promo = reportView.findViewById(R.id.promo);

            Button promo_btn = (Button) reportView.findViewById(R.id.btn_promo);
            promo_btn.setOnClickListener(this);

            promo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Returning false leaves the GO action unconsumed, so the keyboard still does
                    // its default handling after the check is sent.
                    if(actionId == EditorInfo.IME_ACTION_GO){
                        promoString = textView.getText().toString();
                        onPromoAction();
                    }

                    return false;
                }
            });


            ((TextView)reportView.findViewById(R.id.sum)).setText(formatValue(payment.price) + " P");


            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setView(reportView);

            dialog.show();
        }else{
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends the selected payment's id and promoString, so promoString must be set before this
     * call. CallBackPromo applies the reply.
     */
    public void onPromoAction(){
        NetworkService.getInstance()
                .getUserAPI().checkPromo("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""), new CheckPromo(this.payment.id, promoString))
                .enqueue(new CallBackPromo());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_promo){
            App.getContext().getFacebookLogger().logEvent("PROMO_ACTION");
            promoString = promo.getText().toString();
            onPromoAction();
        }else if(v.getId() == R.id.btnReturn){
            App.getContext().getFacebookLogger().logEvent("PAYMENT_RETURN");
            this.getActivity().finish();
        }else {
            // Any other id is one of the two payment buttons. The dialog closes before the order
            // request starts.
            if (dialog.isShowing()) dialog.cancel();

            // The type is stored on the shared payment so that both CallBackOrder and
            // onOrderChanged can route by it.
            switch (v.getId()) {
                case R.id.btnSberbank:
                    payment.type = 1;
                    break;
                case R.id.btnGPay:
                    payment.type = 2;
                    break;
            }

            App.getContext().getFacebookLogger().logEvent("PAYMENT_CREATE_ORDER");
            // promoString is still null here if no code was tried, or empty if the last check
            // failed.
            mViewModel.CreateOrder(payment, promoString);
        }
    }


    /**
     * Groups thousands with a space, uses a dot for decimals and keeps at most two fraction
     * digits. For example, 1234567.891 becomes "1 234 567.89" and 1500 becomes "1 500".
     */
    private String formatValue(Number value) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(' ');
        DecimalFormat moneyFormat = new DecimalFormat("###,###.##", decimalFormatSymbols);

        return moneyFormat.format(value);
    }

    private void onGpayCreate() {
        // Uses the sum from the server's order, not the price in the dialog. intValue drops any
        // fraction before the value reaches PaymentsUtil.
        Optional<JSONObject> paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(mViewModel.order.get().sum.intValue());
        // Without a request JSON the method only logs and returns, and the user sees no message.
        if (!paymentDataRequestJson.isPresent()) {
            Log.d("GPAY", "Payment data Request is not present.");
            return;
        }

        PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

        // Listeners registered with an Activity are removed when that activity stops, so a late
        // result after leaving the screen is not delivered.
        Task<PaymentData> task = mPaymentsClient.loadPaymentData(request);
        task.addOnSuccessListener(this.getActivity(),
                new OnSuccessListener<PaymentData>() {
                    @Override
                    public void onSuccess(PaymentData paymentData) {
                        Toast
                                .makeText(getActivity(), paymentData.toJson(),
                                        Toast.LENGTH_LONG)
                                .show();
                    }
                });
        task.addOnFailureListener(this.getActivity(),
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("GPAY", e.getMessage() + " " + e.getLocalizedMessage());

                        Toast
                                .makeText(getActivity(), "FAILURE!",
                                        Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }

    /**
     * A missing body means the server refused the code; a present body carries the payment with
     * its new price.
     */
    class CallBackPromo implements Callback<Promo>{

        @Override
        public void onResponse(Call<Promo> call, Response<Promo> response) {
            Promo res = response.body();
            if(res == null){
                App.getContext().getFacebookLogger().logEvent("PROMO_ERROR");
                // Cleared so the refused code is not sent with the order.
                promoString = "";

                ResponseBody errorBody = response.errorBody();
                // Shows the server's errorText when the error body is JSON with that key. A null
                // error body, non-JSON text or a missing key all lead to the generic message
                // instead.
                try {
                    String jsonErrorBody = errorBody.string();
                    JSONObject jsonObject = new JSONObject(jsonErrorBody);
                    Toast.makeText(getActivity(), jsonObject.getString("errorText") , Toast.LENGTH_LONG ).show();
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Не удалось активировать промокод" , Toast.LENGTH_LONG ).show();
                }

            }else{
                App.getContext().getFacebookLogger().logEvent("PROMO_SUCCESS");
                // Overwrites the price on the selected Payment and refreshes the sum shown in the
                // open dialog view.
                payment.price = res.payment.price;

                ((TextView)BuyFragment.this.reportView.findViewById(R.id.sum)).setText(formatValue(payment.price) + " P");

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "PROMO");
                bundle.putString("content", promoString);

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
            }
        }

        @Override
        public void onFailure(Call<Promo> call, Throwable t) {
            App.getContext().getFacebookLogger().logEvent("PROMO_FAIL");
            // Also cleared on a network failure, so the unchecked code is not sent with the order.
            promoString = "";

            Toast.makeText(getActivity(), "Не удалось активировать промокод" , Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Turns status codes into actions: 104 and 105 show error messages, 106 opens login, and 200
     * shows a welcome and closes the activity. Other values are ignored. ObservableInt notifies
     * only on a change, so the same code set twice in a row shows its message once.
     */
    private class onStatusChanged extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(@NonNull Observable sender, int propertyId) {
            int status = ((ObservableInt)sender).get();
            int test = Integer.valueOf(status);

            switch (test) {
                case 200:
                    Toast.makeText(BuyFragment.this.getContext(), "Добро пожаловать", Toast.LENGTH_LONG).show();
                    BuyFragment.this.getActivity().finish();
                    break;
                case 104:
                    Toast.makeText(BuyFragment.this.getContext(), getResources().getText(R.string.error_buy).toString(), Toast.LENGTH_LONG).show();
                    break;
                case 105:
                    Toast.makeText(BuyFragment.this.getContext(), getResources().getText(R.string.error_connect).toString(), Toast.LENGTH_LONG).show();
                    break;
                case 106:
                    Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    private class onPaymentsChanged extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(@NonNull Observable sender, int propertyId) {
            // The view model sets payments only from a non-null response body, so the value here
            // is not null.
            Payments payments = ((ObservableField<Payments>)sender).get();
            paymentsAdapter.setItems(payments.payments);
        }
    }

    private class onOrderChanged extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(@NonNull Observable sender, int propertyId) {
            // Kept in AppContainer so that onResume can re-check this order.
            AppContainer.order = ((ObservableField<Order>)sender).get();

            // Type 1 loads the server's form page, and the view model makes the WebView visible
            // right after this callback returns. Any other type goes to Google Pay.
            if(BuyFragment.this.payment.type == 1){
                binding.webView.loadUrl(AppContainer.order.formUrl);
            }else{
                onGpayCreate();
            }
        }
    }

    class SberbankClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {

            // URLs with this scheme prefix are handed to another app through ACTION_VIEW.
            // Returning true stops the WebView from trying to load them.
            if(webResourceRequest.getUrl().toString().startsWith("sberpay")){
                Intent intent = new Intent(Intent.ACTION_VIEW, webResourceRequest.getUrl());
                view.getContext().startActivity(intent);

                return true;
            }else{
                // The success and error paths mark the end of the web form. The WebView is hidden,
                // and then either the order is checked with the server or status 104 reports a
                // failed payment. Returning false lets the WebView still load the page behind the
                // hidden view.
                if(webResourceRequest.getUrl().getPath().equals("/user/buy/success")){
                    App.getContext().getFacebookLogger().logEvent("ORDER_SUCCESS");
                    mViewModel.isVisibleHtml.set(View.GONE);
                    mViewModel.CheckOrder();
                }else if(webResourceRequest.getUrl().getPath().equals("/user/buy/error")){
                    App.getContext().getFacebookLogger().logEvent("ORDER_ERROR");
                    mViewModel.isVisibleHtml.set(View.GONE);
                    mViewModel.status.set(104);
                }else{
                    // All other URLs keep the default WebView handling.
                    return super.shouldOverrideUrlLoading(view, webResourceRequest);
                }
            }

            return false;
        }
    }
}
