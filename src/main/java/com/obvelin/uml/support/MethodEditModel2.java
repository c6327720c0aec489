/*
 * Edit model for a method or constructor being created or edited inside a classifier's edit model,
 * holding return type, modifiers, parameters, thrown exceptions and body text. It is filled from
 * defaults in the constructor, from an enumeration's field-bound attributes through
 * initAttributes, or from an existing IMethod through loadFrom. The ActionState from
 * createStateCheck writes the name, parameters, exceptions and stereotypes into a UML Operation
 * whenever it is asked whether it is enabled, creating the Operation on first use. commit calls
 * describe, which only logs a text summary of the current state.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.utils.StringUtil;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.EnumerationEditModel;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.UMLFactory;

public class MethodEditModel2 extends AbstractMemberModel implements ConstructorBuilder {
    /**
     * MethodParameter entries in declaration order; replaced by setParameters and rebuilt by
     * loadFrom.
     */
    private List parameters = new ArrayList();
    /**
     * Exception type names as strings, in throws-clause order.
     */
    private List exceptions = new ArrayList();
    /**
     * Defaults to a bare line end, which getBody reports as empty because it holds only
     * whitespace.
     */
    private String body = StringUtil.END_LINE;
    /**
     * JDT method this model is bound to, set by loadFrom, setBound or setMethod; null until one of
     * them runs.
     */
    private IMethod method;
    private ClassifierEditModel model;
    private boolean pending = false;
    private boolean constructor;
    /**
     * Name returned by getName while the model is flagged as a constructor.
     */
    private String className;
    /**
     * Overrides the inherited comment when non-null.
     */
    private String comment;
    public MethodEditModel2(ClassifierEditModel emodel) {
        super();
        setPreference(emodel.getPreference());
        this.model = emodel;
        setType((IType) emodel.getJavaElement());
        setTypeName("void");
        // Enumerations get a private, constructor-style setup from initAttributes, since Java does
        // not allow public enum constructors; other classifiers start with a public void method.
        if (emodel instanceof EnumerationEditModel) {
            initAttributes();
        } else {
            setModifiers(Modifier.PUBLIC);
        }
        ensurePreference(emodel);
    }
    /**
     * Turns each non-abstract attribute bound to a field that is not an enum constant into a
     * parameter plus an assignment. Example: property name "size", member name "fSize" and type
     * int yield parameter (size, int) and body line "this.fSize = size;". Attributes with no
     * binding, no element, or an element that is not a field are skipped; if none remain,
     * parameters and body are left unchanged.
     */
    public void initAttributes() {
        setModifiers(Modifier.PRIVATE);
        IType type = (IType) model.getJavaElement();
        IClassifierAnnotation c_annotation = ProjectModelUtils
                .getClassifierAnnotation(getProject2(), type);
        Collection fields = new ArrayList();
        for (Iterator iter = c_annotation.getAttributeAnnotations().iterator(); iter
                .hasNext();) {
            IPropertyAnnotation prop = (IPropertyAnnotation) iter.next();
            if (prop.isAbstract()) {
                continue;
            }
            IJavaBinding binding = prop.getJavaBinding();
            if (binding == null) {
                continue;
            }
            IJavaElement javaElement = binding.getElement();
            if (javaElement == null) {
                continue;
            }
            if (javaElement.getElementType() == IJavaElement.FIELD) {
                IField field = (IField) javaElement;
                try {
                    // Enum constants are not constructor arguments; if this check throws, the
                    // field is kept.
                    if (field.isEnumConstant()) {
                        continue;
                    }
                } catch (JavaModelException e) {
                }
                fields.add(prop);
            }
        }
        if (!fields.isEmpty()) {
            IPropertyAnnotation[] props = new IPropertyAnnotation[fields.size()];
            fields.toArray(props);
            // props and paras share indices, so the second loop pairs each field's member name
            // with its own parameter name.
            MethodParameter[] paras = new MethodParameter[props.length];
            for (int i = 0; i < paras.length; i++) {
                paras[i] = new MethodParameter(props[i].getPropertyName(),
                        props[i].getMemberTypeName());
            }
            setParameters(paras);
            // set body
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < paras.length; i++) {
                buf.append("this.");//$NON-NLS-1$
                buf.append(props[i].getMemberName());
                buf.append(" = ");//$NON-NLS-1$
                buf.append(paras[i].getName());
                buf.append(";\n");//$NON-NLS-1$
            }
            setBody(buf.toString());
        }
    }
    @Override
    public IModelAnnotation createAnnotation() {
        return ModelAnnotationFactory2.instance
                .createMethodAnnotation(null, new ClassifierAdapter());
    }
    /**
     * Names come out in list order, matching getParameters.
     */
    public String[] getParameterNames() {
        String[] names = new String[parameters.size()];
        int i = 0;
        for (Iterator it = parameters.iterator(); it.hasNext();i++) {
            MethodParameter p = (MethodParameter) it.next();
            names[i] = p.getName();
        }
        return names;
    }
    /**
     * A constructor reports className, which setClassName also copies into the member name, so
     * both agree until setName changes the member name.
     */
    @Override
    public String getName() {
        return constructor ? className : getMemberName();
    }
    @Override
    public void setName(String name) {
        setMemberName(name);
    }
    public boolean isConstructor() {
        return constructor;
    }
    public void setConstructor(boolean constructor) {
        this.constructor = constructor;
    }
    public void setClassName(String className) {
        this.className = className;
        setMemberName(className);
    }
    public void setBound(IMethod existing) {
        this.method = existing;
    }
    /**
     * Falls back to the inherited comment until setComment stores a non-null value.
     */
    @Override
    public String getComment() {
        return comment != null ? comment : super.getComment();
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    /**
     * Only logs the summary built by describe; nothing is written to Java source or to the UML
     * model here.
     */
    public void commit() {
        describe();
    }
    public IMethod getMethod() {
        return method;
    }
    public IType getJavaType() {
        return getType();
    }
    /**
     * Keeps only names with a '.' after the first character, i.e. qualified names:
     * "java.util.List" is kept, "int" and "String" are not.
     */
    public Collection getImports() {
        Collection imports = new ArrayList();
        for (Iterator it = getTypeNameSet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (name != null && name.indexOf('.') > 0) {
                imports.add(name);
            }
        }
        return imports;
    }
    /**
     * Extends the inherited set with every parameter type and every exception name; getImports
     * filters the result.
     */
    @Override
    public Collection getTypeNameSet() {
        Collection typeNameSet = super.getTypeNameSet();
        for (Iterator it = getParameters().iterator(); it.hasNext();) {
            MethodParameter par = (MethodParameter) it.next();
            typeNameSet.add(par.getType());
        }
        for (Iterator it = getExceptions().iterator(); it.hasNext();) {
            typeNameSet.add(it.next());
        }
        return typeNameSet;
    }
    public void setMethod(IMethod imethod) {
        this.method = imethod;
    }
    /**
     * Reads only the SYNCHRONIZED bit of the inherited modifiers field.
     */
    public boolean isSynchronized() {
        if ((modifiers & Modifier.SYNCHRONIZED) == Modifier.SYNCHRONIZED) {
            return true;
        }
        return false;
    }
    /**
     * Sets or clears only the SYNCHRONIZED bit. Example: PUBLIC | SYNCHRONIZED is 1 | 32 = 33, and
     * clearing gives 1.
     */
    public void setSynchronized(boolean value) {
        if (value) {
            modifiers |= Modifier.SYNCHRONIZED;
        } else {
            modifiers = modifiers & (~Modifier.SYNCHRONIZED);
        }
    }
    public Collection getParameters() {
        return parameters;
    }
    /**
     * Copies into a new ArrayList because Arrays.asList is fixed-size, and the later add, remove
     * and move calls need a resizable list.
     */
    public void setParameters(MethodParameter[] array) {
        parameters = new ArrayList(Arrays.asList(array));
    }
    public Collection getExceptions() {
        return exceptions;
    }
    /**
     * Resizable copy for the same reason as setParameters.
     */
    public void setExceptions(String[] array) {
        exceptions = new ArrayList(Arrays.asList(array));
    }
    public void addParameter(String name, String type) {
        MethodParameter parameter = new MethodParameter(name, type);
        parameters.add(parameter);
    }
    /**
     * The caller's array is cloned before sorting, and removal runs from the highest index down so
     * earlier removals do not shift indices still to come. Example: indices {2, 0} on [a, b, c]
     * remove c, then a, leaving [b].
     */
    public void removeParameters(int[] indices) {
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int j = sorted.length - 1; j >= 0; j--) {
            int i = sorted[j];
            Object p = parameters.get(i);
            parameters.remove(p);
        }
    }
    /**
     * Moves the entry one place later; the last index does nothing. Example: i = 0 on [a, b, c]
     * gives [b, a, c].
     */
    public void moveParameterDown(int i) {
        if (i < parameters.size() - 1) {
            Object obj = parameters.get(i);
            parameters.remove(obj);
            parameters.add(i + 1, obj);
        }
    }
    /**
     * Moves the entry one place earlier; index 0 does nothing. Example: i = 2 on [a, b, c] gives
     * [a, c, b].
     */
    public void moveParameterUp(int i) {
        if (i > 0) {
            Object obj = parameters.get(i);
            parameters.remove(obj);
            parameters.add(i - 1, obj);
        }
    }
    public void addException(String exception) {
        exceptions.add(exception);
    }
    /**
     * Same highest-index-first removal as removeParameters, applied to exception names.
     */
    public void removeExceptions(int[] indices) {
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int j = sorted.length - 1; j >= 0; j--) {
            int i = sorted[j];
            Object p = exceptions.get(i);
            exceptions.remove(p);
        }
    }
    /**
     * Null or whitespace-only bodies, including the default line end, come back as ""; any other
     * body is returned untrimmed.
     */
    public String getBody() {
        if (body == null) {
            return "";//$NON-NLS-1$
        }
        for (int i = 0; i < body.length(); i++) {
            if (!Character.isWhitespace(body.charAt(i))) {
                return body;
            }
        }
        return "";//$NON-NLS-1$
    }
    public void setBody(String body) {
        this.body = body;
    }
    /**
     * Builds one line per aspect; list entries are separated by ", " because the first flag is
     * cleared in each loop update. The name line uses getPropertyName.
     */
    public void describe() {
        StringBuffer buf = new StringBuffer(
                new StringBuilder("New method:").append(StringUtil.END_LINE).toString());
        buf.append("Name : ").append(getPropertyName()).append(
                StringUtil.END_LINE);
        buf.append("Return type : ").append(getTypeName()).append(
                StringUtil.END_LINE);
        buf.append("Parameters : ");//$NON-NLS-1$
        boolean first = true;
        for (Iterator it = parameters.iterator(); it
                .hasNext(); first = false) {
            if (!first)
                buf.append(", ");//$NON-NLS-1$
            MethodParameter p = (MethodParameter) it.next();
            buf.append(
                    new StringBuilder(String.valueOf(p.getType())).append(
                            " ").append(//$NON-NLS-1$
                            p.getName()).toString());
        }
        buf.append(StringUtil.END_LINE);
        buf.append("Throws : ");//$NON-NLS-1$
        first = true;
        for (Iterator it = exceptions.iterator(); it
                .hasNext(); first = false) {
            if (!first)
                buf.append(", ");//$NON-NLS-1$
            buf.append((String) it.next());
        }
        buf.append(StringUtil.END_LINE);
        buf.append("Visibility : ").append(getVisibility()).append(//$NON-NLS-1$
                StringUtil.END_LINE);
        buf.append("Static : ").append(isStatic()).append(//$NON-NLS-1$
                StringUtil.END_LINE);
        buf.append("Final : ").append(isFinal()).append(//$NON-NLS-1$
                StringUtil.END_LINE);
        buf.append("Abstract : ").append(isAbstract()).append(//$NON-NLS-1$
                StringUtil.END_LINE);
        buf.append("Synchronized : ").append(isSynchronized()).append(//$NON-NLS-1$
                StringUtil.END_LINE);
        buf.append("Native : ").append(isNative()).append(//$NON-NLS-1$
                StringUtil.END_LINE);
        ErrorLogger.logMessage(buf.toString());
    }
    /**
     * Fills this model from an existing method: annotation, UML operation, return type, name,
     * flags, body, parameters, exceptions and the synchronized flag. A JavaModelException is
     * logged, and whatever was set before it stays in place.
     */
    public void loadFrom(ClassifierEditModel emodel, IMethod imethod) {
        ensurePreference(emodel);
        IMethod m = imethod;
        try {
            this.method = m;
            IModelAnnotation annotation = ProjectModelUtils.getMethodAnnotation(emodel.getProject(), imethod);
            if (annotation != null)
                setAnnotation(annotation);
            Operation element = EmfResources.findOperation(
                    (Classifier) emodel.getUmlElement(), imethod);
            setElement(element);
            String signature = Signature.toString(m.getSignature());
            signature = Signature.toString(m.getReturnType());
            // Dimensions are counted on the readable return type, e.g. "int[][]" gives 2.
            int dim = countDimensions(signature);
            setDimension2(dim);
            setTypeName(signature);
            setMemberName(m.getElementName());
            // Flags are copied as modifiers first; setSynchronized at the end then overwrites the
            // SYNCHRONIZED bit with the resolved value.
            setModifiers(m.getFlags());
            String cuSource = JavaTypeUtil.getSource(m);
            // When no source is available the body keeps its previous value.
            if (cuSource != null) {
                this.body = extractBody(cuSource);
            }
            String[] parameterNames = m.getParameterNames();
            String[] parameterTypes = m.getParameterTypes();
            // Parameters are cleared first so repeated loads do not accumulate entries.
            parameters.clear();
            for (int i = 0; i < parameterNames.length; i++) {
                String typeName = Signature.toString(parameterTypes[i]);
                addParameter(parameterNames[i], typeName);
            }
            String[] exceptionTypes = m.getExceptionTypes();
            for (int i = 0; i < exceptionTypes.length; i++) {
                String exceptionName = Signature
                        .toString(exceptionTypes[i]);
                addException(exceptionName);
            }
            boolean isSynchronzed = ProjectModelUtils.resolveSynchronized(
                    getProject2(), imethod);
            setSynchronized(isSynchronzed);
        } catch (JavaModelException e) {
            ErrorLogger.logError("Failed to retrieve method description", e);
        }
    }
    /**
     * Counts bracket pairs, treating them as adjacent and two characters each. Example:
     * "byte[][][]" has first 4 and last 8, so (8 - 4) / 2 + 1 = 3; a type with no '[' gives 0.
     */
    private int countDimensions(String type) {
        // byte[][][]
        int first= type.indexOf("["); //$NON-NLS-1$
        int last= type.lastIndexOf("["); //$NON-NLS-1$
        return (first == -1) ? 0 : (last - first) / 2 + 1;
    }
    /**
     * Takes the text between the first '{' and the last '}' of the source returned by
     * getSourceWithoutComment; a missing brace, or a '{' at index 0, yields "". Example: "void f()
     * { g(); }" gives " g(); ".
     */
    private String extractBody(String source) {
        String body = ""; //$NON-NLS-1$
        source= JavadocHelperFactory.getSourceWithoutComment(source);
        int start= source.indexOf("{"); //$NON-NLS-1$
        int end= source.lastIndexOf("}"); //$NON-NLS-1$
        if (start > 0 && end > 0) body = source.substring(start + 1, end);
        return body;
    }
    /**
     * Finds the first collected type whose simple name equals that of methodSignature and reports
     * a conflict only if that entry has a different full name. Example: with "java.util.List"
     * collected, "java.awt.List" conflicts and "java.util.List" does not; no shared simple name
     * means no conflict.
     */
    public boolean hasConflictingSignature(String methodSignature) {
        List sigList = collectSignatures();
        String mName = Signature.getSimpleName(methodSignature);
        for (Iterator it = sigList.iterator(); it.hasNext();) {
            String sig = (String) it.next();
            if (mName.equals(Signature.getSimpleName(sig))) {
                if (methodSignature.equals(sig)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Return type (unless "void") first, then parameter types and exception names, each added once
     * in that order.
     */
    private List collectSignatures() {
        List sigList = new ArrayList();
        String mReturnType = getTypeName();
        if (!mReturnType.equals("void")) {//$NON-NLS-1$
            sigList.add(mReturnType);
        }
        for (Iterator iter = getParameters().iterator(); iter.hasNext();) {
            MethodParameter p = (MethodParameter) iter.next();
            String sig = p.getType();
            if (!sigList.contains(sig)) {
                sigList.add(sig);
            }
        }
        Collection exceptions = getExceptions();
        for (Iterator iter = exceptions.iterator(); iter.hasNext();) {
            String sig = (String) iter.next();
            if (!sigList.contains(sig)) {
                sigList.add(sig);
            }
        }
        return sigList;
    }
    /**
     * Adds the uml.property stereotype to the comment.
     */
    @Override
    public String toComment(Set externals) {
        // The tag goes into the caller's own set before the inherited method runs, so the caller
        // sees it afterwards.
        externals.add("uml.property");//$NON-NLS-1$
        return super.toComment(externals);
    }
    /**
     * isVisible always answers false. isEnabled pushes this model into the UML Operation as a side
     * effect and always answers true.
     */
    @Override
    public ActionState createStateCheck() {
        return new ActionState() {
            public boolean isVisible() {
                return false;
            }
            public boolean isEnabled() {
                ClassifierEditModel editModel = getModel(MethodEditModel2.this);
                org.eclipse.uml2.uml.Type type = (org.eclipse.uml2.uml.Type) editModel
                        .getUmlElement();
                org.eclipse.uml2.uml.Operation operation = (org.eclipse.uml2.uml.Operation) getElement2();
                // On first use a new Operation is created, recorded as this model's element and
                // added to the owning type's operations.
                if (operation == null) {
                    operation = UMLFactory.eINSTANCE.createOperation();
                    setElement(operation);
                    HelperFactory.type.getOwnedOperations(type).add(operation);
                }
                operation.setName(getMemberName());
                // Iterates over a copy because destroy removes each parameter from the owned list;
                // the return parameter is kept and all others are rebuilt from parameters.
                for (Iterator it = new ArrayList(operation.getOwnedParameters()).iterator(); it.hasNext();) {
                    org.eclipse.uml2.uml.Parameter p = (org.eclipse.uml2.uml.Parameter) it.next();
                    if (p.getDirection() != org.eclipse.uml2.uml.ParameterDirectionKind.RETURN_LITERAL)
                        p.destroy();
                }
                for (Iterator it = parameters.iterator(); it.hasNext();) {
                    MethodParameter parameter = (MethodParameter) it.next();
                    operation.createOwnedParameter(parameter.getName(), ProjectModelUtils.toUmlType(editModel.getProject(), getType(), parameter.getType()));
                }
                // Raised exceptions are replaced; names that toUmlType maps to null are skipped.
                operation.getRaisedExceptions().clear();
                for (Iterator it = getExceptions().iterator(); it.hasNext();) {
                    org.eclipse.uml2.uml.Type raised = ProjectModelUtils.toUmlType(editModel.getProject(), getType(), (String) it.next());
                    if (raised != null)
                        operation.getRaisedExceptions().add(raised);
                }
                ModelRefresher.applyStereotypes(getProject2(), operation,
                        getStereotypes());
                return true;
            }
        };
    }
    public boolean isPending() {
        return pending;
    }
    public void setPending(boolean pending) {
        this.pending = pending;
    }
    /**
     * Static accessor the anonymous ActionState uses to reach the owning classifier model.
     */
    public static ClassifierEditModel getModel(MethodEditModel2 model2) {
        return model2.model;
    }
}
