package com.eltator.ui.home;

import android.widget.EditText;

/**
 * Callbacks for a clearable EditText: clear, text change and editor done.
 */
public interface OnClearableEditTextEventListener {
	/**
	 * Event triggered when clear button is pressed
	 */
	public void onClear();
	
	/**
	 * Event triggered when user enter text into the EditText
	 */
	public void onTextChanged(String query);
	
	/**
	 * Event triggered when the editor action is done
	 */
	public void onActionDone(EditText ev);
}
