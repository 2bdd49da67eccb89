/*
 * Assembles the JSON bodies for the Google Pay API from the values in Constants.
 * getIsReadyToPayRequest and getPaymentDataRequest both start from the same version header and
 * card method; only the payment data request adds the gateway tokenization and the transaction
 * totals. A JSONException from any step is caught in those two public methods and returned as an
 * empty Optional.
 */
package com.priralor.kvadratm2.Helpers;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Optional;

/**
 * Builds the Google Pay API requests (version 2.0) from the values in Constants. A request that
 * cannot be built comes back as an empty Optional.
 */
public class PaymentsUtil {

    /**
     * Wraps the given activity in a client; the request builders below do not use it.
     */
    public static PaymentsClient createPaymentsClient(Activity activity) {
        return new PaymentsClient(activity);
    }

    /**
     * Every request starts from this header, apiVersion 2 and apiVersionMinor 0.
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * The allowed auth methods and card networks come as they stand from the Constants arrays, so
     * a change there changes both requests.
     */
    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray(Constants.SUPPORTED_METHODS))
                .put("allowedCardNetworks", new JSONArray(Constants.SUPPORTED_NETWORKS));

        return new JSONObject()
                .put("type", "CARD")
                .put("parameters", parameters);
    }

    /**
     * Adds tokenizationSpecification to a fresh base card method, so the readiness request never
     * carries the gateway parameters.
     */
    private static JSONObject getCardPaymentMethod() throws JSONException {
        JSONObject tokenizationSpecification = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject(Constants.PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS));

        return getBaseCardPaymentMethod()
                .put("tokenizationSpecification", tokenizationSpecification);
    }

    /**
     * The readiness check gets only the base card method, without a tokenization specification.
     */
    public static Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            JSONObject request = getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod()));
            return Optional.of(request);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /**
     * price is the final total in whole units of Constants.CURRENCY_CODE.
     */
    public static Optional<JSONObject> getPaymentDataRequest(int price) {
        try {
            // The total is sent as a string of whole units: a price of 750 becomes "750", with
            // status FINAL.
            JSONObject transactionInfo = new JSONObject()
                    .put("totalPrice", String.valueOf(price))
                    .put("totalPriceStatus", "FINAL")
                    .put("countryCode", Constants.COUNTRY_CODE)
                    .put("currencyCode", Constants.CURRENCY_CODE);

            // The card method here carries tokenization, unlike the one in getIsReadyToPayRequest.
            JSONObject request = getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()))
                    .put("transactionInfo", transactionInfo);
            return Optional.of(request);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }
}
