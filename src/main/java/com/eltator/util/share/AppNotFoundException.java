/*
 * Checked exception thrown by NativeShare when the target app's package is not installed.
 */
package com.eltator.util.share;

public class AppNotFoundException extends Exception {
}
