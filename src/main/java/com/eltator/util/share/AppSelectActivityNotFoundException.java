/*
 * Checked exception thrown when no listed share activity and no activity of the target package
 * resolves.
 */
package com.eltator.util.share;

public class AppSelectActivityNotFoundException extends Exception {
}
