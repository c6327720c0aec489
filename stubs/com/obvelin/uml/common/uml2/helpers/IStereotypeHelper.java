// Stand-in for the core modelling program (not rebuilt): reads and writes the Java-specific marks kept on UML elements.
package com.obvelin.uml.common.uml2.helpers;

import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;

public interface IStereotypeHelper {
	void setJavaType(Property property, String javaType);

	int getDimension(NamedElement element);

	void setDimension(NamedElement element, int dimension);

	boolean isTransient(NamedElement element);

	void setTransient(NamedElement element, boolean flag);

	boolean isVolatile(NamedElement element);

	void setVolatile(NamedElement element, boolean flag);

	boolean isUserDefined(Dependency dependency);

	boolean isAutoDetected(Dependency dependency);
}
