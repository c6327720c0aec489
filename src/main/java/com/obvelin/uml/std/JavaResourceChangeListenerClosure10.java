package com.obvelin.uml.std;

import com.obvelin.uml.support.ElementChangeHandler;
import com.obvelin.uml.support.ErrorLogger;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

public abstract class JavaResourceChangeListenerClosure10 implements IElementChangedListener {
	public ElementChangeHandler handler;
	private final JavaResourceChangeListener owner;

	public JavaResourceChangeListenerClosure10(JavaResourceChangeListener owner) {
		this.owner = owner;
	}

	public void unregister() {
		JavaCore.removeElementChangedListener(this);
	}

	public IProject findProject(IJavaElementDelta delta) {
		IJavaProject jp = delta.getElement().getJavaProject();
		if (jp != null) {
			return jp.getProject();
		}

		IJavaElementDelta[] affected = delta.getAffectedChildren();
		for (int i = 0; i < affected.length; i++) {
			IProject project = findProject(affected[i]);
			if (project != null) {
				return project;
			}
		}
		IJavaElementDelta[] changed = delta.getChangedChildren();
		for (int i = 0; i < changed.length; i++) {
			IProject project = findProject(changed[i]);
			if (project != null) {
				return project;
			}
		}
		return null;
	}

	public void elementChanged(ElementChangedEvent event) {
		IProject project = findProject(event.getDelta());
		if (owner.shouldIgnore(project)) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			private final ElementChangedEvent changedEvent;

			{
				this.changedEvent = event;
			}

			public void run() {
				dispatchEvent(changedEvent);
			}

		});
	}

	public void dispatchEvent(ElementChangedEvent event) {
		IJavaElementDelta delta = (IJavaElementDelta) event.getSource();
		try {
			switch (delta.getKind()) {
			case IJavaElementDelta.ADDED:
				handler.added(delta);
				break;
			case IJavaElementDelta.REMOVED:
				handler.removed(delta);
				break;
			case IJavaElementDelta.CHANGED:
				handler.changed(delta);
				break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
