/*
 * Holds one process-wide AdCallback in a public static field.
 */
package com.core;

public final class CallbackHolder {

    public static AdCallback callback;

}
