/* Stand-in for the WeChat SDK (billing, not served): the calls the app makes through its API object. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean openWXApp();

    boolean sendReq(PayReq req);
}
