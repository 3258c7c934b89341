// Stand-in for Huawei's HMS agent GetTokenHandler.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
