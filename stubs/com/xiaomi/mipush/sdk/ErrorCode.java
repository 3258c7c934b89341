// Stand-in for Xiaomi push's ErrorCode.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
}
