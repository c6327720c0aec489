package com.obvelin.uml.support;

import com.obvelin.uml.std.UMLStandardPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * Holds a set of icons representative of things we care about.
 * </p>
 */
public class UmlIcons {
	/**
	 * The base URL from where icon resources are resolved.
	 */
	private static URL iconBaseUrl = null;

	/**
	 * <p/>
	 * getImage.
	 * </p>
	 * 
	 * @param desc
	 *            a {@link ImageDescriptor} object.
	 * @return a {@link Image} object.
	 */
	public static Image getImage(ImageDescriptor desc) {
		Image image = (Image) imageCache.get(desc.toString());
		if (image == null) {
			image = desc.createImage();
			imageCache.put(desc.toString(), image);
		}
		return image;
	}

	/**
	 * Get the base URL from where icon resources are resolved.
	 */
	static {
		iconBaseUrl = UMLStandardPlugin.getEntryUrl("/icons/full/");
	}

	private static HashMap imageCache = new HashMap();

	private static final String iconFolder = "obj16";

	/**
	 * <p>
	 * Retrieve an <code>ImageDescriptor</code> for a sequence Object.
	 * </p>
	 * 
	 * @return an ImageDescriptor.
	 */
	public static final ImageDescriptor objectIcon = createDescriptor(iconFolder, "object.gif");

	public static final ImageDescriptor objectOnIcon = createDescriptor(iconFolder, "object_on.gif");

	/**
	 * <p>
	 * Retrieve an <code>ImageDescriptor</code> for a sequence frame.
	 * </p>
	 * 
	 * @return an ImageDescriptor.
	 */
	public static final ImageDescriptor frameIcon = createDescriptor(iconFolder, "frame.gif");

	public static final ImageDescriptor frameOnIcon = createDescriptor(iconFolder, "frame_on.gif");

	/**
	 * <p>
	 * Retrieve an <code>ImageDescriptor</code> for a sequence message.
	 * </p>
	 * 
	 * @return an ImageDescriptor.
	 */
	public static final ImageDescriptor messageIcon = createDescriptor(iconFolder, "message.gif");

	public static final ImageDescriptor messageOnIcon = createDescriptor(iconFolder, "message_on.gif");

	public static final ImageDescriptor selfMessageIcon = createDescriptor(iconFolder, "self_message.gif");

	public static final ImageDescriptor selfMessageOnIcon = createDescriptor(iconFolder, "self_message_on.gif");

	public static final ImageDescriptor statementIcon = createDescriptor(iconFolder, "statement.gif");

	public static final ImageDescriptor statementOnIcon = createDescriptor(iconFolder, "statement_on.gif");

	public static final ImageDescriptor moveUpIcon = createDescriptor(iconFolder, "moveUp.gif");

	public static final ImageDescriptor moveDownIcon = createDescriptor(iconFolder, "moveDown.gif");

	/**
	 * <p>
	 * Retrieve an <code>Stop</code> icon.
	 * </p>
	 * 
	 * @return an ImageDescriptor.
	 */
	public static final ImageDescriptor stopIcon = createDescriptor(iconFolder, "stop.gif");

	/**
	 * <p>
	 * Retrieve an <code>Start</code> icon.
	 * </p>
	 * 
	 * @return an ImageDescriptor.
	 */
	public static final ImageDescriptor startIcon = createDescriptor(iconFolder, "start.gif");

	public static final ImageDescriptor debugIcon = createDescriptor(iconFolder, "debug.gif");

	public static final ImageDescriptor xdocletIcon = createDescriptor(iconFolder, "xdoclet.gif");

	public static final ImageDescriptor xdocletCopyIcon = createDescriptor(iconFolder, "xdoclet.gif");

	public static final ImageDescriptor propertiesIcon = createDescriptor(iconFolder, "properties.gif");

	public static final ImageDescriptor taggedValueIcon = createDescriptor(iconFolder, "taggedValue.gif");

	public static final ImageDescriptor templateEnabledIcon = createDescriptor(iconFolder, "template_enablej.gif");

	public static final ImageDescriptor templateDisabledIcon = createDescriptor(iconFolder, "template_disable.gif");

	private static ImageDescriptor createDescriptor(String plugin, String imageFilePath) {
		try {
			return ImageDescriptor.createFromURL(buildUrl(plugin, imageFilePath));
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	private static URL buildUrl(String plugin, String imageFilePath) throws MalformedURLException {
		if (null == iconBaseUrl) {
			throw new MalformedURLException();
		}
		 
		StringBuffer buffer = new StringBuffer(plugin);
		buffer.append('/');
		buffer.append(imageFilePath);
		return new URL(iconBaseUrl, buffer.toString());
	}

	/**
	 * Dispose images
	 */
	public static void disposeImages() {
		Iterator iterator = imageCache.values().iterator();
		while (iterator.hasNext()) {
			((Image) iterator.next()).dispose();
		}
	}
}
