/*
 * Holds the association name of an association stereotype annotation, on top of what
 * AnnotationBase keeps. readTag takes the name from a Javadoc tag's "name" attribute, and setName
 * changes it and marks the annotation dirty. appendTags writes the name back as its own tag after
 * the base tags. The name also takes part in equals and isEmpty, so an annotation carrying only a
 * name still counts as content and is written out.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.jdt.JavadocHelper;
import com.obvelin.uml.common.utils.StringUtil;

import java.util.List;
import java.util.Set;

public class AssociationStereotypeAnnotation extends AnnotationBase implements
  IAssociationAnnotation
{
  private String associationName;
  
  public AssociationStereotypeAnnotation(IModelAnnotation model, IJavaBinding owner)
  {
    super(model, owner);
  }
  
  public AssociationStereotypeAnnotation(IModelAnnotation model,
    IJavaBinding owner, List elements)
  {
    super(model, owner);
    setElements(elements);
  }
  
  @Override
  public void readTag(JavadocHelper.Tag tag)
  {
    super.readTag(tag);
    associationName = tag.getAttributeValue("name");
  }
  
  public int getType() {
    return 4;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (!(obj instanceof AssociationStereotypeAnnotation))
      return false;
    AssociationStereotypeAnnotation a = 
      (AssociationStereotypeAnnotation) obj;
    // A null name matches only another null name; otherwise the names are compared with equals.
    if ((associationName == null) && (a.getName() != null))
      return false;
    if ((associationName != null) && (!associationName.equals(a.getName())))
      return false;
    return true;
  }
  
  @Override
  public boolean isEmpty() {
    // A non-empty name alone makes the annotation non-empty, even when the base holds nothing.
    if ((associationName != null) && (associationName.length() > 0))
      return false;
    return super.isEmpty();
  }
  
  public String getName() {
    return associationName;
  }
  
  @Override
  public void appendTags(StringBuffer buffer, Set used)
  {
    if (isEmpty())
      return;
    super.appendTags(buffer, used);
    // Skipped when either "uml.association" or "name" is already in the used set, so the tag is
    // not written twice; a name "owns" yields @uml.association name="owns".
    if ((associationName != null) && (associationName.length() > 0)
        && (!used.contains("uml.association"))
        && (!used.contains("name"))) {
      StringUtil.appendNewLineAsNeeded(buffer);
      StringUtil.appendSpaceAsNeeded(buffer);
      buffer.append('@').append("uml.association").append(' ');
      StringUtil.appendSpaceAsNeeded(buffer);
      buffer.append("name");
      buffer.append("=\"");
      buffer.append(associationName);
      buffer.append("\"");
    }
  }
  
  @Override
  public String getStereotypeName() {
    return "uml.associationStereotype";
  }
  
  public void setName(String name) {
    // Assigning an equal value leaves the dirty flag unchanged.
    if (valuesEqual((Object) associationName, (Object) name))
      return;
    this.setDirty(true);
    associationName = name;
  }
}
