/*
 * Bundle activator for the standard edition. It holds the single plugin object and, when started,
 * checks the license and prepares the resource change listener. It also reads and writes the
 * architect settings in its preference store, each under its own key. The default primitive is
 * resolved to a project type, falling back from the stored value to the store's default value.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.common.license.LicenseManager;
import com.obvelin.uml.support.ExtensionCategory;
import com.obvelin.uml.support.LicenseFeatures;
import com.obvelin.uml.support.ProjectTypeRegistry;

import java.net.URL;

import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class UMLStandardPlugin extends AbstractUIPlugin {
    /**
     * Set by the constructor and null until the framework creates the plugin, so the static
     * helpers below need the plugin to be constructed first.
     */
    private static UMLStandardPlugin instance;

    public UMLStandardPlugin() {
        // A second construction fails this assertion, so only one plugin object is ever
        // registered.
        Assert.isTrue(instance == null);
        instance = this;
    }

    // Return the singleton plugin instance.
    public static UMLStandardPlugin getDefault() {
        return instance;
    }

    public static URL getRootUrl() {
        return getEntryUrl("/");
    }

    public static URL getEntryUrl(String entryPoint) {
        // Bundle.getEntry returns null when no entry exists at that path, so callers must handle a
        // null URL.
        return getDefault().getBundle().getEntry(entryPoint);
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        //check if valid license.
        LicenseManager.canStartPlugin(LicenseFeatures.STANDARD, 3);
        // Runs after the license check and creates the shared listener held by EUML2StdEdition, so
        // it exists before any edition service is requested.
        EUML2StdEdition.ensureResourceChangeListener();
    }

    public String getDefaultPrimitive() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.DefaultPrimitive");
    }

    public void setDefaultPrimitive(String name) {
        getPreferenceStore().setValue(
                "com.obvelin.uml.architect.DefaultPrimitive", name);
    }

    /**
     * First tries the stored value, then the store's default value for the same key, and returns
     * null when neither names a known project type. For example, if the stored name is one the
     * registry does not know, the result is the project type named by the default value.
     */
    public ExtensionCategory getDefaultPrimitiveElement() {
        ExtensionCategory element = ProjectTypeRegistry
                .getProjectType(getPreferenceStore().getString(
                        "com.obvelin.uml.architect.DefaultPrimitive"));
        if (element != null) {
            return element;
        }
        element = ProjectTypeRegistry.getProjectType(getPreferenceStore()
                .getDefaultString("com.obvelin.uml.architect.DefaultPrimitive"));
        if (element != null) {
            return element;
        }
        return null;
    }

    public String getModelDir() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.ModelDir");
    }

    public void setModelDir(String modelDir) {
        getPreferenceStore().setValue("com.obvelin.uml.architect.ModelDir",
                modelDir);
    }

    public String getLibraryDir() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.LibraryDir");
    }

    public void setLibraryDir(String libraryDir) {
        getPreferenceStore().setValue("com.obvelin.uml.architect.LibraryDir",
        		libraryDir);
    }

    public String getProfileDir() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.ProfileDir");
    }

    public void setProfileDir(String profileDir) {
        getPreferenceStore().setValue("com.obvelin.uml.architect.ProfileDir",
                profileDir);
    }

    public String getTemplateDir() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.TemplateDir");
    }

    public void setTemplateDir(String templateDir) {
        getPreferenceStore().setValue("com.obvelin.uml.architect.TemplateDir",
                templateDir);
    }

    public String getDefaultUri() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.DefaultUri");
    }

    public String getDefaultText() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.DefaultText");
    }

    public String getDefaultVersion() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.DefaultVersion");
    }

    public String getDefaultPlatform() {
        return getPreferenceStore().getString(
                "com.obvelin.uml.architect.DefaultPlatform");
    }
}
