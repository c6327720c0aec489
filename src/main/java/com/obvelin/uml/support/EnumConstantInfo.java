/*
 * Wraps an enum constant declaration as a method signature whose entries are its constructor
 * arguments. The constructor turns each argument into a TextExpression, and getSignature resolves
 * the constructor binding on demand.
 */
package com.obvelin.uml.support;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;

public class EnumConstantInfo extends MethodSignature
{
  public EnumConstantDeclaration declaration;
  
  public EnumConstantInfo(EnumConstantDeclaration declaration)
  {
    this.declaration = declaration;
    // Arguments are copied in source order, so entry i matches parameter i of the constructor.
    for (Expression arg : (List<Expression>) declaration.arguments())
      entries.add(new TextExpression(arg));
  }
  
  public boolean addArgument(Expression arg)
  {
    return entries.add(new TextExpression(arg));
  }
  
  public java.util.Collection getArgumentValues() {
    return entries;
  }

  public TextExpression[] getArguments() {
    return (TextExpression[]) entries.toArray(new TextExpression[entries.size()]);
  }
  
  @Override
  public String getSignature() {
    // The signature is built once and cached; while it is null, each call tries again.
    if (signature == null) {
      IMethodBinding constructor = declaration.resolveConstructorBinding();
      if (constructor != null) {
        IMethod javaElement = (IMethod) constructor.getJavaElement();
        if ((javaElement != null) && (javaElement.exists())) {
          try {
            // The element name and the JDT signature are joined directly, so a name "Color" and a
            // signature "(I)V" give "Color(I)V".
            signature = 
              new StringBuilder(String.valueOf(javaElement.getElementName())).append(javaElement.getSignature()).toString();
          } catch (JavaModelException e) {
            // On failure the signature stays null and the next call retries.
            e.printStackTrace();
          }
        }
      }
    }
    return signature;
  }
  
  public EnumConstantDeclaration getDeclaration() {
    return declaration;
  }
}
