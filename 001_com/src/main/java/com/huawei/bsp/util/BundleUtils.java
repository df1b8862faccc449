package com.huawei.bsp.util;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.gemini.blueprint.util.BundleDelegatingClassLoader;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * regular methods on Bundles.
 */
@SuppressWarnings("unchecked")
public class BundleUtils {

    /**
     * 
     * bundle's class loader builder with optimized load order.
     * To limit the creation of {@code BundleDelegatingClassLoader}.
     *
     */
    private static final class BundleClassLoader {
        // can not set to final
        /**
         * final class loader.
         */
        private ClassLoader classLoader = null;
        /**
         * bundles in {@code classLoader}.
         */
        private Collection<Bundle> bundles = new LinkedHashSet<Bundle>();

        /**
         * 
         * @param bundle first bundle to combine with.
         */
        public BundleClassLoader(Bundle bundle) {
            // A null first bundle leaves the loader null, so getClassLoader returns null.
            addBundle(bundle);
        }

        /**
         * return combined classloader.
         * if the first bundle is null which inputed by {@code constructor}, will be <code>null</code>.
         * @return {@linkplain BundleDelegatingClassLoader} instance or <code>null</code>
         */
        public final ClassLoader getClassLoader() {
            return classLoader;
        }

        /**
         * combile classloader with optimize.
         * @param bundle
         */
        public synchronized void addBundle(Bundle bundle) {
            // Skipping duplicates keeps each bundle in the delegation chain once.
            if (bundle == null || bundles.contains(bundle)) {
                return;
            }
            // Each new bundle wraps the previous loader as parent, so earlier bundles stay ahead
            // of later ones in lookup order.
            classLoader = BundleDelegatingClassLoader.createBundleClassLoaderFor(bundle, classLoader);
            bundles.add(bundle);
        }

        /**
         * re create class loader.
         */
        private void refresh() {
            // The chain cannot drop a middle link, so it is rebuilt from scratch in the original
            // insertion order.
            this.classLoader = null;
            // copy an array to avoid {@linkplain java.util.ConcurrentModificationException}
            final Bundle[] backup = bundles.toArray(new Bundle[0]);
            // Cleared first because addBundle skips bundles already in the set.
            bundles.clear();
            for (Bundle b : backup) {
                addBundle(b);
            }
        }

        /**
         * remove bundle from the combine class loader.
         * @param bundle
         */
        public synchronized void removeBundle(Bundle bundle) {
            // Only rebuilds when the bundle was actually part of this loader.
            if (bundles.remove(bundle)) {
                refresh();
            }
        }
    }

    /**
     * combined classloaders by their first bundle.
     */
    private static Map<Bundle, BundleClassLoader> clMap = new ConcurrentHashMap<Bundle, BundleClassLoader>();

    /**
     * utility.
     */
    private BundleUtils() {
    }

    /**
     * remove bundle from the combined class loader.
     * @param bundle the bundle to remove
     */
    public static final void removeBundleClassLoader(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Locks the same monitor as combineClassLoader so a loader cannot be created while removal
        // walks the map.
        synchronized (clMap) {
            // Drops the loader keyed by this bundle, then removes the bundle from loaders where it
            // was merely added.
            clMap.remove(bundle);
            for (Bundle b : clMap.keySet()) {
                final BundleClassLoader bcl = clMap.get(b);
                bcl.removeBundle(bundle);
            }
        }
    }

    /**
     * bundles combined class loader.
     * @param first the first bundle as input. may be <code>null</code>, will return a
     * thread's context class loader.
     * if null will return a {@linkplain ClassLoader}, others will return {@linkplain BundleDelegatingClassLoader}.
     * @param bundles bundles to add {@code class loading} repositories.
     * @return the combined class loader
     */
    public static final ClassLoader combineClassLoader(Bundle first, Bundle... bundles) {
        if (first == null) {
            // No bundle to combine, so the caller gets the thread's context loader, which may be
            // null.
            return Thread.currentThread().getContextClassLoader();
        }
        BundleClassLoader cl = null;
        synchronized (clMap) {
            cl = clMap.get(first);
            if (cl == null) {
                // Loaders are cached per first bundle, so later calls with the same first bundle
                // extend the same chain.
                cl = new BundleClassLoader(first);
                clMap.put(first, cl);
            }
        }
        // Runs outside the map lock; each addBundle synchronizes on its own loader instead.
        for (Bundle b : bundles) {
            cl.addBundle(b);
        }
        // The returned loader reflects bundles added up to now; later additions or removals
        // replace it with a new one rather than change it.
        return cl.getClassLoader();
    }

    /**
     * combile bundle of {@code clazz} to {@code first}.
     * @param first the first bundle, the first of the delegating parents
     * @param clazz the class which located in the second bundle.
     * @return a combined, optimized class loader.
     */
    public static final ClassLoader combineClassLoader(Bundle first, Class<?> clazz) {
        Bundle bundle = getBundle(clazz);
        // A class outside any bundle yields null, which addBundle ignores, so only first's loader
        // is returned.
        return combineClassLoader(first, bundle);
    }

    /**
     * a simple OSGi service locator.
     *
     * @param <T> the return class type
     * @param clazz the {@code Class<T>}, which is registed to OSGi.
     * @return <code>null</code> or the instance of {@code T} which registered to OSGi service.
     */
    public static final <T> T getOSGiService(Class<T> clazz) {
        Bundle b = BundleUtils.getBundle(clazz);
        if (b == null) {
            return null;
        }
        BundleContext bc = b.getBundleContext();
        if (bc == null) {
            return null;
        }
        // Looks up by class name, so the first matching registration is used and service get
        // counts are never released here.
        ServiceReference sr = bc.getServiceReference(clazz.getName());
        if (sr == null) {
            return null;
        }
        T obj = (T) bc.getService(sr);
        return obj;
    }

    /**
     * class loader of the bundle with optimzied parent loader impl.
     * @param bundle the bundle to get loader.
     * @return the bundle's class loader.
     */
    public static final ClassLoader newClassLoader(Bundle bundle) {
        // No extra bundles, so this gives the cached loader for the bundle alone, or context
        // loader when null.
        return combineClassLoader(bundle);
    }

    /**
     * find an entry in the bundle.
     * @param bundle the bundle to search
     * @param path the entry path
     * @return the entry, or <code>null</code>.
     */
    public static URL getEntry(Bundle bundle, String path) {
        return bundle.getEntry(path);
    }

    /**
     * class location.
     * @see java.security.ProtectionDomain#getCodeSource()
     * @param clazz the class to locate
     * @return the location of the class's code source.
     */
    public static final URL classLocation(Class<?> clazz) {
        // Code source may be null for bootstrap or generated classes, which throws
        // NullPointerException.
        return clazz.getProtectionDomain().getCodeSource().getLocation();
    }

    /**
     * interface to {@linkplain FrameworkUtil#getBundle(java.lang.Class)}.
     * @param clazz the class loaded in current class loader
     * @return the bundel belongs to.
     */
    public static final Bundle getBundle(Class<?> clazz) {
        return FrameworkUtil.getBundle(clazz);
    }

    /**
     * 
     * changes the thread's context class loader: {@code new ContextHelper} sets the new one,
     * {@linkplain #restore()} resets it to the previous one.
     */
    public static final class ContextHelper {
        /**
         * context class loader saved for {@link #restore()}.
         */
        private final ClassLoader saveCl;

        /**
         * 
         * @param newCl the new context class loader.
         */
        public ContextHelper(ClassLoader newCl) {
            assert newCl != null;
            // Saved before switching so restore can put back the exact previous loader.
            saveCl = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(newCl);
        }

        /**
         * restore context.
         */
        public final void restore() {
            // A null previous loader is not restored, so the new loader stays set in that case.
            if (saveCl == null) {
                return;
            }
            Thread.currentThread().setContextClassLoader(saveCl);
        }
    }

    /**
     * factory method for switching the context class loader.
     * @param newCl the class loader will set to.
     * @return ContextHelper which can restore the previous context class loader.
     */
    public static final ContextHelper newContextHelper(ClassLoader newCl) {
        return new ContextHelper(newCl);
    }
}
