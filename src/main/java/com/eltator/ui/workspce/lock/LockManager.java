/*
 * Keeps a single shared table of feature locks keyed by lock type, and tells registered listeners
 * when a lock is released or its countdown tip changes. init puts a CHALLENGE entry in the table,
 * then adds each valid LockItem from a successful server reply, replacing entries of the same
 * type. A lock leaves the table through releaseLock, which is either called directly or called by
 * the once-per-second Timer when the item's countdown reaches zero or below. The host calls
 * onPause to stop the timer and onResume to restart the countdown for the current item.
 */
package com.eltator.ui.workspce.lock;

import android.content.Context;

import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.model.LockItem;
import com.eltator.model.LockState;
import com.eltator.model.LockStateModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 触发解锁有两种情况：
 *  1、相关动作产生后，调用releaseLock解锁该类型
 *  2、倒计时结束后触发。
 * 
 * 每种类型都是一一对应的关系，所以使用HashMap来存储。
 */
public class LockManager {
    public final static String TYPE_CHALLENGE = "CHALLENGE";
    public final static String TYPE_SIGN = "SIGN";
    public final static String TYPE_ERASER = "ERASER";
    public final static String TYPE_CHANGBG = "changeBg";
    /**
     * volatile so that the double-checked locking in getInstance never returns a partly
     * constructed instance.
     */
    private static volatile LockManager mInstance = null;

    /**
     * Holds one LockItem per lock type; putting a type again replaces the earlier item.
     */
    private HashMap<String, LockItem> mLocksMap = new HashMap<String, LockItem>();
    private LockItem mCurrentLockItem;

    private List<OnLockReleaseListener> mListeners;
    private Timer mLockTimer;

    private String desc;

    public String mData;

    private LockManager(){
        mLocksMap = new HashMap<String, LockItem>();
    }

    /**
     * The first, unsynchronized check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static LockManager getInstance(){
        if(mInstance == null){
            synchronized (LockManager.class){
                if(mInstance == null){
                    mInstance = new LockManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 初始化锁定状态信息
     */
    public void init(final Context context){
        // Clearing drops the locks of any earlier session; CHALLENGE is locked before the reply
        // arrives, and a server item of that type replaces this default.
        mLocksMap.clear();
        mLocksMap.put(TYPE_CHALLENGE,new LockItem());
        // The reply arrives later through the subscriber, and only a non-null reply whose
        // success() is true changes the table.
        RetrofitInstance.getInstance().baseService.
                getLockState().
                compose(RxUtil.<LockStateModel>applyScheduler()).
                subscribe(new VersaSubscriberAdapter<LockStateModel>(){
                    @Override
                    public void onNext(LockStateModel obj) {
                        if(obj != null && obj.success()){
                            initData(obj.result);
                        }
                    }
                });
    }

    private void initData(LockState state) {
        if(state == null){
            return;
        }

        this.desc = state.desc;
        for(LockItem item : state.list){
            if(item.isValid()){
                mLocksMap.put(item.lockType,item);
            }
        }
    }

    public void onPause(){
        endTimer();
    }

    public void onResume(){
        if(mCurrentLockItem != null){
            updateCountdownTip(mCurrentLockItem);
        }
    }

    /**
     * Clears the current item so that onResume will not restart its countdown. Then, for each
     * non-blank type, it removes the type and notifies listeners, even when the type was not in
     * the table. A null array returns at once.
     */
    public void releaseLock(String... lockTypes){
        if(lockTypes == null){
            return;
        }

        mCurrentLockItem = null;
        for(String t : lockTypes){
            if(!StringUtils.isBlank(t)){
                mLocksMap.remove(t);
                notifyListener(t);
            }
        }
    }

    /**
     * The list is created on first registration; adding the same listener twice makes it get each
     * callback twice.
     */
    public void registLockReleaseListener(OnLockReleaseListener l){
        if(mListeners == null){
            mListeners = new ArrayList<OnLockReleaseListener>();
        }

        mListeners.add(l);
    }

    /**
     * Removes every listener at once, not a single one; the list stays allocated, so later loops
     * run over an empty list.
     */
    public void unRegistLockReleaseListener(){
        if(mListeners != null){
            mListeners.clear();
        }
    }

    /**
     * An item already at or below zero starts no timer. Otherwise the task runs at once and then
     * every 1000 ms on the Timer's own thread, so listener callbacks arrive off the main thread.
     */
    private void startTimer(final LockItem item){
        if(item.getCountDown() <= 0){

            return;
        }

        mLockTimer = new Timer();
        mLockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mListeners == null){
                    return;
                }

                // Each tick reads getCountDown again, so the item itself supplies the remaining
                // time; at zero or below the task releases the item's type and cancels its own
                // timer.
                long t = item.getCountDown();
                if(t <= 0){
                    releaseLock(item.lockType);
                    endTimer();
                    return;
                }

                String tip = TimeUtils.getCountdown(t);
                for(OnLockReleaseListener l : mListeners){
                    l.onLockTipUpdate(item.lockType,tip);
                }
            }
        }, 0, 1000);
    }

    private void endTimer(){
        if(mLockTimer != null){
            mLockTimer.cancel();
        }
    }

    private void updateCountdownTip(LockItem item){
        if(mListeners == null){
            return;
        }

        // Cancelling before starting stops the old timer from ticking alongside the new one; with
        // no listener list, nothing is started.
        endTimer();
        startTimer(item);
    }

    public void notifyListener(String lockType){
        if (mListeners == null){
            return;
        }

        for(OnLockReleaseListener l : mListeners){
            l.onLockReleased(lockType);
        }
    }

    public interface OnLockReleaseListener{
        void onLockReleased(String lockType);
        void onLockTipUpdate(String lockType, String tip);
    }
}
