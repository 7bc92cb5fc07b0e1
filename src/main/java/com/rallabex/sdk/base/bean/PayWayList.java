/*
 * Holds the list of payment ways, each with a type code and a display name; the list is null until
 * filled from outside.
 */
package com.rallabex.sdk.base.bean;

import java.util.List;

public class PayWayList {
    private List<PayWay> pay_list;

    public List<PayWay> getPay_list() {
        return pay_list;
    }

    public static class PayWay {
        private String pay_type;
        private String name;

        public String getPay_type() {
            return pay_type;
        }

        public String getName() {
            return name;
        }
    }
}
