// 桩：代替 desugar 运行时的 ThrowableExtension（无仓库提供）。
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
