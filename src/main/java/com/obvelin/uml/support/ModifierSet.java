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

	public int getModifiers() {
		return modifiers;
	}

	/** The flags with this set's modifiers added. */
	public int applyTo(int flags) {
		return flags | modifiers;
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
	static final int VISIBILITY = 1 | 2 | 4;

	VisibilityModifierSet(int visibility, int style) {
		super(visibility, style);
	}

	public int applyTo(int flags) {
		return (flags & ~VISIBILITY) | modifiers;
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

	public int applyTo(int flags) {
		int visibility = modifiers & VISIBILITY;
		return ((visibility != 0 ? flags & ~VISIBILITY : flags)) | modifiers;
	}
}
