package com.obvelin.uml.support;

/**
 * Registry of the edition's model extensions.
 */
public class ModelRegistry {

	private static final ModelRegistry DEFAULT = new ModelRegistry();

	private ImageCache imageCache;

	/** The registry of a model kind and edition; one shared registry serves all. */
	public static ModelRegistry get(String model, String edition) {
		return DEFAULT;
	}

	public synchronized ImageCache getImageCache() {
		if (imageCache == null)
			imageCache = new ImageCache();
		return imageCache;
	}
}
