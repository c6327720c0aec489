// Stand-in for the core modelling program (not rebuilt): its preferences, read from the plug-in's preference store.
package com.obvelin.uml;

import com.obvelin.uml.common.diagrams.RouterType;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class UMLPreferences extends AbstractPreferenceInitializer {
	public static final String COMMIT = "commit.keepHistory";
	public static final String ROUTER = "wire.router";
	public static final String ORDERED_MAP = "association.orderedMap";
	public static final String UNORDERED_MAP = "association.unorderedMap";
	public static final String CAPTURE_CLASS = "dependency.class";
	public static final String CAPTURE_PACKAGE = "dependency.package";
	public static final String CAPTURE_COMPLETE_PACKAGE = "dependency.completePackage";
	public static final String CAPTURE_MEMBER_TYPE = "dependency.memberType";
	public static final String CAPTURE_INHERITANCE = "dependency.inheritance";
	public static final String CAPTURE_CLASS_REFERENCE = "dependency.classReference";
	public static final String CAPTURE_VARIABLE_TYPE = "dependency.variableType";
	public static final String CAPTURE_INVOKE = "dependency.invokeMethod";
	public static final String REVERSE_PROPERTY = "reverse.propertyDetection";
	public static final String REVERSE_COMPLETE_PACKAGE = "reverse.completePackage";
	public static final String SEQUENCE_NOTATION = "sequence.notation";
	public static final String TOOLBAR_ICONS = "sequence.toolbar.icons";
	public static final String TOOLBAR_TEXT = "sequence.toolbar.text";

	public static final String CLASSIC = "classic";
	public static final String MODERN = "modern";

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = store();
		store.setDefault(COMMIT, true);
		store.setDefault(ROUTER, RouterType.MANUAL);
		store.setDefault(ORDERED_MAP, "java.util.TreeMap");
		store.setDefault(UNORDERED_MAP, "java.util.HashMap");
		store.setDefault(CAPTURE_CLASS, true);
		store.setDefault(CAPTURE_PACKAGE, true);
		store.setDefault(CAPTURE_COMPLETE_PACKAGE, false);
		store.setDefault(CAPTURE_MEMBER_TYPE, true);
		store.setDefault(CAPTURE_INHERITANCE, true);
		store.setDefault(CAPTURE_CLASS_REFERENCE, true);
		store.setDefault(CAPTURE_VARIABLE_TYPE, true);
		store.setDefault(CAPTURE_INVOKE, true);
		store.setDefault(REVERSE_PROPERTY, true);
		store.setDefault(REVERSE_COMPLETE_PACKAGE, false);
		store.setDefault(SEQUENCE_NOTATION, CLASSIC);
		store.setDefault(TOOLBAR_ICONS, true);
		store.setDefault(TOOLBAR_TEXT, true);
	}

	public static IPreferenceStore store() {
		return UMLPlugin.getDefault().getPreferenceStore();
	}

	public static boolean getCommitOption() {
		return store().getBoolean(COMMIT);
	}

	public static boolean getCommitPreference() {
		return getCommitOption();
	}

	public static RouterType getDefaultRouterType() {
		return RouterType.get(store().getInt(ROUTER));
	}

	public static String getOrderedMapType() {
		return store().getString(ORDERED_MAP);
	}

	public static String getUnorderedMapType() {
		return store().getString(UNORDERED_MAP);
	}

	public static boolean isCaptureClassDependency() {
		return store().getBoolean(CAPTURE_CLASS);
	}

	public static boolean isCapturePackageDependency() {
		return store().getBoolean(CAPTURE_PACKAGE);
	}

	public static boolean isCaptureCompletePackageDependency() {
		return store().getBoolean(CAPTURE_COMPLETE_PACKAGE);
	}

	public static boolean isCaptureMemberTypeDependency() {
		return store().getBoolean(CAPTURE_MEMBER_TYPE);
	}

	public static boolean isCaptureInheritance() {
		return store().getBoolean(CAPTURE_INHERITANCE);
	}

	public static boolean isCaptureClassReference() {
		return store().getBoolean(CAPTURE_CLASS_REFERENCE);
	}

	public static boolean isCaptureVariableTypeAccess() {
		return store().getBoolean(CAPTURE_VARIABLE_TYPE);
	}

	public static boolean isCaptureInvokeMethod() {
		return store().getBoolean(CAPTURE_INVOKE);
	}

	public static boolean isReversePropertyDetection() {
		return store().getBoolean(REVERSE_PROPERTY);
	}

	public static boolean isReverseCaptureCompletePackageDependency() {
		return store().getBoolean(REVERSE_COMPLETE_PACKAGE);
	}

	public static boolean isClassicNotation() {
		return CLASSIC.equals(store().getString(SEQUENCE_NOTATION));
	}

	public static boolean isModernNotation() {
		return MODERN.equals(store().getString(SEQUENCE_NOTATION));
	}

	public static boolean isShowToolbarIcons() {
		return store().getBoolean(TOOLBAR_ICONS);
	}

	public static boolean isShowToolbarText() {
		return store().getBoolean(TOOLBAR_TEXT);
	}
}
