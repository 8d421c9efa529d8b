/*
 * Holds a thread-safe set of keys: has, put, remove, clear and size each lock on the cache
 * instance around a single HashSet. Capacity and max capacity sit in volatile fields with getters
 * and setters. The constructor rejects values below -1, which marks no limit, while the setters
 * store any value they are given.
 */
package com.eltator.util;

import java.util.HashSet;

public final class MemoryCache<T> {
    
    public interface IRecycleInterface {
        public abstract void recycle();
    }
    
    public static final int CAPACITY_INFINITY = -1;    //无穷大
    public static final int CAPACITY_DEFAULT = 200;    //默认缓存大小
    public static final int MAX_CAPACITY_INFINITY = -1;    //最大缓存无穷大
    public static final int MAX_CAPACITY_DEFAULT = 200;    //默认最大缓存大小
    
    private volatile boolean mAllowUpdate;    // 是否允许更新
    private volatile int mCapacity;            // 缓存容量
    private volatile int mMaxCapacity;            // 缓存最大容量
    private final HashSet<T> mKeySet;        // 存储KEY
    
    public MemoryCache() {
        this(CAPACITY_DEFAULT, MAX_CAPACITY_DEFAULT);
    }
    
    /**
     * For example, (200, 200) and (-1, 0) are accepted and (-2, 200) throws
     * IllegalArgumentException; allow-update starts out false.
     */
    public MemoryCache(int capacity, int maxcapacity) {
        super();
        if (capacity < CAPACITY_INFINITY
                || maxcapacity < MAX_CAPACITY_INFINITY) {
            throw new IllegalArgumentException("MemoryCache：构造函数参数错误");
        }
        
        mKeySet = new HashSet<T>();
        mCapacity = capacity;
        mMaxCapacity = maxcapacity;
        mAllowUpdate = false;
    }
    
    /**
     * 设置是否允许更新
     *
     * @param allowUpdate 是否允许更新
     */
    public void allowUpdate(boolean allowUpdate) {
        // This is not synchronized; the volatile field alone makes the new value visible to other
        // threads.
        mAllowUpdate = allowUpdate;
    }
    
    /**
     * 清理所有数据
     */
    public synchronized void clear() {
        mKeySet.clear();
    }
    
    /**
     * 获取缓存容量
     *
     * @return 缓存容量
     */
    public int getCapacity() {
        return mCapacity;
    }
    
    /**
     * 获取最大缓存容量
     *
     * @return 最大缓存容量
     */
    public int getMaxCapacity() {
        return mMaxCapacity;
    }
    
    /**
     * 查询是否存在
     */
    public synchronized boolean has(T key) {
        return mKeySet.contains(key);
    }
    
    /**
     * 添加一个数据
     *
     * @param key 数据对象
     */
    public synchronized void put(T key) {
        // Null keys are dropped silently, and a key that is already present leaves the set
        // unchanged.
        if (key == null) {
            return;
        }
        
        if (!mKeySet.contains(key)) {
            mKeySet.add(key);
        }
    }
    
    /**
     * 移除一数据
     */
    public synchronized void remove(T key) {
        // Removing a key that is not present does nothing.
        if (mKeySet.contains(key)) {
            mKeySet.remove(key);
        }
    }
    
    /**
     * 设置缓存容量
     *
     * @param capacity 缓存容量
     */
    public void setCapacity(int capacity) {
        // Unlike the constructor, this applies no range check, so values below -1 are kept.
        mCapacity = capacity;
    }
    
    /**
     * 设置最大缓存容量
     *
     * @param maxCapacity 最大缓存容量
     */
    public void setMaxCapacity(int maxCapacity) {
        mMaxCapacity = maxCapacity;
    }
    
    /**
     * 当前缓存的数据数量
     */
    public synchronized int size() {
        return mKeySet.size();
    }
}
