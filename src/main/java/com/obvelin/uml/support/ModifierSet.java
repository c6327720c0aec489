package com.obvelin.uml.support;

/**
 * A set of Java modifier flags (org.eclipse.jdt.core.Flags values) that a model element can be
 * given, with the style flags of the factory that made it.
 */
public abstract class ModifierSet {
	protected final int modifiers;
	protected final int style;

	protected ModifierSet(int modifiers, int style) {
		this.modifiers = modifiers;
		this.style = style;
	}
}

/** One modifier flag. */
class FlagModifierSet extends ModifierSet {
	FlagModifierSet(int flag, int style) {
		super(flag, style);
	}
}

/** A visibility, which replaces the visibility the flags had. */
class VisibilityModifierSet extends ModifierSet {
	VisibilityModifierSet(int visibility, int style) {
		super(visibility, style);
	}
}

/** The visibility of a field. */
class FieldModifierSet extends VisibilityModifierSet {
	FieldModifierSet(int visibility, int style) {
		super(visibility, style);
	}
}

/** A visibility together with one more flag. */
class MaskedModifierSet extends VisibilityModifierSet {
	MaskedModifierSet(int first, int second, int style) {
		super(first | second, style);
	}
}
