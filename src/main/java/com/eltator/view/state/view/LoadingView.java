/*
 * Marker type that StateLayout.setLoadingView accepts for the loading state.
 */
package com.eltator.view.state.view;

public interface LoadingView extends StateView {
}
