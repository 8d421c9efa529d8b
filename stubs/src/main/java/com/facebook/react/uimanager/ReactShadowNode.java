/*
 * Stand-in for React Native's host (com.facebook.react, 0.61 API): the served React Native builds
 * are far older than the API the app calls, and no JS engine runs here. Only the members the app
 * calls; the root view stays empty and back goes straight to the activity.
 */
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
