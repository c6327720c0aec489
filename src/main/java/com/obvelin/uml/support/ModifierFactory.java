package com.obvelin.uml.support;

/**
 * Factory for obtaining model directed modifiers.
 */
public class ModifierFactory implements ViewAdapter {
	/**
	 * Capture the flags to be supplied by this factory.
	 */
	private int modifierFlags;

	/**
	 * Constructor
	 * 
	 * @param modifierFlags
	 *            the flags passed to every modifier of this factory
	 */
	public ModifierFactory(final int modifierFlags) {
		this.modifierFlags = modifierFlags;
	}

	/**
	 * Return a modifier that supports the synchronized keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet synchronizedModifier() {
		return new FlagModifierSet(32, modifierFlags);
	}

	/**
	 * Return a visibility modifier for the private flag
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet privateFinalModifier() {
		return new VisibilityModifierSet(2, modifierFlags);
	}

	/**
	 * Return a modifier that supports the public final keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet publicFinalModifier() {
		return new MaskedModifierSet(1, 16,
				modifierFlags);
	}

	/**
	 * The abstract modifier is not supported by this factory
	 * 
	 * @return null
	 */
	public ModifierSet abstractModifier() {
		return null;
	}

	/**
	 * Return a modifier that supports the public static keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet publicStaticModifier() {
		return new MaskedModifierSet(1, 8,
				modifierFlags);
	}

	/**
	 * The strictfp modifier is not supported by this factory
	 * 
	 * @return null
	 */
	public ModifierSet strictfpModifier() {
		return null;
	}

	/**
	 * Return a field modifier for the private flag
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet privateStaticModifier() {
		return new FieldModifierSet(2, modifierFlags);
	}

	/**
	 * Return a field modifier for the private flag
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet privateModifier() {
		return new FieldModifierSet(2, modifierFlags);
	}

	/**
	 * Return a modifier that supports the public keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet publicModifier() {
		return new FlagModifierSet(1, modifierFlags);
	}

	/**
	 * Return a modifier that supports the final modifier keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet finalModifier() {
		return new FlagModifierSet(16, modifierFlags);
	}

	/**
	 * Return a modifier that supports the transient modifier keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet transientModifier() {
		return new FlagModifierSet(128, modifierFlags);
	}

	/**
	 * The default modifier is not supported
	 * 
	 * @return null
	 */
	public ModifierSet defaultModifier() {
		return null;
	}

	/**
	 * Return a visibility modifier for flag value 1
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet packageModifier() {
		return new VisibilityModifierSet(1, modifierFlags);
	}

	/**
	 * Return the modifier that supports the native modifier keyword
	 */
	public ModifierSet nativeModifier() {
		return new FlagModifierSet(256, modifierFlags);
	}

	/**
	 * The annotationModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet annotationModifier() {
		return null;
	}

	/**
	 * The enumModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet enumModifier() {
		return null;
	}

	/**
	 * The interfaceModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet interfaceModifier() {
		return null;
	}

	/**
	 * The constructorModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet constructorModifier() {
		return null;
	}

	/**
	 * The methodModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet methodModifier() {
		return null;
	}

	/**
	 * The fieldModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet fieldModifier() {
		return null;
	}

	/**
	 * The parameterModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet parameterModifier() {
		return null;
	}

	/**
	 * The localModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet localModifier() {
		return null;
	}

	/**
	 * The typeModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet typeModifier() {
		return null;
	}

	/**
	 * Return a modifier that supports the public and protected modifier keyword
	 */
	public ModifierSet publicProtectedModifier() {
		return new MaskedModifierSet(1, 4,
				modifierFlags);
	}

	/**
	 * Return a modifier that supports the volatile keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet volatileModifier() {
		return new FlagModifierSet(64, modifierFlags);
	}

	/**
	 * The headerModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet headerModifier() {
		return null;
	}

	/**
	 * The footerModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet footerModifier() {
		return null;
	}

	/**
	 * The sealedModifier not supported
	 * 
	 * @return null
	 */
	public ModifierSet sealedModifier() {
		return null;
	}

	/**
	 * Return a modifier that supports the private only keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet privateOnlyModifier() {
		return new FlagModifierSet(2, modifierFlags);
	}

	/**
	 * Return a modifier that supports the protected keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet protectedModifier() {
		return new FlagModifierSet(4, modifierFlags);
	}

	/**
	 * Return a modifier that supports the static keyword
	 * 
	 * @return ModifierSet
	 */
	public ModifierSet staticModifier() {
		return new FlagModifierSet(8, modifierFlags);
	}

	/**
	 * Return a modifier that is public static
	 * @return ModifierSet
	 */
	public ModifierSet publicStaticFieldModifier() {
		return new MaskedModifierSet(8, 1, modifierFlags);
	}

	/**
	 * Return a modifier that is private static
	 * @return ModifierSet
	 */
	public ModifierSet privateStaticFieldModifier() {
		return new MaskedModifierSet(8, 2, modifierFlags);
	}

}
