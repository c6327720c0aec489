package com.obvelin.uml.std;

import com.obvelin.uml.support.ProjectSession;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;

public class JavaResourceChangeListenerClosure5 extends JavaResourceChangeListenerClosure8 {
	
	private final JavaResourceChangeListener owner;
	
	public JavaResourceChangeListenerClosure5(JavaResourceChangeListener owner, IProject project, IJavaElement element) {
		super(owner, project, element.getPrimaryElement());
		this.owner = owner;
	}

	@Override
	public void apply(ProjectSession session) {
		session.update(element, true);
	}

	@Override
	public void remove(ProjectSession session) {
		session.remove(element);
	}
}
