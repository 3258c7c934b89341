// Stand-in for OPPO push's SubscribeResult.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
