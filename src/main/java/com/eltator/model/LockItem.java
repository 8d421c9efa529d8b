/*
 * Models a timed lock whose remaining time is computed from TimeSyncUtil's clock. Before
 * activation the remaining time is countDownTime minus timing; activate() turns countDownTime into
 * an absolute deadline, and lastLimitTime can cap the result. isValid applies expiry rules only
 * when lockStatus is 0.
 */
package com.eltator.model;

import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.TimeSyncUtil;

import java.io.Serializable;

public class LockItem implements Serializable {
    public long timing = 0;
    public String url;
    public String lockType;
    public long countDownTime = 0;
    public int lockStatus;
    public long lastLimitTime = 0;
    public int activateStatus = 0;

    public long getCountDown() {

        long nowTime = TimeSyncUtil.getCurrentTimeLong();
        long lastLimitTime = this.lastLimitTime > 0 ? (this.lastLimitTime - nowTime) : 0;
        // Example: timing 1000 and countDownTime 61000 give 60000 before activation; activate() at
        // now 5000 sets countDownTime to 65000, again 60000 left. A lastLimitTime of now+30000
        // yields 30000, which is not above 60000, so it is returned.
        long countDown = activateStatus == 1 ? (countDownTime - nowTime) : (countDownTime - timing);
        if (lastLimitTime > 0 && lastLimitTime <= countDown) {
            return lastLimitTime;
        }
        return countDown;
    }

    public void activate() {
        long now = TimeSyncUtil.getCurrentTimeLong();
        this.activateStatus = 1;
        this.countDownTime = this.countDownTime - this.timing + now;
    }

    public boolean isActivated() {
        return activateStatus == 1;
    }

    public boolean isValid() {

        if (StringUtils.isBlank(lockType)) {
            return false;
        }

        // Any nonzero lockStatus skips these checks and counts as valid.
        if (lockStatus == 0) {
            long now = TimeSyncUtil.getCurrentTimeLong();

            if (this.lastLimitTime > 0 && this.lastLimitTime < now) {
                return false;
            }

            if (this.timing == 0 || this.countDownTime == 0) {
                return false;
            }

            if (activateStatus != 1) {
                return true;
            } else {
                return now < countDownTime;
            }
        }

        return true;
    }
}
