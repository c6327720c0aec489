package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;

/**
 * The Java-side services of the model manager: element ids and field refreshes.
 */
public class JavaServices {

	public interface IdProvider {
		String getId(IJavaElement element);
	}

	public interface FieldUpdater {
		void update(IType type, String fieldName, IProgressMonitor monitor);
	}

	private static final IdProvider ID_PROVIDER = new IdProvider() {
		private final ElementKeyCodec codec = new ElementKeyCodec();

		public String getId(IJavaElement element) {
			return codec.javaElementKey(element);
		}
	};

	/** Brings the model of the named field of the type up to date. */
	private static final FieldUpdater FIELD_UPDATER = new FieldUpdater() {
		public void update(IType type, String fieldName, IProgressMonitor monitor) {
			IField field = type.getField(fieldName);
			if (field.exists()) {
				ProjectModelUtils.sessionFor(type.getJavaProject().getProject()).update(field, false);
			}
		}
	};

	public static IdProvider getIdProvider() {
		return ID_PROVIDER;
	}

	public static FieldUpdater getFieldUpdater() {
		return FIELD_UPDATER;
	}
}
