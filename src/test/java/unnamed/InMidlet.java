/*
 * Makes JUnit run each test inside one MicroEmulator host. The first test starts the host and
 * waits until the MIDlet has a current displayable. Every test method is then invoked on a copy of
 * its class loaded by the MIDlet's class loader, so the statics it touches are the ones the
 * running game uses.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs each test method inside the game's host: MicroEmulator (Headless, record stores in memory)
 * starts selvatro.game.ClientMIDlet once, and the test class is loaded again through the MIDlet's
 * class loader, so the test works on the live game's classes.
 */
public final class InMidlet extends BlockJUnit4ClassRunner {
    private static ClassLoader midletLoader;

    public InMidlet(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The method is synchronized, so only one host thread is ever started, and the loader it finds
     * is kept for every later test.
     */
    private static synchronized ClassLoader midletLoader() throws InterruptedException {
        if (midletLoader == null) {
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"selvatro.game.ClientMIDlet"});
                }
            });
            // As a daemon thread, the emulator does not keep the JVM alive once the tests end.
            host.setDaemon(true);
            host.start();
            // Polls up to 600 times, 50 ms apart (about 30 seconds). The loader is taken only once
            // a displayable is current, which means the MIDlet has started.
            for (int i = 0; i < 600 && midletLoader == null; i++) {
                MIDletAccess access = MIDletBridge.getMIDletAccess();
                if (access != null && access.getDisplayAccess() != null
                        && access.getDisplayAccess().getCurrent() != null) {
                    midletLoader = access.midlet.getClass().getClassLoader();
                } else {
                    Thread.sleep(50);
                }
            }
            if (midletLoader == null) {
                throw new IllegalStateException("the MIDlet did not start");
            }
        }
        return midletLoader;
    }

    @Override
    protected Statement methodInvoker(final FrameworkMethod method, Object test) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // The instance JUnit built is not used. A new one is made from the MIDlet-loaded
                // class for each method, so that its references to game classes resolve to the
                // host's copies.
                Class<?> inMidlet = midletLoader().loadClass(getTestClass().getName());
                try {
                    inMidlet.getMethod(method.getName()).invoke(inMidlet.getDeclaredConstructor().newInstance());
                } catch (InvocationTargetException e) {
                    // Unwrapping the reflection wrapper lets JUnit report the test's own assertion
                    // failure or exception.
                    throw e.getCause();
                }
            }
        };
    }
}
