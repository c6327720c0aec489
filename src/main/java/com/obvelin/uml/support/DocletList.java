/*
 * Keeps an ordered list of doclets whose names are unique. addDoclet rejects a second doclet with
 * an existing name, and the getters return arrays copied out of the list, optionally narrowed by a
 * filter.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocletList
{
  private List doclets;
  
  public DocletList()
  {
    this(10);
  }
  
  public DocletList(int initialCapacity)
  {
    doclets = new ArrayList(initialCapacity);
  }
  
  public boolean addDoclet(TypedNamedItem doclet)
    throws EditModelException
  {
    // A linear scan; names are compared case-sensitively, and a clash throws before anything is
    // added.
    Iterator itor = doclets.iterator();
    TypedNamedItem d;
    while (itor.hasNext()) {
      d = (TypedNamedItem) itor.next();
      if (d.getName().equals(doclet.getName())) {
        throw new EditModelException(
          new StringBuilder("Duplicate doclet name: ").append(doclet.getName()).toString());
      }
    }
    
    return doclets.add(doclet);
  }
  
  public TypedNamedItem getDoclet(int n) {
    return (TypedNamedItem) doclets.get(n);
  }
  
  public int getCount() {
    return doclets.size();
  }
  
  public TypedNamedItem[] getDoclets(DocletFilter filter)
  {
    // A null filter means no filtering, so every doclet is returned.
    if (filter == null)
      return getAllDoclets();
    List list = new ArrayList();
    for (Iterator itor = doclets.iterator(); itor.hasNext();)
    {
      TypedNamedItem d = (TypedNamedItem) itor.next();
      if (filter.accepts(d))
        list.add(d);
    }
    
    return (TypedNamedItem[]) list.toArray(new TypedNamedItem[list.size()]);
  }
  
  public TypedNamedItem[] getAllDoclets() {
    return (TypedNamedItem[]) doclets.toArray(new TypedNamedItem[doclets
      .size()]);
  }
  
  /**
   * Removes by object equality, not by name.
   */
  public void removeDoclet(TypedNamedItem targetMember) {
    doclets.remove(targetMember);
  }
}
