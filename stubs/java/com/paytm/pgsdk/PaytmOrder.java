/*
 * Stand-in for Paytm's payment SDK (com.paytm.pgsdk): the order's request parameters.
 */
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    private final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }

    HashMap<String, String> getParams() {
        return params;
    }
}
