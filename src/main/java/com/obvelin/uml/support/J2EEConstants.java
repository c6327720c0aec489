/*
 * String keys for J2EE modelling data, all sharing the "j2ee." prefix and grouped by concern: the
 * deployment diagram, EAR and JAR packaging, WAR packaging and the server type. The interface
 * holds only constants, so callers refer to them by qualified name, and any class that implements
 * it can use them unqualified. Each literal carries the Eclipse $NON-NLS-1$ marker, which tells
 * the string externalization check that the value is a key and not text to translate.
 */
package com.obvelin.uml.support;

/**
 * Declares no methods; an implementing class inherits every constant below as its own name.
 */
public interface J2EEConstants {
	// Java Layer
	// Java 2 Enterprise Edition
	public static final String DEPLOYMENT_DIAGRAM = "j2ee.deployment.diagram";//$NON-NLS-1$

	// Ear profiling
	public static final String COMPONENT_CONTENT = "j2ee.component.content";//$NON-NLS-1$
	/**
	 * The JAR keys come in directory, include and exclude sets, first for the archive root and
	 * then for META-INF, next to the manifest key.
	 */
	public static final String JAR_DIRECTORY = "j2ee.jar.directory";//$NON-NLS-1$
	public static final String JAR_MANIFEST = "j2ee.jar.manifest";//$NON-NLS-1$
	public static final String JAR_INCLUDE = "j2ee.jar.include";//$NON-NLS-1$
	public static final String JAR_EXCLUDE = "j2ee.jar.exclude";//$NON-NLS-1$
	public static final String JAR_METAINF_DIRECTORY = "j2ee.jar.metainf.directory";//$NON-NLS-1$
	public static final String JAR_METAINF_INCLUDE = "j2ee.jar.metainf.include";//$NON-NLS-1$
	public static final String JAR_METAINF_EXCLUDE = "j2ee.jar.metainf.exclude";//$NON-NLS-1$
	/**
	 * The display name and the module keys sit with the EAR group, not with the JAR or WAR sets.
	 */
	public static final String EAR_DISPLAY_NAME = "j2ee.ear.displayName";//$NON-NLS-1$
	public static final String MODULE_NAME = "j2ee.module.name";//$NON-NLS-1$
	public static final String MODULE_DEPLOYMENT_DIRECTORY = "j2ee.module.deployment.directory";//$NON-NLS-1$

	// war profiling
	public static final String WAR_CONTEXT_ROOT = "j2ee.war.contextRoot";//$NON-NLS-1$
	/**
	 * The WAR group repeats the directory, include and exclude triple for the archive root and for
	 * WEB-INF, META-INF, lib and classes, so a new area should follow the same three-key pattern.
	 */
	public static final String WAR_MANIFEST = "j2ee.war.manifest";//$NON-NLS-1$
	public static final String WAR_DIRECTORY = "j2ee.war.directory";//$NON-NLS-1$
	public static final String WAR_INCLUDE = "j2ee.war.include";//$NON-NLS-1$
	public static final String WAR_EXCLUDE = "j2ee.war.exclude";//$NON-NLS-1$
	public static final String WAR_WEBINF_DIRECTORY = "j2ee.war.webinf.directory";//$NON-NLS-1$
	public static final String WAR_WEBINF_INCLUDE = "j2ee.war.webinf.include";//$NON-NLS-1$
	public static final String WAR_WEBINF_EXCLUDE = "j2ee.war.webinf.exclude";//$NON-NLS-1$
	public static final String WAR_METAINF_DIRECTORY = "j2ee.war.metainf.directory";//$NON-NLS-1$
	public static final String WAR_METAINF_INCLUDE = "j2ee.war.metainf.include";//$NON-NLS-1$
	public static final String WAR_METAINF_EXCLUDE = "j2ee.war.metainf.exclude";//$NON-NLS-1$
	public static final String WAR_LIB_DIRECTORY = "j2ee.war.lib.directory";//$NON-NLS-1$
	public static final String WAR_LIB_INCLUDE = "j2ee.war.lib.include";//$NON-NLS-1$
	public static final String WAR_LIB_EXCLUDE = "j2ee.war.lib.exclude";//$NON-NLS-1$
	public static final String WAR_CLASSES_DIRECTORY = "j2ee.war.classes.directory";//$NON-NLS-1$
	public static final String WAR_CLASSES_INCLUDE = "j2ee.war.classes.include";//$NON-NLS-1$
	public static final String WAR_CLASSES_EXCLUDE = "j2ee.war.classes.exclude";//$NON-NLS-1$

	/**
	 * Stands outside the packaging groups and has no EAR, JAR or WAR prefix.
	 */
	public static final String SERVER_TYPE = "j2ee.server.type";//$NON-NLS-1$
}
