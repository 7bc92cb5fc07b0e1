/*
 * Lists the payment-method keys this SDK can handle, as a fixed list.
 */
package com.rallabex.sdk.base.impl;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：本SDK能处理的支付方式（与WanPayActivity.doPay一致）
 */
public class WanPayWay {

    private WanPayWay() {
    }

    public static List<String> getPayList() {
        // Builds a new fixed-size list on each call, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList("alipay", "wftpay", "xcxpay", "zwxpay", "yeepay",
                "unionpay", "chinapay", "xzfpay", "wxgfpay", "chalipay");
    }
}
