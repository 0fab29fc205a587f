/*
 * Holds the order fields the pay flow needs as public strings; checkParam tells whether the
 * required ones are all set.
 */
package com.zalbezo.gp.model;

import android.text.TextUtils;

/**
 * 支付参数。The game fills it in.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String googleSku;
    public String product;
    public String amount;
    public String cpOrderId;
    public String ctext;

    /**
     * True when every field the pay flow needs is set; ctext and product may be empty.
     */
    public boolean checkParam() {
        // TextUtils.isEmpty is true for both null and "", so a field that was never assigned fails
        // the check just as one set to an empty string does.
        return !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(sdkuid)
                && !TextUtils.isEmpty(googleSku) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(cpOrderId);
    }
}
