/*
 * Holds one ModelFactory for the diagram's builders and turns operation keys into message labels.
 * createLabel splits a key at '#' and '('. findMethod and sameParameters then look for the
 * matching Java method, and the result is bound to the message with its name. The label returned
 * is the name followed by the simple parameter type names from argumentNames. getLabelFactory
 * returns this object, so one EditContext serves as both the model factory holder and the label
 * factory.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * What the diagram's builders create edit models and message labels with.
 */
public class EditContext {

	private final ModelFactory modelFactory = new ModelFactory();

	public ModelFactory getModelFactory() {
		return modelFactory;
	}

	public EditContext getLabelFactory() {
		return this;
	}

	/**
	 * Makes the label of a message from an operation key "a/b/C#m(desc)" and binds the message to
	 * the Java method the key names, when the project has it.
	 */
	public String createLabel(SequenceMessageEditModel message, String key, IProject project) {
		// A key without '#' or '(' is its own label, and a null key gives an empty one; the
		// message is left unchanged in both cases.
		if (key == null || key.indexOf('#') < 0 || key.indexOf('(') < 0) {
			return key == null ? "" : key;
		}
		// For "a/b/C$D#m(ILjava/lang/String;)V" the type name is a.b.C.D, the name is m, the
		// descriptor is (ILjava/lang/String;)V, and the label is m(int, String).
		String typeName = key.substring(0, key.indexOf('#')).replace('/', '.').replace('$', '.');
		String name = key.substring(key.indexOf('#') + 1, key.indexOf('('));
		String descriptor = key.substring(key.indexOf('('));
		IMethod method = findMethod(project, typeName, name, descriptor);
		// The element is set even when no method is found, so the message may be bound to null
		// while still getting the name.
		message.setElement(method);
		message.setName(name);
		return name + "(" + argumentNames(descriptor) + ")";
	}

	private static String argumentNames(String descriptor) {
		StringBuffer buf = new StringBuffer();
		String[] params = Signature.getParameterTypes(descriptor.replace('/', '.'));
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(Signature.getSimpleName(Signature.toString(params[i])));
		}
		return buf.toString();
	}

	private static IMethod findMethod(IProject project, String typeName, String name, String descriptor) {
		try {
			IJavaProject javaProject = JavaCore.create(project);
			IType type = javaProject == null ? null : javaProject.findType(typeName);
			if (type == null) {
				return null;
			}
			String[] params = Signature.getParameterTypes(descriptor.replace('/', '.'));
			// A descriptor names a constructor <init>, while JDT names a constructor after its
			// type, so the type's simple name is matched instead.
			if ("<init>".equals(name)) {
				name = type.getElementName();
			}
			IMethod[] methods = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				// The first method with the same name and the same parameter simple names is
				// returned.
				if (methods[i].getElementName().equals(name) && sameParameters(type, methods[i], params)) {
					return methods[i];
				}
			}
		} catch (JavaModelException e) {
			// A Java model failure is logged and ends in no match.
			ErrorLogger.log(e);
		}
		return null;
	}

	private static boolean sameParameters(IType type, IMethod method, String[] params) throws JavaModelException {
		String[] own = method.getParameterTypes();
		if (own.length != params.length) {
			return false;
		}
		for (int i = 0; i < own.length; i++) {
			// Source parameter types are erased before comparing, so List<String> in the source
			// matches the descriptor's java.util.List, both becoming List.
			String simple = Signature.getSimpleName(Signature.toString(Signature.getTypeErasure(own[i])));
			if (!simple.equals(Signature.getSimpleName(Signature.toString(params[i])))) {
				return false;
			}
		}
		return true;
	}

	/** The icons of the Java elements the diagram shows. */
	public ImageCache getImageCache() {
		return ModelRegistry.get("uml2-1.0", "a").getImageCache();
	}
}
