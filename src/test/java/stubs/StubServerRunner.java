/*
 * Wires the JVM-wide stub server into Robolectric runs: the constructor publishes the server's
 * address, the class-loader setting shares a single server with the sandbox, and each test method
 * starts from a reset state.
 */
package stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests against the stub server: starts the JVM's one StubServer on a free
 * port and sets the system property esc.server to it before any app class is loaded, and resets
 * the server's state before each test. The package stubs is shared with the sandbox, so a test
 * reaches the same server through {@code StubServer.get()}.
 *
 * <pre>
 * &#64;RunWith(StubServerRunner.class)
 * public class MyTest {
 *     &#64;Test public void x() { StubServer.get().setWinner("GALA2019", "DE"); ... }
 * }
 * </pre>
 */
public class StubServerRunner extends RobolectricTestRunner {

    public StubServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The property is set once the super constructor has run, but before any test loads the
        // app classes that read it.
        System.setProperty("esc.server", StubServer.get().baseUri());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Leaving stubs. to the parent class loader gives the sandbox the same StubServer class,
        // and so the same instance, as this runner.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .build();
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        // The reset comes first, so files or winners changed by the previous test never reach this
        // one.
        StubServer.get().reset();
        super.runChild(method, notifier);
    }
}
