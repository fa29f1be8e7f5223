/*
 * Stand-in for Paytm's payment SDK (com.paytm.pgsdk), which no registry serves. It takes no money:
 * every payment ends unpaid, reported through the callback's onTransactionResponse.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.getParams().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getParams().get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Not paid: this payment stand-in takes no money");
        callback.onTransactionResponse(response);
    }
}
