/*
 * Marker type that StateLayout.setEmptyView accepts for the empty state.
 */
package com.eltator.view.state.view;

public interface EmptyView extends StateView {
}
