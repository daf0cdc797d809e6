package com.obvotec.mileren.mileren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host, each test a fresh start of the app's process: what a process keeps in statics (the
 * app's database in the Realm stand-in, Picasso's singleton, the view-model factory, the file provider's roots) is
 * dropped before the application is created. And like Android, Retrofit delivers responses on the main thread:
 * Retrofit picks that from the VM's name, so the test runs under Android's VM name, once OkHttp has set up its
 * platform for this JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * The host VM's own name, read once when the class loads and put back after every test so code
     * outside the sandbox sees it again.
     */
    private static final String VM = System.getProperty("java.vm.name");
    private ClassLoader loader;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        loader = sandbox.getRobolectricClassLoader();
        // OkHttp picks its platform when this class initialises, so it is loaded and initialised
        // for the plain JVM before the VM name changes.
        Class.forName("okhttp3.internal.platform.Platform", true, loader);
        System.setProperty("java.vm.name", "Dalvik");
        // The Realm classes are reached through the sandbox loader, so these are the same classes
        // the app's code will use in this test.
        Class<?> builder = loader.loadClass("io.realm.RealmConfiguration$Builder");
        Object b = builder.getConstructor().newInstance();
        b = builder.getMethod("name", String.class).invoke(b, "V9");
        Object config = builder.getMethod("build").invoke(b);
        // The "V9" database file is deleted before super.beforeTest creates the application, so
        // every test starts with no stored data.
        loader.loadClass("io.realm.Realm").getMethod("deleteRealm", loader.loadClass("io.realm.RealmConfiguration")).invoke(null, config);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // while the test's main looper is still there (Picasso's class sets up a handler on it)
            Field picasso = loader.loadClass("com.squareup.picasso.Picasso").getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            // the view-model factory keeps the application it was first made with: view models would get that one
            Field factory = loader.loadClass("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory").getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            // and the file provider its first data folder
            Field fileRoots = loader.loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
            fileRoots.setAccessible(true);
            ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the run rather than letting state carry over into the
            // next test.
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
        // This is reset only after super.afterTest, so the whole teardown still runs under the
        // Android VM name.
        System.setProperty("java.vm.name", VM);
    }
}
