/*
 * Marker type that StateLayout.setOtherView accepts for the other state.
 */
package com.eltator.view.state.view;

public interface OtherView extends StateView {
}
