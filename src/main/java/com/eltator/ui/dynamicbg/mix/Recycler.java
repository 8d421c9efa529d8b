/*
 * Pools reusable objects in a separate FIFO queue for each int type: put adds to that type's queue
 * and poll takes from it.
 */
package com.eltator.ui.dynamicbg.mix;

import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingQueue;

public class Recycler<T> {

    private SparseArray<LinkedBlockingQueue<T>> datas = new SparseArray<>();

    public void clear(){
        datas.clear();
    }

    public T poll(int type){
        if(datas.indexOfKey(type) >= 0)
            return datas.get(type)
                    .poll();
        // Null is also returned when the type's queue exists but is empty.
        return null;
    }

    public void put(int type, T data) {
        if(datas.indexOfKey(type) < 0)
            datas.append(type, new LinkedBlockingQueue<T>());
        datas.get(type).add(data);
    }

}
