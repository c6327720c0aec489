package com.obvelin.uml.support;

public interface LaunchConfigKeys {

	static final String startWorkingDirectory = "START_WORKING_DIRECTORY";

	static final String stopWorkingDirectory = "STOP_WORKING_DIRECTORY";

	/**
	 * {@value} - main Main Type Attribute Key.
	 */
	static final String startMainType = "START_MAIN_TYPE";

	static final String stopMainType = "STOP_MAIN_TYPE";

	/**
	 * {@value} - VM Arguments Key.
	 */
	static final String startVmArguments = "START_VM_ARGUMENTS";

	static final String stopVmArguments = "STOP_VM_ARGUMENTS";

	/**
	 * {@value} - shell arguments key.
	 */
	static final String startArguments = "START_ARGUMENTS";

	static final String stopArguments = "STOP_ARGUMENTS";

	static final String startClasspath = "START_CLASSPATH";

	static final String stopClasspath = "STOP_CLASSPATH";

	/**
	 * {@value} - debug port key.
	 */
	static final String debugPort = "debugPort";

	/**
	 * {@value} - debug arguments tempate string to be passed to the VM.
	 */
	static final String debugArgumentsTemplate = " -Xdebug -Xnoagent -Djava.compiler=NONE -Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=${debugPort}";

	/**
	 * {@value} name the server properties.
	 */
	static final String properties = "properties";

	/**
	 * {@value} the display names of the server properties.
	 */
	static final String propertiesLabels = "properties.labels";

	/**
	 * {@value} the types of the server properties.
	 */
	static final String propertiesTypes = "properties.types";

	/**
	 * {@value} Key of boolean to use the default web.xml template
	 */
	static final String useDefaultWarTemplate = "use.default.war.template";

	/**
	 * {@value} Key of a user defined web.xml
	 */
	static final String customWarTemplate = "custom.war.template";

	/**
	 * {@value} Key of boolean to use the default ejb-jar.xml template
	 */
	static final String useDefaultEjbTemplate = "use.default.ejb.template";

	/**
	 * {@value} Key of a user defined ejb-jar.xml
	 */
	static final String customEjbTemplate = "custom.ejb.template";

	/**
	 * {@value} Key of boolean to use the default application.xml template
	 */
	static final String useDefaultEarTemplate = "use.default.ear.template";

	/**
	 * {@value} Key of a user defined application.xml
	 */
	static final String customEarTemplate = "custom.ear.template";

	/**
	 * {@value} absolute paths of the ear deployment directories.
	 */
	static final String earDeploymentDirectories = "ear.deployment.directories";

	/**
	 * {@value} - absolute paths of the jar deployment directories.
	 */
	static final String jarDeploymentDirectories = "jar.deployment.directories";

	/**
	 * {@value} - absolute paths of the war deployment directories.
	 */
	static final String warDeploymentDirectories = "war.deployment.directories";

	static final String launchConfigurationType = "com.obvelin.uml.j2ee.J2eeLaunchConfiguration";

	static final String configurationToLaunch = "CONFIGURATION_TO_LAUNCH";

	static final String launchMode = "LAUNCH_MODE";

	static final String startMode = "start";

	static final String stopMode = "stop";

	/**
	 * {@value} Key of a servertype
	 */
	static final String serverType = "server.type";
}
