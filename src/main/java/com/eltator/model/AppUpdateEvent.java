/*
 * Event type with no fields; only its type carries meaning.
 */
package com.eltator.model;

public class AppUpdateEvent {
}
