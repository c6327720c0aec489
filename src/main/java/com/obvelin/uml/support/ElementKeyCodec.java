/*
 * Builds string keys for UML model elements and JDT Java elements, and rewrites existing keys
 * through a name mapping. A type key is the package name, "/", then nested classifier names joined
 * by "$"; features add "#" and a name, literals end in "%", and association members use "@".
 * Composite keys join their parts with "+", "|", "->", "*", "<-" or "?". appendKey picks a key
 * form by the element's runtime type and recurses for dependency clients and suppliers. remapKey
 * recognises the form by the same separators and rebuilds it, leaving unmapped parts as they are,
 * while kindOf labels a key with the same tests.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.model.MergedDependency;
import com.obvelin.uml.common.uml2.model.MergedPackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class ElementKeyCodec implements ElementKeyProvider, MethodKeyFactory {
    // ===== 入口 =====

    public String keyOf(IProject project, Object element) {
        // Element kinds that appendKey does not handle leave the buffer untouched, so the result
        // is then "".
        StringBuffer buffer = new StringBuffer();
        appendKey(project, element, buffer);
        return buffer.toString();
    }

    public String getKey(IProject project, NamedElement element) {
        return keyOf(project, element);
    }

    public String getKey(String typeName) {
        // Turns a slash-form type key into a dotted class name, as described at toClassName.
        return toClassName(typeName);
    }

    public String keyOf(IMethod method) {
        return javaElementKey(method);
    }

    public void appendKey(IProject project, Object element, StringBuffer buffer) {
        // Order matters here. Association is a UML Classifier and so a Type, so it and the other
        // specific kinds are tested before the final Type branch. MergedPackage and
        // MergedDependency are tested before Package and Dependency, so a value of both kinds
        // takes the merged form. A Property that is neither an attribute nor an association end
        // appends nothing.
        if (element instanceof MergedPackage) {
            appendMergedPackageKey(project, (MergedPackage) element, buffer);
        } else if (element instanceof Package) {
            appendPackageKey(project, element, buffer);
        } else if (element instanceof Association) {
            appendAssociationKey(project, (Association) element, buffer);
        } else if (element instanceof Property) {
            Property feature = (Property) element;
            if (HelperFactory.property.isAttribute(feature)) {
                appendPropertyKey(project, feature, buffer);
            } else if (HelperFactory.property.isAssociationEnd(feature)) {
                appendAssociationEndKey(project, feature, buffer);
            }
        } else if (element instanceof Operation) {
            appendOperationKey(project, (Operation) element, buffer);
        } else if (element instanceof Generalization) {
            appendGeneralizationKey(project, (Generalization) element, buffer);
        } else if (element instanceof MergedDependency) {
            appendMergedDependencyKey(project, (MergedDependency) element, buffer);
        } else if (element instanceof Dependency) {
            appendDependencyKey(project, (Dependency) element, buffer);
        } else if (element instanceof Generalization) {
            appendGeneralizationKey(project, (Generalization) element, buffer);
        } else if (element instanceof EnumerationLiteral) {
            appendLiteralKey(project, (EnumerationLiteral) element, buffer);
        } else if (element instanceof Type) {
            appendTypeKey(project, (Type) element, buffer);
        }
    }

    // ===== Package 相关 =====

    private void appendPackageKey(IProject project, Object element, StringBuffer buffer) {
        Package pkg = (Package) element;
        // The default package is written as ".", the same marker appendRootKey writes for a
        // package fragment root.
        if (ProjectModelUtils.isDefaultPackage(project, pkg)) {
            buffer.append(".");
        } else {
            buffer.append(pkg.getName());
        }
    }

    // ===== Type 相关 =====

    public static void appendTypeKey(IProject project, Type element, StringBuffer buffer) {
        // The project is not used; the key depends only on the type's chain of namespaces.
        appendQualifiedTypeName(element, buffer);
    }

    /**
     * Pushes the type, then each non-package namespace reached by walking getNamespace up from the
     * namespace that HelperFactory.namespace.findRootNamespace returns, stopping at the first
     * Package or at null. Popping emits the outermost classifier first, so a stack holding Inner
     * under Outer in package p yields "p/Outer$Inner". The "/" is always written, so without a
     * package the key starts with "/", which toClassName strips. Every pushed element must be a
     * Classifier for the casts on pop to succeed.
     */
    public static void appendQualifiedTypeName(Type element, StringBuffer buffer) {
        Type type = element;
        Package pkg = null;

        Stack classifiers = new Stack();
        classifiers.push(type);
        NamedElement owner = HelperFactory.namespace.findRootNamespace(type);
        while (owner != null) {
            if (owner instanceof Package) {
                break;
            }
            classifiers.push(owner);
            owner = owner.getNamespace();
        }
        pkg = (Package) owner;

        if (pkg != null) {
            buffer.append(pkg.getName());
        }

        if (!classifiers.isEmpty()) {
            buffer.append("/");
            Classifier firstType = (Classifier) classifiers.pop();
            buffer.append(firstType.getName());
            while (!classifiers.isEmpty()) {
                Classifier nextType = (Classifier) classifiers.pop();
                buffer.append("$");
                buffer.append(nextType.getName());
            }
        }
    }

    public static String typeKey(Type element) {
        // Same key as appendTypeKey, built into a fresh buffer.
        StringBuffer buffer = new StringBuffer(50);
        appendQualifiedTypeName(element, buffer);
        return buffer.toString();
    }

    // ===== Java 类型 =====

    public static String javaTypeKey(IType type) {
        // Builds the same "$" form as appendQualifiedTypeName: the Java type p.Outer.Inner gives
        // "p/Outer$Inner".
        StringBuffer buffer = new StringBuffer(50);
        buffer.append(type.getPackageFragment().getElementName()).append("/");
        appendDeclaringTypeNames(buffer, type);
        buffer.append(type.getElementName());
        return buffer.toString();
    }

    private static void appendDeclaringTypeNames(StringBuffer buffer, IType type) {
        // Recurses before appending, so the outermost declaring type comes first and each
        // declaring type is followed by "$".
        IType declaringType = type.getDeclaringType();
        if (declaringType != null) {
            appendDeclaringTypeNames(buffer, declaringType);
            buffer.append(declaringType.getElementName());
            buffer.append("$");
        }
    }

    // ===== Property 相关 =====

    public void appendPropertyKey(IProject project, Property element, StringBuffer buffer) {
        // Owner classifier key, "#", then the property name, so attribute x of p/A gives "p/A#x";
        // the property's namespace must be a Classifier.
        appendTypeKey(project, (Classifier) element.getNamespace(), buffer);
        buffer.append("#");
        buffer.append(element.getName());
    }

    public void appendLiteralKey(IProject project, EnumerationLiteral element, StringBuffer buffer) {
        // Same layout as a property key plus a trailing "%", which kindOf uses to tell literals
        // from attributes.
        appendTypeKey(project, (Classifier) element.getNamespace(), buffer);
        buffer.append("#");
        buffer.append(element.getName());
        buffer.append("%");
    }

    public void appendOperationKey(IProject project, Operation element, StringBuffer buffer) {
        // The signature text from EmfResources follows the name directly with no separator. It
        // depends on the project's signature settings, so the same operation can key differently
        // under other settings.
        appendTypeKey(project, (Classifier) element.getNamespace(), buffer);
        buffer.append("#");
        buffer.append(element.getName());
        buffer.append(EmfResources.operationSignature(element, ProjectModelUtils.getSignatureSettings(project), false));
    }

    public void appendAttributeKey(IProject project, Property element, StringBuffer buffer) {
        // Unlike appendPropertyKey, this starts from the property's type, not its owner, and uses
        // "@": a member b typed p/B gives "p/B@b", and an unnamed member gives just "p/B@".
        appendTypeKey(project, element.getType(), buffer);
        buffer.append("@");
        if (element.getName() != null) {
            buffer.append(element.getName());
        }
    }

    public void appendAssociationEndKey(IProject project, Property element, StringBuffer buffer) {
        // 当前对象的类型
        Type currentType = element.getType();
        // 对象的关联
        Association association = element.getAssociation();
        // The result is the association key, "|", the end's type key, "#" and the name, e.g.
        // "p/A@a+p/B@b|p/B#b". remapKey tests for "|" first because such keys can also hold "+".
        appendAssociationKey(project, association, buffer);
        buffer.append("|");
        appendTypeKey(project, currentType, buffer);
        buffer.append("#");
        if (element.getName() != null) {
            buffer.append(element.getName());
        }
    }

    public void appendAssociationKey(IProject project, Association element, StringBuffer buffer) {
        // Each connected member is written as an attribute key, joined by "+", in the order
        // getConnections returns.
        Iterator iter = HelperFactory.association.getConnections(element).iterator();
        while (iter.hasNext()) {
            Property mem = (Property) iter.next();
            appendAttributeKey(project, mem, buffer);
            if (iter.hasNext()) {
                buffer.append("+");
            }
        }
    }

    public void appendMergedDependencyKey(IProject project, MergedDependency element, StringBuffer buffer) {
        // Member dependency keys are joined by "*". Each of them contains "->", which is why
        // remapKey checks "*" before "->".
        Iterator iter = element.getDependencies().iterator();
        while (iter.hasNext()) {
            Dependency dep = (Dependency) iter.next();
            appendDependencyKey(project, dep, buffer);
            if (iter.hasNext()) {
                buffer.append("*");
            }
        }
    }

    public void appendDependencyKey(IProject project, Dependency element, StringBuffer buffer) {
        // The layout is clients joined by ",", then "-" and stereotype qualified names joined by
        // "," only when a stereotype is applied, then "->" and suppliers joined by ",", e.g.
        // "p/A-P::S->p/B". Clients and suppliers go through appendKey, so they can be any
        // supported kind.
        Iterator iter = element.getClients().iterator();
        while (iter.hasNext()) {
            NamedElement client = (NamedElement) iter.next();
            appendKey(project, client, buffer);
            if (iter.hasNext()) {
                buffer.append(",");
            }
        }

        iter = ProjectModelUtils.getAppliedStereotypes(project, (Element) element).iterator();
        if (iter.hasNext()) {
            buffer.append("-");
        }
        while (iter.hasNext()) {
            NamedElement stereotype = (NamedElement) iter.next();
            buffer.append(stereotype.getQualifiedName());
            if (iter.hasNext()) {
                buffer.append(",");
            }
        }
        buffer.append("->");

        iter = element.getSuppliers().iterator();
        while (iter.hasNext()) {
            NamedElement supplier = (NamedElement) iter.next();
            appendKey(project, supplier, buffer);
            if (iter.hasNext()) {
                buffer.append(",");
            }
        }
    }

    public void appendGeneralizationKey(IProject project, Generalization element, StringBuffer buffer) {
        // General type key, "<-", then the specific type key: a class p/B specialising p/A gives
        // "p/A<-p/B".
        appendTypeKey(project, element.getGeneral(), buffer);
        buffer.append("<-");
        appendTypeKey(project, element.getSpecific(), buffer);
    }

    // ===== IJavaElement =====

    public String javaElementKey(IJavaElement element) {
        StringBuffer buffer = new StringBuffer();
        appendJavaElementKey(element, buffer);
        return buffer.toString();
    }

    public void appendJavaElementKey(IJavaElement element, StringBuffer buffer) {
        // Only roots, package fragments, compilation units, types, fields and methods add text. A
        // class file only prints a warning, and other element kinds add nothing.
        switch (element.getElementType()) {
        case IJavaElement.PACKAGE_FRAGMENT_ROOT:
            appendRootKey((IPackageFragmentRoot) element, buffer);
            break;
        case IJavaElement.PACKAGE_FRAGMENT:
            appendPackageFragmentKey((IPackageFragment) element, buffer);
            break;
        case IJavaElement.COMPILATION_UNIT:
            // A compilation unit is keyed by the type named by the unit name up to its first '.',
            // so "Foo.java" resolves to type Foo in that unit.
            ICompilationUnit unit = (ICompilationUnit) element;
            String unitName = unit.getElementName();
            int pos = unitName.indexOf('.');
            IType type;
            if (pos == -1) {
                type = unit.getType(unitName);
                appendJavaElementKey(type, buffer);
            } else {
                String typeName = unitName.substring(0, pos);
                type = unit.getType(typeName);
                appendJavaElementKey(type, buffer);
            }
            break;
        case IJavaElement.CLASS_FILE:
            System.out.println("Warining: getJavaID of CLASS_FILE " + element.getElementName());
            break;
        case IJavaElement.TYPE:
            appendJavaTypeKey((IType) element, buffer);
            break;
        case IJavaElement.FIELD:
            appendFieldKey((IField) element, buffer);
            break;
        case IJavaElement.METHOD:
            appendMethodKey((IMethod) element, buffer);
            break;
        }
    }

    public void appendFieldKey(IField feature, StringBuffer buffer) {
        // The field's parent must be an IType; the result is the Java type key, "#" and the field
        // name.
        appendJavaTypeKey((IType) feature.getParent(), buffer);
        buffer.append("#");
        buffer.append(feature.getElementName());
    }

    public void appendMethodKey(IMethod feature, StringBuffer buffer) {
        // The parent must be an IType. The signature from EmfResources follows the method name
        // directly, as in appendOperationKey.
        appendJavaTypeKey((IType) feature.getParent(), buffer);
        buffer.append("#");
        buffer.append(feature.getElementName());
        buffer.append(EmfResources.methodSignature(feature.getJavaProject().getProject(),
                feature, false));
    }

    public void appendJavaTypeKey(IType element, StringBuffer buffer) {
        // Nested types are joined by '.' through getTypeQualifiedName, so p.Outer.Inner gives
        // "p/Outer.Inner", unlike the "$" form of javaTypeKey and appendQualifiedTypeName.
        appendPackageFragmentKey(element.getPackageFragment(), buffer);
        buffer.append("/");
        buffer.append(element.getTypeQualifiedName('.'));
    }

    public void appendPackageFragmentKey(IPackageFragment element, StringBuffer buffer) {
        // A null fragment adds nothing, which leaves the type key starting with "/".
        if (element != null) {
            buffer.append(element.getElementName());
        }
    }

    public void appendMergedPackageKey(IProject project, MergedPackage element, StringBuffer buffer) {
        // Member package keys are joined by "?", which remapKey uses to route the key to
        // remapPackageKey.
        Iterator iter = element.getPackages().iterator();
        while (iter.hasNext()) {
            Package type = (Package) iter.next();
            appendPackageKey(project, type, buffer);
            if (iter.hasNext()) {
                buffer.append("?");
            }
        }
    }

    public void appendRootKey(IPackageFragmentRoot element, StringBuffer buffer) {
        if (element != null) {
            buffer.append(".");
        }
    }

    // ===== remapping =====

    public String remapKey(String key, HashMap nameMapping) {
        // Tests run from most to least specific. Association end keys can contain "+" and "@", and
        // merged dependency keys contain "->", so "|" and "*" are checked before "+" and "->".
        // Keys with none of these separators, such as type, attribute and method keys, fall
        // through to remapSimpleKey.
        if (key.indexOf("|") != -1) {
            return remapAssociationEndKey(key, nameMapping);
        }
        if (key.indexOf("+") != -1) {
            return remapAssociationKey(key, nameMapping);
        }
        if (key.indexOf("*") != -1) {
            return remapMergedDependencyKey(key, nameMapping);
        }
        if (key.indexOf("->") != -1) {
            return remapDependencyKey(key, nameMapping);
        }
        if (key.indexOf("<-") != -1) {
            return remapGeneralizationKey(key, nameMapping);
        }
        if (key.indexOf("?") != -1) {
            return remapPackageKey(key, nameMapping);
        }
        return remapSimpleKey(key, nameMapping);
    }

    // a@b+c@b
    public String remapAssociationKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        appendRemappedAssociation(key, nameMapping, buffer);
        return buffer.toString();
    }

    public void appendRemappedAssociation(String key, HashMap nameMapping, StringBuffer buffer) {
        // Splits on "+", remaps each member through appendRemappedAttribute and restores the "+"
        // between members.
        StringTokenizer tokens = new StringTokenizer(key, "+");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            appendRemappedAttribute(token, nameMapping, buffer);
            if (tokens.hasMoreTokens()) {
                buffer.append("+");
            }
        }
    }

    public String remapDependencyKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        appendRemappedDependency(key, nameMapping, buffer);
        return buffer.toString();
    }

    // dependency keys joined by "*"
    public String remapMergedDependencyKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        // Each "*"-separated part is a full dependency key; it is remapped on its own and rejoined
        // with "*".
        StringTokenizer tokens = new StringTokenizer(key, "*");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            appendRemappedDependency(token, nameMapping, buffer);
            if (tokens.hasMoreTokens()) {
                buffer.append("*");
            }
        }
        return buffer.toString();
    }

    // clients[-stereotypes]->suppliers
    public void appendRemappedDependency(String key, HashMap nameMapping, StringBuffer buffer) {
        // StringTokenizer treats "->" as the delimiter set of '-' and '>', so "p/A-P::S->p/B"
        // splits into "p/A", "P::S" and "p/B". Exactly two tokens left after the head marks the
        // middle one as the stereotype list. Clients and suppliers are split on "," and remapped
        // through remapKey, while the stereotype text is copied unchanged.
        StringTokenizer tokens = new StringTokenizer(key, "->");
        String tail = null;
        String head = null;
        String stereotype = null;
        head = tokens.nextToken();
        if (tokens.countTokens() == 2) {
            stereotype = tokens.nextToken();
        }
        tail = tokens.nextToken();
        {
            StringTokenizer clientTokens = new StringTokenizer(head, ",");
            while (clientTokens.hasMoreTokens()) {
                String client = clientTokens.nextToken();
                buffer.append(remapKey(client, nameMapping));
                if (clientTokens.hasMoreTokens()) {
                    buffer.append(",");
                }
            }
        }
        if (stereotype != null) {
            buffer.append("-");
            buffer.append(stereotype);
        }
        buffer.append("->");
        {
            StringTokenizer supplierTokens = new StringTokenizer(tail, ",");
            while (supplierTokens.hasMoreTokens()) {
                String supplier = supplierTokens.nextToken();
                buffer.append(remapKey(supplier, nameMapping));
                if (supplierTokens.hasMoreTokens()) {
                    buffer.append(",");
                }
            }
        }
    }

    // package keys joined by "?"
    public String remapPackageKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer tokens = new StringTokenizer(key, "?");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            appendRemappedPackage(token, nameMapping, buffer);
            if (tokens.hasMoreTokens()) {
                buffer.append("?");
            }
        }
        return buffer.toString();
    }

    public void appendRemappedPackage(String key, HashMap nameMapping, StringBuffer buffer) {
        // A key without "/" is remapped as a simple key. Otherwise the "/"-separated parts are
        // read like a dependency key: a first part, an optional middle part written after "-", and
        // a last part, with the outer parts split on "," and remapped through remapKey.
        if (key.indexOf("/") == -1) {
            buffer.append(remapSimpleKey(key, nameMapping));
            return;
        }
        StringTokenizer tokens = new StringTokenizer(key, "/");
        String tail = null;
        String head = null;
        String stereotype = null;
        head = tokens.nextToken();
        if (tokens.countTokens() == 2) {
            stereotype = tokens.nextToken();
        }
        tail = tokens.nextToken();
        {
            StringTokenizer clientTokens = new StringTokenizer(head, ",");
            while (clientTokens.hasMoreTokens()) {
                String client = clientTokens.nextToken();
                buffer.append(remapKey(client, nameMapping));
                if (clientTokens.hasMoreTokens()) {
                    buffer.append(",");
                }
            }
        }
        if (stereotype != null) {
            buffer.append("-");
            buffer.append(stereotype);
        }
        buffer.append("/");
        {
            StringTokenizer supplierTokens = new StringTokenizer(tail, ",");
            while (supplierTokens.hasMoreTokens()) {
                String supplier = supplierTokens.nextToken();
                buffer.append(remapKey(supplier, nameMapping));
                if (supplierTokens.hasMoreTokens()) {
                    buffer.append(",");
                }
            }
        }
    }

    // general<-specific
    public String remapGeneralizationKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        appendRemappedGeneralization(key, nameMapping, buffer);
        return buffer.toString();
    }

    public void appendRemappedGeneralization(String key, HashMap nameMapping, StringBuffer buffer) {
        // The delimiter set is '<' and '-', so "p/A<-p/B" gives "p/A" and "p/B". Each side is
        // looked up as a whole in the mapping and kept as it is when unmapped, without the owner
        // and feature remapping of remapSimpleKey.
        StringTokenizer tokens = new StringTokenizer(key, "<-");

        String general = tokens.nextToken();
        String specific = tokens.nextToken();

        String remappedGeneral = (String) nameMapping.get(general);
        String remappedSpecific = (String) nameMapping.get(specific);

        if (remappedGeneral == null) {
            remappedGeneral = general;
        }
        if (remappedSpecific == null) {
            remappedSpecific = specific;
        }

        buffer.append(remappedGeneral);
        buffer.append("<-");
        buffer.append(remappedSpecific);
    }

    // a@b
    public String remapAttributeKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        appendRemappedAttribute(key, nameMapping, buffer);
        return buffer.toString();
    }

    // a@b
    public void appendRemappedAttribute(String key, HashMap nameMapping, StringBuffer buffer) {
        // The key must contain "@", and the attribute is looked up in its "#" form, so "p/A@x" is
        // looked up as "p/A#x". When only the attribute is mapped, its new name is cut from the
        // mapped key after the old type key and one separator: "p/A#x" mapped to "p/A#y" gives
        // "p/A@y". When the type is mapped, the type is replaced and the old attribute name is
        // kept.
        final String attributeSymbol = "@";
        int attrIndex = key.indexOf(attributeSymbol);
        String typeKey = key.substring(0, attrIndex);
        String attrKey = key.substring(attrIndex + attributeSymbol.length());
        String atttrKeyWithDot = typeKey + "#" + attrKey;
        String remappedAttributeKey = (String) nameMapping.get(atttrKeyWithDot);
        String remappedTypeKey = (String) nameMapping.get(typeKey);

        String displayedAttrKey = attrKey;

        if (remappedAttributeKey != null && remappedTypeKey == null) {
            // extract new attribute key from the full name
            displayedAttrKey = remappedAttributeKey.substring(typeKey.length() + attributeSymbol.length());
        }

        if (remappedTypeKey == null) {
            remappedTypeKey = typeKey;
        }

        buffer.append(remappedTypeKey);
        buffer.append("@");
        buffer.append(displayedAttrKey);
    }

    // association|type#name
    public String remapAssociationEndKey(String key, HashMap nameMapping) {
        StringBuffer buffer = new StringBuffer();
        appendRemappedAssociationEnd(key, nameMapping, buffer);
        return buffer.toString();
    }

    /**
     * Splits at the first "|". The part before it is remapped as an association, and the rest is
     * read as "type#name" with the same rules as appendRemappedAttribute. Without "#" the whole
     * rest is the type and the name is empty, so a key ending "|p/B" comes back ending "|p/B#".
     */
    public void appendRemappedAssociationEnd(String key, HashMap nameMapping, StringBuffer buffer) {
        final String memberSymbol = "|";
        int memberIndex = key.indexOf(memberSymbol);
        String associationKey = key.substring(0, memberIndex);
        String originalTypeKeyWithFeature = key.substring(memberIndex + memberSymbol.length());

        appendRemappedAssociation(associationKey, nameMapping, buffer);

        final String attributeSymbol = "#";
        int attrIndex = originalTypeKeyWithFeature.indexOf(attributeSymbol);

        String originalTypeKey = originalTypeKeyWithFeature;
        String attrKey = "";
        if (attrIndex != -1) {
            originalTypeKey = originalTypeKeyWithFeature.substring(0, attrIndex);
            attrKey = originalTypeKeyWithFeature.substring(attrIndex + attributeSymbol.length());
        }

        String atttrKeyWithDot = originalTypeKey + attributeSymbol + attrKey;
        String remappedAttributeKey = (String) nameMapping.get(atttrKeyWithDot);
        String remappedTypeKey = (String) nameMapping.get(originalTypeKey);

        String displayedAttrKey = attrKey;

        if (remappedAttributeKey != null && remappedTypeKey == null) {
            // extract new attribute key from the full name
            displayedAttrKey = remappedAttributeKey.substring(originalTypeKey.length() + attributeSymbol.length());
        }

        if (remappedTypeKey == null) {
            remappedTypeKey = originalTypeKey;
        }

        buffer.append(memberSymbol);
        buffer.append(remappedTypeKey);
        buffer.append(attributeSymbol);
        buffer.append(displayedAttrKey);
    }

    public String remapSimpleKey(String key, HashMap nameMapping) {
        // An exact entry in the mapping wins. Otherwise a key with "#" is split into owner and
        // feature: the owner is remapped recursively, and a feature without "(" is copied. A
        // method keeps its name unless the owner key ends with "/" plus that name; then the
        // remapped owner's text after its first "/" is used. With "p/A" mapped to "q/B",
        // "p/A#A(ILp.C;)" becomes "q/B#B(" plus the remapped parameters plus ")". A key with
        // neither a mapping nor "#" is returned unchanged.
        Object value = nameMapping.get(key);
        if (value != null) {
            return (String) value;
        } else {
            int featureIndex = key.indexOf("#");
            if (featureIndex != -1) {
                StringBuffer buffer = new StringBuffer();
                String ownerKey = key.substring(0, featureIndex);
                String sigString = key.substring(featureIndex + "#".length());

                String remappedOwnerKey = remapSimpleKey(ownerKey, nameMapping);
                buffer.append(remappedOwnerKey).append("#");

                // name(...)
                int openIndex = sigString.indexOf('(');
                if (openIndex != -1) {
                    String name = sigString.substring(0, openIndex);
                    if (ownerKey.endsWith("/" + name)) {
                        // constructor: take the name of the remapped type
                        int slashIndex = remappedOwnerKey.indexOf("/");
                        if (slashIndex != -1) {
                            name = remappedOwnerKey.substring(slashIndex + "/".length());
                        } else {
                            name = remappedOwnerKey;
                        }
                    }
                    buffer.append(name).append('(');
                    // Splitting on ';' and ')' yields tokens whose object types have lost their
                    // ';', such as "ILp.C"; appendRemappedDescriptor puts it back.
                    StringTokenizer parameterTypeTokenizer = new StringTokenizer(sigString.substring(openIndex + 1), ";)");
                    while (parameterTypeTokenizer.hasMoreTokens()) {
                        String token = parameterTypeTokenizer.nextToken();
                        appendRemappedDescriptor(nameMapping, buffer, token);
                    }
                    buffer.append(')');
                } else {
                    buffer.append(sigString);
                }
                return buffer.toString();
            }
        }
        return key;
    }

    /**
     * Consumes one descriptor at the start of the token and, for primitives and '[' prefixes,
     * recurses on the rest. An 'L' or 'Q' type takes the rest of the token as its name and
     * converts it with toInternalName for the lookup. A mapped name is written in dotted form, so
     * with "p/C" mapped to "q/D", "Lp.C" becomes "Lq.D;". Unmapped names are copied, and ';' is
     * appended either way.
     */
    private void appendRemappedDescriptor(HashMap nameMapping, StringBuffer buffer, String token) {
        switch (token.charAt(0)) {
        case 'Z':
        case 'B':
        case 'C':
        case 'S':
        case 'I':
        case 'F':
        case 'J':
        case 'D':
            buffer.append(token.charAt(0));
            // continue with the rest of the descriptor
            if (token.length() > 1) {
                appendRemappedDescriptor(nameMapping, buffer, token.substring(1));
            }
            break;
        case '[':
            buffer.append(token.charAt(0));
            // continue with the array's component type
            if (token.length() > 1) {
                appendRemappedDescriptor(nameMapping, buffer, token.substring(1));
            }
            break;
        case 'L': {
            Object typeName = nameMapping.get(toInternalName(token.substring(1)));
            if (typeName != null) {
                buffer.append('L');
                buffer.append(toClassName((String) typeName));
            } else {
                buffer.append(token);
            }
            buffer.append(';');
            break;
        }
        case 'Q': {
            Object typeName = nameMapping.get(toInternalName(token.substring(1)));
            if (typeName != null) {
                buffer.append('Q');
                buffer.append(toClassName((String) typeName));
            } else {
                buffer.append(token);
            }
            buffer.append(';');
            break;
        }
        }
    }

    public static String toClassName(String name) {
        // A leading "/" marks a type without a package and is only stripped, so "/A" gives "A",
        // while "p/Outer$Inner" gives "p.Outer$Inner".
        if (name.startsWith("/")) {
            return name.substring("/".length());
        }
        return name.replace('/', '.');
    }

    public static String toInternalName(String classname) {
        // Replaces only the last '.', because the key form keeps dots inside the package name and
        // puts "/" before the type: "a.b.C" gives "a.b/C".
        if (classname.indexOf("/") != -1) {
            // Already in internal form
            return classname;
        }
        int index = classname.lastIndexOf('.');
        if (index != -1) {
            return classname.substring(0, index) + "/" + classname.substring(index + "/".length());
        }
        return classname;
    }

    public String kindOf(String key) {
        // Uses the same separator priority as remapKey, so merged dependency keys, which contain
        // "->", report Dependency, and "?" keys fall to the later tests. Within "#" keys, a "("
        // marks a method and a trailing "%" a literal.
        if (key.indexOf("|") != -1) {
            return "AssociationEnd";
        }
        if (key.indexOf("+") != -1) {
            return "Association";
        }
        if (key.indexOf("->") != -1) {
            return "Dependency";
        }
        if (key.indexOf("<-") != -1) {
            return "Genealization";
        }
        if (key.indexOf("#") != -1) {
            if (key.indexOf('(') != -1) {
                // method
                return "Method";
            } else if (key.endsWith("%")) {
                return "Literal";
            } else {
                return "Attribute";
            }
        }
        if (key.indexOf("/") != -1) {
            return "Classifier";
        }
        return "Unknown";
    }

    public String toDottedName(String name) {
        // Unlike toClassName, a leading "/" is turned into '.', so "/A" gives ".A".
        return name.replace('/', '.');
    }

    // ===== resolver =====

    public String resolveKey(String key, ResolverContext context) {
        return ExpressionResolver.resolve(key, context);
    }

    public boolean isResolvable(String key, ResolverContext context) {
        // Runs a full resolution and discards the result, so it costs as much as resolveKey.
        if (ExpressionResolver.resolve(key, context) != null) {
            return true;
        }
        return false;
    }
}
