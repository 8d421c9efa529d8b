package com.eltator.ui.home.tabs.adapter;

/**
 * Posted on the EventBus when a work in the feed has been liked.
 */
public class LikeEvent {
}
