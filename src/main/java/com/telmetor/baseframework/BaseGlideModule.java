/*
 * Configures the app-wide Glide instance. Every request defaults to RGB_565 decoding. The memory
 * cache and bitmap pool are sized at 1.2 times what Glide's MemorySizeCalculator derives for the
 * device, and disk caching is capped at 100 MB in the app's internal cache directory. Glide calls
 * applyOptions while building its singleton and calls registerComponents afterwards, which passes
 * the registry to GlideProgressSupport.
 */
package com.telmetor.baseframework;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.telmetor.baseframework.glide.GlideProgressSupport;
import com.telmetor.baseframework.utils.Utils;

/**
 * 配置Glide，例如缓存目录，尺寸，内存占用等
 */

@GlideModule
public class BaseGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置图片格式的优先级为低质量，同样为了节省内存
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // Multiplying by 1.2 gives a double and the cast truncates it. For example, a computed
        // size of 20,000,001 bytes becomes 24,000,001.2 and then 24,000,001.
        int customMemoryCacheSize = (int) (1.2 * memoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * bitmapPoolSize);
        Utils.sysout("++++++BaseGlideModule.customMemoryCacheSize : " + customMemoryCacheSize);
        Utils.sysout("++++++BaseGlideModule.customBitmapPoolSize : " + customBitmapPoolSize);
        //自定义内存和图片池大小
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        //自定义磁盘缓存100M磁盘缓存大小
        int diskCacheSizeBytes = 1024 * 1024 * 100;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSizeBytes));
    }

    /**
     * Returning false stops Glide from scanning the manifest for GlideModule metadata entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The second argument is passed as null.
        GlideProgressSupport.init(registry, null);
    }
}
