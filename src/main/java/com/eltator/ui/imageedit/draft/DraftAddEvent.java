package com.eltator.ui.imageedit.draft;

/**
 * Posted on the EventBus when a draft has been saved, so the home screen shows the drafts.
 */
public class DraftAddEvent {
}
