/*
 * Picks one platform at class load and supplies defaults that depend on it: an Android variant
 * when android.os.Build is present with a nonzero SDK level, a Java 8 variant when
 * java.util.Optional exists, and a base platform otherwise. Each variant decides the default
 * callback executor, the converter and call-adapter factories, and whether and how interface
 * default methods are detected and invoked.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public class Platform {
    /**
     * Chosen once in static initialization; getPlatform always returns this same object.
     */
    public static final Platform platform = findPlatform();

    public Platform() {
    }

    /**
     * The Android check runs first, so a runtime with both Build and Optional gets Android; a zero
     * SDK_INT falls through to the Optional check.
     */
    public static Platform findPlatform() {
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new Android();
            }
        } catch (ClassNotFoundException ignored) {
        }
        try {
            Class.forName("java.util.Optional");
            return new J8();
        } catch (ClassNotFoundException ignored2) {
            return new Platform();
        }
    }

    public static Platform getPlatform() {
        return platform;
    }

    public List<? extends Converter.Factory> defaultConverterFactories() {
        return Collections.emptyList();
    }

    /**
     * Base platform: a given executor yields an ExecutorCallAdapter, otherwise the shared
     * DefaultCallAdapter.
     */
    public List<? extends CallAdapter.Factory> defaultCallAdapterFactories(@Nullable Executor callbackExecutor) {
        if (callbackExecutor != null) {
            return Collections.singletonList(new ExecutorCallAdapter(callbackExecutor));
        }
        return Collections.singletonList(DefaultCallAdapter.INSTANCE);
    }

    @Nullable
    public Executor defaultCallbackExecutor() {
        return null;
    }

    @Nullable
    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object proxy,
                                      @Nullable Object... args) throws Throwable {
        throw new UnsupportedOperationException();
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }

    public int defaultMethodFlag() {
        return 0;
    }

    public static class Android extends Platform {

        public Android() {
        }

        @Override
        public Executor defaultCallbackExecutor() {
            return new MainThreadExecutor();
        }

        @Override
        public List<? extends Converter.Factory> defaultConverterFactories() {
            // From API 24 (N) the DefaultConverter is offered; earlier levels get no default
            // converters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Collections.singletonList(DefaultConverter.INSTANCE);
            }
            return Collections.emptyList();
        }

        @Override
        public List<? extends CallAdapter.Factory> defaultCallAdapterFactories(@Nullable Executor callbackExecutor) {
            // Requires a callback executor; null ends in AssertionError. From API 24
            // ImmediateCallAdapter is listed before the executor adapter; below it only the
            // executor adapter is returned.
            if (callbackExecutor != null) {
                ExecutorCallAdapter executorCallAdapter = new ExecutorCallAdapter(callbackExecutor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return Arrays.asList(ImmediateCallAdapter.INSTANCE, executorCallAdapter);
                }
                return Collections.singletonList(executorCallAdapter);
            }
            throw new AssertionError();
        }

        @Override
        @IgnoreJRERequirement
        public boolean isDefaultMethod(Method method) {
            // Method.isDefault is only called from API 24, where it is available; earlier levels
            // report false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return false;
            }
            return method.isDefault();
        }

        @Override
        public int defaultMethodFlag() {
            // The flag is 1 from API 24 and 0 below, matching the cutoff in isDefaultMethod.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return 1;
            }
            return 0;
        }

        public static class MainThreadExecutor implements Executor {
            /**
             * Bound to the main looper, so every executed Runnable is posted to and runs on the
             * main thread.
             */
            public final Handler handler = new Handler(Looper.getMainLooper());

            public MainThreadExecutor() {
            }

            @Override
            public void execute(Runnable r) {
                this.handler.post(r);
            }
        }
    }

    @IgnoreJRERequirement
    public static class J8 extends Platform {
        public J8() {
        }

        @Override
        public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
                                          @Nullable Object... args) throws Throwable {
            // A privately constructed Lookup can invoke the interface's default implementation
            Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class.
                    getDeclaredConstructor(Class.class, int.class);
            // The Lookup constructor is not public, so it is opened by reflection; the built
            // lookup then binds the default method to the proxy via unreflectSpecial and calls it
            // with args.
            constructor.setAccessible(true);
            return constructor.newInstance(declaringClass, -1)
                    .unreflectSpecial(method, declaringClass)
                    .bindTo(object)
                    .invokeWithArguments(args);
        }

        @Override
        public List<? extends Converter.Factory> defaultConverterFactories() {
            return Collections.singletonList(DefaultConverter.INSTANCE);
        }

        @Override
        public List<? extends CallAdapter.Factory> defaultCallAdapterFactories(@Nullable Executor callbackExecutor) {
            // ImmediateCallAdapter always comes first; the second entry is the executor adapter
            // when an executor is given, else DefaultCallAdapter, and the returned list is
            // unmodifiable.
            List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>(2);
            callAdapterFactories.add(ImmediateCallAdapter.INSTANCE);
            if (callbackExecutor != null) {
                callAdapterFactories.add(new ExecutorCallAdapter(callbackExecutor));
            } else {
                callAdapterFactories.add(DefaultCallAdapter.INSTANCE);
            }
            return Collections.unmodifiableList(callAdapterFactories);
        }

        @Override
        public boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }

        @Override
        public int defaultMethodFlag() {
            return 1;
        }
    }
}
