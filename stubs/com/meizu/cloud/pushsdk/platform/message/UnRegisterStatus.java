// Stand-in for Meizu push's UnRegisterStatus.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
