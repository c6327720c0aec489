/*
 * Models one UML property attached to a Java field or accessor: its read-only flag, multiplicity
 * (lower, upper, array dimension), ordering, default value and element or container type. Values
 * arrive from parsed Javadoc tag attributes through readTag, or from the Java model through
 * updateFromBinding, which reads the field type or accessor return type signature. They are
 * written back as tag attributes by appendAttributes. When a delegate is set, the read-only,
 * multiplicity and ordering getters and setters forward to it instead of using local fields.
 * Setters mark the node dirty only when a value actually changes.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IJavaMemberBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.jdt.JavadocHelper.Tag;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.common.utils.StringUtil;
import com.obvelin.uml.ui.editors.editmodel.MultiplicityRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * Property node in the annotation tree; getClassifierAnnotation walks up from it to find the
 * enclosing classifier.
 */
public class PropertyAnnotation extends AbstractMemberAnnotation implements IPropertyAnnotation {

    private boolean readOnly = false;
    private Multiplicity multiplicity;
    private Boolean ordering = null;

    private String defaultValue;
    private Boolean abstractValue = null;
    private String elementType;
    private String containerTypeName;

    /**
     * Creates a new property annotation.
     */
    public PropertyAnnotation(IModelAnnotation parent, IJavaBinding jBinding) {
        // When the binding describes a member, its default value is copied at construction, so
        // getDefaultValue works before any tag is read.
        super(parent, jBinding);
        if (jBinding instanceof IJavaMemberBinding) {
            IJavaMemberBinding jMemberBinding = (IJavaMemberBinding) jBinding;
            setDefaultValue(jMemberBinding.getDefaultValue());
        }
    }

    public PropertyAnnotation(IModelAnnotation parent, IJavaBinding jBinding, List segments) {
        super(parent, jBinding);
        // State comes from the given segments through initFromList rather than from the binding's
        // default value.
        initFromList(segments);
    }

    @Override
    public void copyTo(AnnotationNode sibling) {
        super.copyTo(sibling);
        PropertyAnnotation siblingPA = (PropertyAnnotation) sibling;
        // The sibling receives a clone instead of this node's reference, so later changes to one
        // multiplicity do not reach the other.
        siblingPA.multiplicity = multiplicity != null ? (Multiplicity) multiplicity.clone() : null;
    }

    public int getType() {
        return 1;
    }

    @Override
    public void readTag(Tag tag) {
        super.readTag(tag);
        readMultiplicityTag(tag);
        readChangeabilityTag(tag);
        // The default value is replaced only when the tag has a default attribute; otherwise the
        // value taken from the binding stays.
        String defaultValue = tag.getAttributeValue("default");
        if (defaultValue != null) {
            this.defaultValue = defaultValue;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof PropertyAnnotation))
            return false;
        PropertyAnnotation other = (PropertyAnnotation) obj;
        // The getters are used, so two delegating nodes are compared by their delegates' values.
        if (isReadOnly() != other.isReadOnly())
            return false;
        if (isOrdering() != other.isOrdering())
            return false;
        Multiplicity multi = getMultiplicity();
        Multiplicity multi2 = other.getMultiplicity();
        if (multi == null && multi2 != null) {
            return false;
        }
        if (multi2 == null && multi != null) {
            return false;
        }
        return multi.equals(multi2);
    }

    public void readMultiplicityTag(Tag tag) {
        String multiplicity = tag.getAttributeValue("multiplicity");
        String dimension = tag.getAttributeValue("dimension");
        parseMultiplicity(multiplicity, dimension);

        String ordering = tag.getAttributeValue("ordering");
        // Ordering is set on every read, to false when the attribute is missing, so after any tag
        // is read the ordering field is no longer null and isEmpty returns false.
        setOrdering("ordered".equals(ordering) || "true".equals(ordering) || "\"true\"".equals(ordering));
    }

    public void readChangeabilityTag(Tag tag) {
        // Unknown changeability values leave readOnly unchanged; the changeability branch writes
        // the field directly and does not mark the node dirty.
        String changeability = tag.getAttributeValue("changeability");
        if (changeability != null) {
            if ("add_only".equals(changeability))
                readOnly = false;
            else if ("changeable".equals(changeability))
                readOnly = false;
            else if ("frozen".equals(changeability)) {
                readOnly = true;
            }
        }
        // The readOnly attribute is read after changeability, so it wins: changeability="frozen"
        // with readOnly="false" leaves the property writable.
        String readOnlyAttr = tag.getAttributeValue("readOnly");
        if (readOnlyAttr != null) {
            setReadOnly(readOnlyAttr.equals("true"));
        }
    }

    public void parseMultiplicity(String multiplicity, String dimension) {
        List list = new ArrayList();
        List multiplicityRangeList = new ArrayList();
        if (multiplicity != null) {
            // Scans every parenthesised group in turn, each search restarting at the previous
            // closing bracket; an opening bracket without a closing one ends the scan.
            for (int openpos = multiplicity.indexOf('(', 0); openpos != -1; openpos = multiplicity.indexOf('(', openpos)) {
                int closepos = multiplicity.indexOf(')', openpos);
                if (closepos != -1) {
                    list.clear();
                    String rangeText = multiplicity.substring(openpos + 1, closepos);
                    splitArguments(rangeText, list);
                    // Only groups that split into exactly two parts become ranges, and both parts
                    // must parse as integers or Integer.parseInt throws.
                    if (list.size() == 2) {
                        String lower = (String) list.get(0);
                        String upper = (String) list.get(1);
                        multiplicityRangeList.add(new MultiplicityRange(Integer.parseInt(lower), Integer.parseInt(upper)));
                    }
                    openpos = closepos;
                } else {
                    break;
                }
            }
        }
        if (this.multiplicity == null)
            this.multiplicity = new Multiplicity();
        // The first range gives lower and upper, and each extra range adds one dimension, so two
        // groups "(1 -1)" and "(0 3)" give lower 1, upper -1, dimension 1.
        if (multiplicityRangeList.size() > 0) {
            MultiplicityRange[] multiplicityRangeArray = new MultiplicityRange[multiplicityRangeList.size()];
            multiplicityRangeList.toArray(multiplicityRangeArray);
            this.multiplicity.setLower(multiplicityRangeArray[0].getLower());
            this.multiplicity.setUpper(multiplicityRangeArray[0].getUpper());
            this.multiplicity.setDimension(multiplicityRangeArray.length - 1);
        } else {
            // With no usable range the multiplicity falls back to lower 0, upper 1, dimension 0,
            // the same values isNonDefaultMultiplicity treats as default.
            this.multiplicity.setLower(0);
            this.multiplicity.setUpper(1);
            this.multiplicity.setDimension(0);
        }

        // An explicit dimension overrides the one counted from ranges; a positive value also
        // forces lower 0 and upper -1, so dimension="2" gives (0 -1) with dimension 2.
        if (dimension != null) {
            try {
                int dim = Integer.parseInt(dimension);
                this.multiplicity.setDimension(dim);
                if (dim > 0) {
                    this.multiplicity.setLower(0);
                    this.multiplicity.setUpper(-1);
                }
            } catch (NumberFormatException e) {
                // A non-numeric dimension is reported and logged, and the multiplicity computed
                // from the ranges stays in place.
                e.printStackTrace();
                ErrorLogger.logError("dimension = " + dimension, e);
            }
        }
    }

    public boolean isReadOnly() {
        if (delegate != null)
            return delegate.isReadOnly();
        return readOnly;
    }

    public Multiplicity getMultiplicity() {
        if (delegate != null)
            return delegate.getMultiplicity();
        // Creates the multiplicity lazily on first access, so callers never get null when there is
        // no delegate.
        if (multiplicity == null) {
            multiplicity = new Multiplicity();
        }
        return multiplicity;
    }

    public boolean isOrdering() {
        if (delegate != null)
            return delegate.isOrdering();
        // Null means ordering was never set, which reads as unordered.
        if (ordering == null)
            return false;
        return ordering.booleanValue();
    }

    public void appendMultiplicityAttributes(StringBuffer buf, Set blacklist) {
        if (!blacklist.contains("readOnly") && isReadOnly()) {
            StringUtil.appendSpaceAsNeeded(buf);
            buf.append("readOnly");
            buf.append("=\"true\"");
        }
        // Reads the local multiplicity field rather than the getter, and emits nothing when it is
        // missing or still (0 1); lower 1 upper -1 writes multiplicity="(1 -1)".
        if (!blacklist.contains("multiplicity") && isNonDefaultMultiplicity()) {
            StringUtil.appendSpaceAsNeeded(buf);
            buf.append("multiplicity");
            buf.append("=\"");
            buf.append("(" + multiplicity.getLower() + " " + multiplicity.getUpper() + ")\"");
            // The dimension attribute is written only together with a non-default multiplicity.
            if (multiplicity.getDimension() != 0) {
                StringUtil.appendSpaceAsNeeded(buf);
                buf.append("dimension");
                buf.append("=\"" + multiplicity.getDimension() + "\"");
            }
        }
        if (!blacklist.contains("ordering") && isOrdering()) {
            StringUtil.appendSpaceAsNeeded(buf);
            buf.append("ordering");
            buf.append("=\"true\"");
        }
    }

    @Override
    public void appendAttributes(StringBuffer buf, Set blacklist) {
        String name = getPropertyName();
        if (name != null) {
            if (!blacklist.contains("uml.property")) {
                StringUtil.appendNewLineAsNeeded(buf);
                StringUtil.appendSpaceAsNeeded(buf);
                buf.append('@').append("uml.property").append(' ');
                buf.append("name");
                buf.append("=\"");
                buf.append(name).append('"');
            }
        }
        appendMultiplicityAttributes(buf, blacklist);
        // A default value is written only for abstract properties; a value already wrapped in
        // double quotes is copied as is, so abc becomes default="abc" and "abc" stays unchanged.
        if (isAbstract() && !blacklist.contains("default")) {
            String value = getDefaultValue();
            if (value != null) {
                String str = value.toString();
                if (str.length() > 0) {
                    StringUtil.appendSpaceAsNeeded(buf);
                    buf.append("default");
                    buf.append("=");
                    if (str.startsWith("\"") && str.endsWith("\"")) {
                        buf.append(str);
                    } else
                        buf.append("\"" + str + "\"");
                }
            }
        }
        // Attributes of the base class are appended after the property-specific ones.
        super.appendAttributes(buf, blacklist);
    }

    public boolean isNonDefaultMultiplicity() {
        if (multiplicity == null)
            return false;
        // Default means exactly lower 0 and upper 1; dimension is not considered.
        return multiplicity.getLower() != 0 || multiplicity.getUpper() != 1;
    }

    public boolean isNary() {
        Multiplicity multiplicity = getMultiplicity();
        if (multiplicity != null)
            return multiplicity.isNary();
        return false;
    }

    public void setReadOnly(boolean readOnly) {
        // With a delegate the change is forwarded and the node is marked dirty, then the local
        // field is also compared and updated.
        if (delegate != null) {
            delegate.setReadOnly(readOnly);
            setDirty(true);
        }
        if (this.readOnly == readOnly)
            return;
        setDirty(true);
        this.readOnly = readOnly;
    }

    public void setMultiplicity(Multiplicity multiplicity) {
        if (delegate != null) {
            delegate.setMultiplicity(multiplicity);
            setDirty(true);
            return;
        }
        // Identical or equal multiplicities, as judged by areEqual, leave the node clean.
        if (areEqual(this.multiplicity, multiplicity)) {
            return;
        }
        setDirty(true);
        this.multiplicity = multiplicity;
    }

    public void setOrdering(boolean boolValue) {
        // Because only the shared Boolean.TRUE and Boolean.FALSE instances are stored, the
        // identity check detects an unchanged value.
        Boolean ordering = boolValue ? Boolean.TRUE : Boolean.FALSE;
        if (this.ordering == ordering)
            return;
        setDirty(true);
        this.ordering = ordering;
    }

    @Override
    public boolean isEmpty() {
        // Checks the local fields directly, ignoring any delegate.
        if (!readOnly && multiplicity == null && ordering == null && super.isEmpty())
            return true;
        return false;
    }

    @Override
    public void clear() {
        // An existing multiplicity object is reset in place to (0 1) with dimension 0 rather than
        // dropped.
        readOnly = false;
        if (multiplicity != null) {
            multiplicity.setLower(0);
            multiplicity.setUpper(1);
            multiplicity.setDimension(0);
        }
        ordering = null;
        super.clear();
    }

    @Override
    public boolean isBodyGenerated() {
        // The flag reads as true unless it has been written otherwise.
        return readFlag("bodyGenerated", true, flags);
    }

    @Override
    public void setBodyGenerated(boolean generated) {
        writeFlag("bodyGenerated", generated, true, flags);
    }

    public boolean isAbstract() {
        // Without an explicit setAbstract call, abstractness is taken from the bound Java element.
        if (abstractValue == null) {
            return JavaTypeUtil.isAbstractElement(getJavaBinding().getElement());
        }
        return abstractValue.booleanValue();
    }

    public void setAbstract(boolean wantAbstract) {
        abstractValue = wantAbstract ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isContainerRequired() {
        return false;
    }

    public String getRawContainerTypeName() {
        return containerTypeName;
    }

    public String getContainerTypeName() {
        // An n-ary property with no explicit container type falls back to the member type name;
        // getRawContainerTypeName returns only the explicit value.
        if (containerTypeName == null && isNary()) {
            return getMemberTypeName();
        }
        return containerTypeName;
    }

    public void setContainerTypeName(String containerTypeName) {
        this.containerTypeName = containerTypeName;
    }

    public boolean needJavaType() {
        // A Java type is needed only for n-ary properties that are abstract or need a container,
        // and only when the container type is not java.util.Collection itself; isContainerRequired
        // here always returns false, so abstractness decides.
        if (getMultiplicity() != null && getMultiplicity().isNary() && (isAbstract() || isContainerRequired())) {
            String containerTypeName = getContainerTypeName();
            if (!Collection.class.getName().equals(containerTypeName))
                return true;
        }
        return false;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public IClassifierAnnotation getClassifierAnnotation() {
        IMemberAnnotation memberAnnot = this;
        // Climbs parent links through member annotations; returns the first classifier found, this
        // node itself if it is one, or null when the chain ends on another kind of parent.
        while (memberAnnot != null && !(memberAnnot instanceof IClassifierAnnotation)) {
            IModelAnnotation parent = memberAnnot.getParent();
            if (parent instanceof IClassifierAnnotation) {
                return (IClassifierAnnotation) parent;
            } else if (parent instanceof IMemberAnnotation) {
                memberAnnot = (IMemberAnnotation) parent;
            } else {
                memberAnnot = null;
            }
        }
        return (IClassifierAnnotation) memberAnnot;
    }

    @Override
    public void updateFromBinding() {
        super.updateFromBinding();
        IJavaElement el = getJavaBinding().getElement();
        String sig = null;
        try {
            // A field supplies its type signature and member name; otherwise the accessor found
            // for the owner type and property name supplies its return type.
            if (el != null && el.exists() && el.getElementType() == IJavaElement.FIELD) {
                IField field = (IField) el;
                sig = field.getTypeSignature();
                setMemberName(field.getElementName());
            } else if (getOwnerType() == null) {
                // Without an owner type the method returns here, leaving multiplicity and type
                // untouched.
                return;
            } else {
                IMethod m = DependencyLabelService.getDefault().findAccessor(getOwnerType(), getPropertyName(), getClassifierAnnotation());
                if (m != null && m.exists()) {
                    sig = m.getReturnType();
                }
            }
        } catch (JavaModelException e) {
            // ignore
        }

        int dimension = 0;
        if (sig != null) {
            // Dimension is the array depth of the signature: "[[I" gives 2, and no signature gives
            // 0, which resets any earlier dimension.
            dimension = Signature.getArrayCount(sig);
        }
        Multiplicity multi = getMultiplicity();
        multi.setDimension(dimension);
        if (dimension > 0) {
            // An array keeps an explicit upper bound such as 5, but a single-valued upper of 1
            // becomes unbounded (-1).
            if (multi.getUpper() == 1)
                multi.setUpper(-1);
        }
        if (sig != null)
            updateTypeFromSignature(sig);
    }

    public void updateTypeFromSignature(String sig) {
        IType ownerType = getOwnerType();
        IProject project = getProject();
        // Any type assignable to Collection makes the property unbounded, whether or not it has
        // type arguments.
        if (JavaTypeUtil.isAssignableTo(project, ownerType, sig, Collection.class))
            getMultiplicity().setUpper(-1);

        String[] typeArgs = Signature.getTypeArguments(sig);
        IAssociationEndAnnotation assocEndAnnot = null;
        if (typeArgs.length > 0) {
            assocEndAnnot = getAssociationEndAnnotation();
            // Generic types need an association end to record their element or qualifier types;
            // without one the member type name is not updated.
            if (assocEndAnnot == null)
                return;
        }
        // One type argument on a collection, such as List<Foo>, sets Foo as element type on both
        // this property and its association end.
        if (typeArgs.length == 1) {
            if (JavaTypeUtil.isAssignableTo(project, ownerType, sig, Collection.class)) {
                getMultiplicity().setUpper(-1);
                String typeName = EmfResources.resolveTypeArgument(project, ownerType, typeArgs[0]);
                setElementType(typeName);
                assocEndAnnot.setElementType(typeName);
            }
        } else if (typeArgs.length == 2) {
            // Map<keyType, valueType>
            if (JavaTypeUtil.isAssignableTo(project, ownerType, sig, Map.class)) {
                String keyType = EmfResources.resolveTypeArgument(project, ownerType, typeArgs[0]);
                String valueType = EmfResources.resolveTypeArgument(project, ownerType, typeArgs[1]);
                // For a map whose value type is itself a single-argument collection, such as
                // Map<String, List<Foo>>, the association end takes Foo as element type and
                // becomes unbounded.
                if (JavaTypeUtil.isAssignableTo(project, ownerType, typeArgs[1], Collection.class)) {
                    String[] subParams = Signature.getTypeArguments(typeArgs[1]);
                    if (subParams.length == 1) {
                        String typeName = EmfResources.resolveTypeArgument(project, ownerType, subParams[0]);
                        assocEndAnnot.setElementType(typeName);
                        assocEndAnnot.getMultiplicity().setUpper(-1);
                    }
                }
                // Maps are recorded as a qualifier named "key" carrying the resolved key and value
                // types.
                assocEndAnnot.setQualifier(new Qualifier("key", keyType, valueType));
                assocEndAnnot.setUsingQualifier(true);
            }
        }

        // The member type name is set last, after multiplicity and element types have been updated
        // from the same signature.
        String type = EmfResources.resolveTypeName(project, ownerType, sig);

        setMemberTypeName(type);
    }

    public int getDimension() {
        return getMultiplicity().getDimension();
    }

    public void setDimension(int dimension) {
        getMultiplicity().setDimension(dimension);
    }

    public String getElementType() {
        return elementType;
    }

    @Override
    public String getTargetTypeName() {
        // Falls back from the inherited target type to the element type, then to the member type
        // name.
        String typeName = super.getTargetTypeName();
        if (typeName == null) {
            typeName = getElementType();
        }
        if (typeName == null) {
            typeName = getMemberTypeName();
        }
        return typeName;
    }

    public void setElementType(String elementType) {
        // Treats identical references, including two nulls, and equal strings as no change, so
        // only a real change marks the node dirty.
        if (elementType == this.elementType)
            return;
        if (elementType != null && elementType.equals(this.elementType))
            return;
        if (this.elementType != null && this.elementType.equals(elementType))
            return;
        setDirty(true);
        this.elementType = elementType;
    }

}
