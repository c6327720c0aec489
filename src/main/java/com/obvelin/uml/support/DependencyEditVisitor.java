/*
 * Dispatches a schema edit model to the visit overload for its concrete kind. It checks
 * classifier, dependency, package and wire label, in that order. Subclasses override only the
 * visits they need. A visit that is left alone returns null, as does a model of any other kind.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.DependencyEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireLabelEditModel;

/**
 * Calls the visit method that fits the kind of a diagram's edit model; other kinds give null.
 */
public abstract class DependencyEditVisitor {

	public Object accept(SchemaEditModel model) {
		// If one edit model kind extends another, the first matching check wins, so the order of
		// these tests matters.
		if (model instanceof ClassifierEditModel)
			return visit((ClassifierEditModel) model);
		if (model instanceof DependencyEditModel)
			return visit((DependencyEditModel) model);
		if (model instanceof PackageEditModel)
			return visit((PackageEditModel) model);
		if (model instanceof WireLabelEditModel)
			return visit((WireLabelEditModel) model);
		return null;
	}

	public Object visit(ClassifierEditModel model) {
		return null;
	}

	public Object visit(DependencyEditModel model) {
		return null;
	}

	public Object visit(PackageEditModel model) {
		return null;
	}

	public Object visit(WireLabelEditModel model) {
		return null;
	}
}
