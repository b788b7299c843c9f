/* Stand-in for the Facebook SDK's service error: the stand-in dialog never reports one. */
package com.facebook.android;

/**
 * This stub lacks the SDK's error type and code.
 */
public class FacebookError extends RuntimeException {
}
