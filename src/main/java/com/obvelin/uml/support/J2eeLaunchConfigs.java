/*
 * Keeps launch configurations of the J2EE launch type in step with a server list read from an XML
 * resource, and finds configurations by name, by server or by the diagram node that names a
 * server. The server list lives in static fields that loadServers refills only when the list is
 * missing, empty, or the file's timestamp has changed. syncLaunchConfigurations loads the servers
 * and saves a new configuration for each server that no existing configuration names in its
 * "server.type" attribute. findLaunchConfiguration and getLaunchConfigurationNames sync first, so
 * that newly listed servers are visible to them.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.NodeEditModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.MessageDialog;

public class J2eeLaunchConfigs
{
	/**
	 * This path is resolved to a file only for the timestamp check; it is passed to ConfigXmlIo as
	 * it stands.
	 */
	private static final String SERVERS_PATH = "/resources/j2ee/servers.xml";

	/**
	 * Configurations with this attribute set to true are left out of getLaunchConfigurationNames.
	 */
	private static final String PRIVATE_ATTRIBUTE = "org.eclipse.debug.ui.private";

	/**
	 * Shared by all callers; null until the first load, and an empty ServerList after a failed
	 * read.
	 */
	private static ServerList serverRegistry;

	/**
	 * Timestamp of the servers file at the last successful read.
	 */
	private static long serversModified;

	/**
	 * Scans the servers in order and returns the first one whose name matches exactly, or null
	 * when none does.
	 */
	public static Server findServer(String serverName)
	{
		if (serverName == null)
			throw new IllegalArgumentException("Null argument");

		loadServers();

		int count = serverRegistry.getServerCount();
		for (int i = 0; i < count; i++)
		{
			if (serverName.equals(serverRegistry.getServer(i).getName()))
				return serverRegistry.getServer(i);
		}
		return null;
	}

	/**
	 * Compares against the configuration's display name. Lookup errors are logged and give null.
	 */
	public static ILaunchConfiguration findLaunchConfiguration(String configName)
	{
		if (configName == null)
			throw new IllegalArgumentException("Null argument");

		syncLaunchConfigurations();
		try
		{
			ILaunchManager manager = getLaunchManager();
			ILaunchConfigurationType type = manager
				.getLaunchConfigurationType("com.obvelin.uml.j2ee.J2eeLaunchConfiguration");
			ILaunchConfiguration[] all = manager.getLaunchConfigurations(type);
			for (int i = 0; i < all.length; i++)
			{
				ILaunchConfiguration config = all[i];
				if (config.getName().equals(configName))
					return config;
			}
		}
		catch (CoreException e)
		{
			ErrorLogger.logException(e);
		}

		return null;
	}

	/**
	 * If listing fails, the result is empty. If reading an attribute fails partway, the names
	 * collected up to that point are returned.
	 */
	public static String[] getLaunchConfigurationNames()
	{
		syncLaunchConfigurations();
		ILaunchConfiguration[] all = (ILaunchConfiguration[]) null;
		try
		{
			ILaunchManager manager = getLaunchManager();
			ILaunchConfigurationType type = manager
				.getLaunchConfigurationType("com.obvelin.uml.j2ee.J2eeLaunchConfiguration");
			all = manager.getLaunchConfigurations(type);
		}
		catch (CoreException e)
		{
			ErrorLogger.logException(e);
			all = new ILaunchConfiguration[0];
		}

		List filtered = new ArrayList(all.length);
		try
		{
			for (int i = 0; i < all.length; i++)
			{
				// With a default of false, a configuration that lacks the attribute is listed.
				if (!all[i].getAttribute(PRIVATE_ATTRIBUTE, false))
					filtered.add(all[i].getName());
			}
		}
		catch (CoreException e)
		{
			ErrorLogger.logException(e);
		}

		return (String[]) filtered.toArray(new String[filtered.size()]);
	}

	public static void syncLaunchConfigurations()
	{
		ILaunchManager manager = getLaunchManager();

		try
		{
			ILaunchConfigurationType type = manager
				.getLaunchConfigurationType("com.obvelin.uml.j2ee.J2eeLaunchConfiguration");
			// This array is a snapshot taken before any configuration is created, and
			// createMissingConfigurations checks against it.
			ILaunchConfiguration[] all = manager.getLaunchConfigurations(type);

			if (type == null)
			{
				ErrorLogger.logMessage("Missing Launch configuration type");
				return;
			}

			loadServers();

			createMissingConfigurations(type, all);
		}
		catch (CoreException e)
		{
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Returns early only when a non-empty list exists and the file's timestamp is unchanged, so an
	 * empty list is re-read on every call. On failure it shows an error dialog (message 26) and
	 * installs an empty list so callers can still iterate. serversModified is left as it was, so
	 * the next call tries the read again.
	 */
	private static void loadServers()
	{
		File serversFile = new File(ResourcePaths.toFilePath(SERVERS_PATH));
		long lastModified = serversFile.lastModified();

		if (serverRegistry != null && serverRegistry.getServerCount() != 0
				&& lastModified == serversModified)
			return;

		try
		{
			serverRegistry = ConfigXmlIo.readServers(SERVERS_PATH);
			serversModified = lastModified;
		}
		catch (Exception e)
		{
			MessageDialog.openError(UMLPlugin.getShell(), ResourceMessages.getMessageById(26), e
				.getMessage());
			serverRegistry = new ServerList();
			ErrorLogger.logException(e);
		}
	}

	/**
	 * True when any launch that is not terminated uses a configuration equal to config; launches
	 * without a configuration are skipped.
	 */
	public static boolean isLaunched(ILaunchConfiguration config)
	{

		ILaunchManager manager = getLaunchManager();

		ILaunch[] launches = manager.getLaunches();

		for (int i = 0; i < launches.length; i++)
		{
			ILaunch launch = launches[i];
			// a launch is not required to have a configuration
			if (launch.getLaunchConfiguration() != null
					&& launch.getLaunchConfiguration().equals(config) && !launch.isTerminated())
			{
				return true;
			}
		}
		return false;
	}

	private static void createMissingConfigurations(ILaunchConfigurationType type,
			ILaunchConfiguration[] all) throws CoreException
	{

		// Servers are matched to configurations by the "server.type" attribute, not by
		// configuration name.
		Server[] servers = serverRegistry.getServers();
		for (int i = 0; i < servers.length; i++)
		{
			Server server = servers[i];
			ILaunchConfiguration config = findConfigurationForServer(all, server.getName());
			if (config == null)
				createConfiguration(type, server);
		}
	}

	/**
	 * The configuration is named after the server, and its server.type is that same name. All
	 * three default templates are switched on.
	 */
	private static void createConfiguration(ILaunchConfigurationType type, Server server)
			throws CoreException
	{
		ILaunchConfigurationWorkingCopy config = type.newInstance(null, server.getName());

		ProjectEntry startInfo = server.getStart();
		ProjectEntry stopInfo = server.getStop();
		List attributes = server.getAttributes();

		config.setAttribute("server.type", server.getName());

		config.setAttribute("use.default.ear.template", true);
		config.setAttribute("use.default.ejb.template", true);
		config.setAttribute("use.default.war.template", true);

		Map values = new HashMap(attributes.size());
		Map types = new HashMap(attributes.size());
		Map labels = new HashMap(attributes.size());

		// Each attribute definition is split into three maps keyed by its id: the value as a
		// string, its type and its label. A null value would fail here.
		Iterator iterator = attributes.iterator();
		while (iterator.hasNext())
		{
			AttributeDefinition attr = (AttributeDefinition) iterator.next();
			String key = attr.getId();
			values.put(key, attr.getValue().toString());
			types.put(key, attr.getType());
			labels.put(key, attr.getLabel());
		}

		config.setAttribute("properties", values);
		config.setAttribute("properties.types", types);
		config.setAttribute("properties.labels", labels);

		// The start and stop entries are stored field by field: kind is the working directory,
		// name the main type, extension the VM arguments, location the program arguments and
		// children the classpath.
		config.setAttribute("START_WORKING_DIRECTORY", startInfo.getKind());
		config.setAttribute("START_MAIN_TYPE", startInfo.getName());
		config.setAttribute("START_VM_ARGUMENTS", startInfo.getExtension());
		config.setAttribute("START_ARGUMENTS", startInfo.getLocation());
		config.setAttribute("START_CLASSPATH", startInfo.getChildren());

		config.setAttribute("STOP_WORKING_DIRECTORY", stopInfo.getKind());
		config.setAttribute("STOP_MAIN_TYPE", stopInfo.getName());
		config.setAttribute("STOP_VM_ARGUMENTS", stopInfo.getExtension());
		config.setAttribute("STOP_ARGUMENTS", stopInfo.getLocation());
		config.setAttribute("STOP_CLASSPATH", stopInfo.getChildren());

		config.setAttribute("ear.deployment.directories", server.getApplications());
		config.setAttribute("jar.deployment.directories", server.getEjbModules());
		config.setAttribute("war.deployment.directories", server.getWebModules());

		// Until it is saved, the configuration is not returned by getLaunchConfigurations.
		config.doSave();
	}

	/**
	 * A configuration without server.type reads as "" and matches only an empty name. A
	 * CoreException ends the search with null.
	 */
	private static ILaunchConfiguration findConfigurationForServer(ILaunchConfiguration[] all,
			String typeName)
	{

		try
		{
			for (int i = 0; i < all.length; i++)
			{
				ILaunchConfiguration config = all[i];
				if (config.getAttribute("server.type", "").equals(typeName))
					return config;
			}
		}
		catch (CoreException e)
		{
		}

		return null;
	}

	private static ILaunchManager getLaunchManager()
	{
		return DebugPlugin.getDefault().getLaunchManager();
	}

	public static ILaunchConfiguration findConfigurationForModel(GraphicalEditModel editModel)
	{

		// Walks up from the model itself to the nearest NodeEditModel.
		while (editModel != null)
		{
			if (editModel instanceof NodeEditModel)
				break;

			editModel = editModel.getParent();
		}
		if (editModel == null)
			return null;

		Properties properties = editModel.getProperties();
		if (properties == null)
			return null;

		String serverName = properties.get("j2ee.server.type");
		if (serverName == null)
			return null;

		// The property holds a server name, and it finds a configuration because
		// createConfiguration names configurations after their servers.
		return findLaunchConfiguration(serverName);
	}

}
