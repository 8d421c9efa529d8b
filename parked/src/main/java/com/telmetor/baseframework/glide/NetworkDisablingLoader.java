/*
 * A Glide stream model loader for any model type T that ignores the requested width and height and
 * hands each model to a new NetworkDisablingFetcher.
 */
package com.telmetor.baseframework.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

//通过利用类型参数告诉Glide这个自定义的ModelLoader 将处理类型为T的任意model对象。

public class NetworkDisablingLoader<T> implements StreamModelLoader<T> {

	@Override
	public DataFetcher<InputStream> getResourceFetcher(final T model, int width, int height) {
		// 返回一个无论用户传入的实际是什么对象都可以处理的NetworkDisablingFetcher的一个实例
		return new NetworkDisablingFetcher(model);
	}
}
