/*
 * Produces one ball radius per call, counting steps down from totalTimes and easing the radius
 * toward destOriginal.
 */
package com.eltator.ui.animator.vortexanim.animout;

public class ShrunkBallRadius {
    private int orginalRadius;
    private int destOriginal;
    private int totalTimes;
    private int restTimes;
    public ShrunkBallRadius(int orginalRadius, int destOriginal, int totalTimes){
        this.orginalRadius=orginalRadius;
        this.destOriginal=destOriginal;
        this.totalTimes=totalTimes;
        this.restTimes=totalTimes;
    }
    // Radius shrinks quadratically from orginalRadius towards destOriginal as restTimes runs down
    public int nextBallRadius(){
        // Decremented before use, so the first call already uses totalTimes-1.
        restTimes--;
        // When the target is not smaller, nothing shrinks and every call returns destOriginal.
        if(destOriginal>=orginalRadius){
            return destOriginal;
        }else if(restTimes>0){
            // Multiplies before dividing so integer math keeps precision: original 20, dest 4,
            // total 10, restTimes 5 gives 4+16*25/100 = 8.
            return destOriginal+(orginalRadius-destOriginal)*restTimes*restTimes/totalTimes/totalTimes;
        }else {
            return destOriginal;
        }

    }
}
