package com.obvelin.uml.testhost;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Registered in META-INF/services: before JUnit discovers any test, starts Equinox (from the surefire classpath)
 * and makes the class loader of the bundle that owns target/test-classes the thread context class loader. JUnit
 * resolves surefire's class-name selectors through that loader, so test classes are defined by OSGi only: they can
 * use any Eclipse type anywhere, without a second copy on the application class path.
 */
public class EquinoxSessionListener implements LauncherSessionListener {
    private ClassLoader previous;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        if (!Boolean.parseBoolean(System.getProperty("equinox.tests", "true"))) return;
        try {
            EquinoxHost host = EquinoxHost.shared();
            String bsn = EquinoxHost.owningBundle(EquinoxSessionListener.class);
            ClassLoader osgi = host.bundleClassLoader(bsn);
            previous = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(osgi);
        } catch (Exception e) {
            throw new IllegalStateException("could not start Equinox for the tests", e);
        }
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        if (previous != null) Thread.currentThread().setContextClassLoader(previous);
        EquinoxHost.stopShared();
    }
}
