/*
 * Applies one recommended edit from a current record to a target record, optionally after fetching
 * an asset in the background. When isNeedDownload is true, download() must run before
 * getDownloadedImage(), because it stores the Future that getDownloadedImage() later waits on.
 * operate() runs the before hook, the subclass's realOperate and the after hook, always in that
 * order. A subclass's realOperate can read the fetched asset through getDownloadedImage(). An
 * owning group is held only weakly, so the chain never keeps it alive.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.content.Context;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.menu.MenuFilterType;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class RecommendChain<IMAGE> {
    /**
     * Weak reference, so getGroup() returns null once the group has been collected or if addGroup
     * was never called.
     */
    private WeakReference<RecommendChainGroup> recommendChainGroupWeakReference;
    public String downloadUrl;
    public String characterId;
    public Context context;
    /**
     * Set only by download() and read by getDownloadedImage().
     */
    private Future<IMAGE> futureFile;

    public RecommendChain(Context context, String downloadUrl, String characterId) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.characterId = characterId;
    }

    public RecommendChain(Context context, String downloadUrl) {
        this(context, downloadUrl, null);
    }

    public void addGroup(RecommendChainGroup group) {
        recommendChainGroupWeakReference = new WeakReference<>(group);
    }

    /**
     * Hooks wrap realOperate; an exception from realOperate skips afterOperate.
     */
    public void operate(ImageEditRecord currentRecord, ImageEditRecord targetRecord, IImageEditView iImageEditView) throws Exception {
        beforeOperate(iImageEditView);
        realOperate(currentRecord, targetRecord);
        afterOperate(iImageEditView);
    }

    public void beforeOperate(IImageEditView iImageEditView) {
    }

    public abstract void realOperate(ImageEditRecord currentRecord, ImageEditRecord targetRecord) throws Exception;

    @MenuFilterType
    public abstract int getMenuFilterType();

    public void afterOperate(IImageEditView iImageEditView) {
    }

    public abstract boolean isNeedDownload();

    /**
     * With isNeedDownload false nothing is started and futureFile keeps its previous value.
     */
    public void download() {
        if (isNeedDownload()) {
            futureFile = realDownload(context, downloadUrl);
        }
    }

    /**
     * The default returns no Future, so subclasses that need a download override this.
     */
    public Future<IMAGE> realDownload(Context context, String downloadUrl) {
        return null;
    }

    /**
     * Blocks up to ten seconds; on failure, interruption or timeout it prints the trace and
     * returns null, so callers must treat null as "no asset".
     */
    public IMAGE getDownloadedImage() {
        if (isNeedDownload()) {
            try {
                return futureFile.get(10, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public RecommendChainGroup getGroup() {
        if (recommendChainGroupWeakReference != null) {
            return recommendChainGroupWeakReference.get();
        }
        return null;
    }

    public boolean isDownloaded() {
        return true;
    }

    public abstract String getSecondOpCode();

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Nullable
    public ImageEditRecord.Character findCharacter(String characterId, ImageEditRecord record) {
        return FpUtils.findFirst(record.getCharacters(), new Predicate<ImageEditRecord.Character>() {
            @Override
            public boolean test(ImageEditRecord.Character character) {
                return Objects.equals(characterId, character.getLabel());
            }
        }).orElse(null);
    }

}
