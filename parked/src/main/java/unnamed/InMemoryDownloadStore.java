/*
 * Keeps download models and their per-download task lists in two SparseArrays keyed by download
 * id, each guarded by locking on its own array. Tasks are appended by addTask, have their offsets
 * updated by index and are copied out by getTasks; models are inserted or replaced by updateModel
 * and dropped when onTaskFinished fires. The other lifecycle callbacks do nothing, and snapshot
 * returns a batch that ignores every change and iterates no models.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InMemoryDownloadStore implements DownloadStore {
    /**
     * Models by download id; every access locks this array, separately from taskLists.
     */
    public final SparseArray<DownloadModel> pendingModels = new SparseArray<>();
    /**
     * Task lists by download id; every access locks this array, so a model and its tasks are
     * changed under different locks.
     */
    public final SparseArray<List<DownloadTask>> taskLists = new SparseArray<>();

    public InMemoryDownloadStore() {
    }

    @Override
    public void addTask(DownloadTask downloadTask) {
        int key = downloadTask.getDownloadId();
        synchronized(this.taskLists) {
            // The first task for an id creates its list; duplicates are not checked, so adding the
            // same task twice lists it twice.
            List<DownloadTask> modelTasks = this.taskLists.get(key);
            if (modelTasks == null) {
                modelTasks = new ArrayList<>();
                this.taskLists.put(key, modelTasks);
            }

            modelTasks.add(downloadTask);
        }
    }

    @Override
    public void updateTaskProgress(int modelId, int taskId, long sofarBytes) {
        synchronized(this.taskLists) {
            List<DownloadTask> taskList = this.taskLists.get(modelId);
            if (taskList != null) {
               // Only the first task whose index matches gets the new offset; an unknown model id
               // or index is ignored.
               for (DownloadTask task : taskList) {
                   if (task.getIndex() == taskId) {
                       task.setCurrentOffset(sofarBytes);
                       return;
                   }
               }
            }
        }
    }

    @Override
    public void onTaskStart(int downloadId) {
    }

    @Override
    public void onTaskConnected(int downloadId, long total, String etag, String filename) {
    }

    @Override
    public void onTaskRetry(int downloadId, long finalTotal) {
    }

    @Override
    public void onTaskBlockChanged(int downloadId, int newBlockCount) {
    }

    @Override
    public void onTaskHeader(int downloadId, String etag, long finalTotal, long sofar, int blockCount) {
    }

    @Override
    public void onTaskFinished(int downloadId, long sofar) {
        // Only the model is removed; its task list stays until removeTasks is called.
        this.remove(downloadId);
    }

    @Override
    public void onTaskFailed(int downloadId, Throwable throwable, long sofar) {
    }

    @Override
    public void onTaskPending(int downloadId, long total) {
    }

    @Override
    public void onTaskPaused(int downloadId) {
    }

    @Override
    public void onTaskError(int downloadId, Throwable throwable) {
    }

    @Override
    public List<DownloadTask> getTasks(int downloadId) {
        List<DownloadTask> list = new ArrayList<>();
        List<DownloadTask> value;
        // Returns a new list, so callers can change it without touching the stored one; an unknown
        // id yields an empty list.
        synchronized (taskLists) {
            value = taskLists.get(downloadId);
        }
        if (value != null) {
           list.addAll(value);
        }
        return list;
    }

    @Override
    public void updateModel(DownloadModel downloadModel) {
        if (downloadModel == null) {
            Logger2.warn(this, "update but model == null!");
        } else if (this.findModel(downloadModel.getId()) != null) {
            synchronized(this.pendingModels) {
                this.pendingModels.remove(downloadModel.getId());
                this.pendingModels.put(downloadModel.getId(), downloadModel);
            }
        } else {
            this.insertModel(downloadModel);
        }

    }

    public void insertModel(DownloadModel downloadModel) {
        synchronized(this.pendingModels) {
            this.pendingModels.put(downloadModel.getId(), downloadModel);
        }
    }

    @Override
    public DownloadModel findModel(int downloadId) {
        synchronized(this.pendingModels) {
            return this.pendingModels.get(downloadId);
        }
    }

    @Override
    public boolean remove(int downloadId) {
        synchronized(this.pendingModels) {
            this.pendingModels.remove(downloadId);
            // Reports true whether or not the id was present.
            return true;
        }
    }

    @Override
    public void removeTasks(int modelId) {
        synchronized(this.taskLists) {
            this.taskLists.remove(modelId);
        }
    }

    @Override
    public void clear() {
        // Clears models only; task lists are kept.
        synchronized(this.pendingModels) {
            this.pendingModels.clear();
        }
    }

    /**
     * A fresh empty batch on every call, whose callbacks do nothing and whose iterator yields no
     * models.
     */
    @Override
    public DownloadStore.StoreBatch snapshot() {
        return new EmptyStoreBatch();
    }

    public class EmptyStoreBatch implements DownloadStore.StoreBatch {
        public EmptyStoreBatch() {
        }

        @Override
        public void onAdd(DownloadModel item) {
        }

        @Override
        public void onUpdate(DownloadModel item) {
        }

        @Override
        public void onChange(int downloadId, DownloadModel newModel) {
        }

        @Override
        public void onClose() {
        }

        @Override
        public Iterator<DownloadModel> iterator() {
            return new EmptyModelIterator();
        }
    }

    public class EmptyModelIterator implements Iterator<DownloadModel> {
        public EmptyModelIterator() {
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public DownloadModel next() {
            // hasNext always returns false, so iteration never reaches this; a direct call returns
            // null.
            return null;
        }

        @Override
        public void remove() {
        }
    }
}
