package com.obvelin.uml.support;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;

/**
 * The validator service's base: the factory of the edit operations, the association-end update, and
 * the plain Java rules (bean getter lookup, removal of a property's members).
 */
public abstract class BaseAssociationHelper implements ValidatorService {

	public abstract Descriptor getDefault();

	public abstract ProgressOperation createHandler(AttributeBuilder builder);

	public abstract ProgressOperation createHandler(EditableModel model);

	public abstract ProgressOperation createHandler(EndDataSource end);

	public abstract ProgressOperation createHandler(EndDataSource end, ModelTarget target);

	public abstract ProgressOperation createHandler(EditModelOwner owner);

	public abstract ProgressOperation createHandler(ConstructorBuilder builder);

	public abstract boolean updateAssociationEnd(EndDataSource end, IProgressMonitor monitor);

	/** The bean getter of the property: get<Name>() or is<Name>() without parameters. */
	public IMethod findPropertyMethod(IType type, String name) {
		if (name == null || name.length() == 0)
			return null;
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		IMethod getter = type.getMethod("get" + suffix, new String[0]);
		if (getter.exists())
			return getter;
		getter = type.getMethod("is" + suffix, new String[0]);
		return getter.exists() ? getter : null;
	}

	/** Queues the removal of a property's field and methods on the modifier; commits it when asked. */
	protected void removeMembers(CompilationUnitModifier modifier, IField field, Collection methods, boolean removeField,
			boolean removeMethods, boolean commit, IProgressMonitor monitor) {
		if (removeField && field != null && field.exists())
			modifier.modifyMember(field, "");
		if (removeMethods && methods != null) {
			for (Iterator it = methods.iterator(); it.hasNext();) {
				IMember method = (IMember) it.next();
				if (method != null && method.exists())
					modifier.modifyMember(method, "");
			}
		}
		if (commit) {
			try {
				modifier.commit(true, false, monitor);
			} catch (CoreException e) {
				ErrorLogger.logException(e);
			}
		}
	}
}
