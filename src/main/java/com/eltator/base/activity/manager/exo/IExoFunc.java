package com.eltator.base.activity.manager.exo;

import com.eltator.video.ExoplayerManager;

/**
 * A screen whose video cards play through one ExoplayerManager; the cards find it through their
 * Context.
 */
public interface IExoFunc {
    ExoplayerManager getExoManager();
}
