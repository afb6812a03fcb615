package standin.launch;

import org.junit.platform.launcher.LauncherInterceptor;

/** Runs the tests in the stand-in launcher's class loader, where the mixins are applied. */
public final class MixinInterceptor implements LauncherInterceptor {
    private final ClassLoader previous = Thread.currentThread().getContextClassLoader();

    public MixinInterceptor() throws Exception {
        Thread.currentThread().setContextClassLoader(Launch.boot(previous));
    }

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        return invocation.proceed();
    }

    @Override
    public void close() {
        Thread.currentThread().setContextClassLoader(previous);
    }
}
