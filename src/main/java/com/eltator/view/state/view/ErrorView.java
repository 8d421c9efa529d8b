/*
 * Marker type that StateLayout.setErrorView accepts for the error state.
 */
package com.eltator.view.state.view;

public interface ErrorView extends StateView {
}
