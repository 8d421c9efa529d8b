/*
 * Declares one callback that is handed an Animator to start.
 */
package com.eltator.ui.animator;

import android.animation.Animator;

public interface AnimatorsResolvable {

    void startRegisterAnimator(Animator animator);
}
