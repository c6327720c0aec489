/*
 * Edits a profile's classifiers through an ItemTreeEditor that works on a mutable copy of the
 * list, while a cloned snapshot is kept for change detection. save pushes the working list back
 * into the model and rewrites the project's build file. createEditorArea must run before save,
 * otherwise save throws IllegalStateException, and before isDirty can report true. dispose drops
 * both lists, after which isDirty returns false.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ProfilePropertiesEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Profile properties editor that edits the classifiers of a profile.
 *
 */
public class ClassifierPropertiesEditor implements
        ProfilePropertiesEditor {

    // model
    private ModelContainer profile;

    // copy of classifiers
    private List classifiers;

    // original classifiers
    private List originalClassifiers;

    // saver
    private XDocletBuildFileWriter profileSaver;

    public ClassifierPropertiesEditor(ModelContainer profile, XDocletBuildFileWriter profileSaver) {
        this.profile = profile;
        this.profileSaver = profileSaver;
    }

    public Composite createEditorArea(Composite parent) {
        // Only the first call builds the lists; later calls hand the same working list to the new
        // tree, so edits made in an earlier editor area survive.
        if (classifiers == null) {
            classifiers = new ArrayList();
            TypedNamedItem[] classifiersArray = profile.getClassifiers();
            if (classifiersArray != null) {
                // The extra 5 only sets the initial capacity as room for additions; it does not
                // change the contents.
                classifiers = new ArrayList(classifiersArray.length + 5);
                for (int i = 0; i < classifiersArray.length; i++) {
                    classifiers.add(classifiersArray[i]);
                }
            }
            // The snapshot holds each item's clone() rather than the items themselves, and isDirty
            // compares it with the working list using List.equals, element by element.
            originalClassifiers = cloneClassifiers(classifiers);
        }

        return new ItemTreeEditor(parent, classifiers, profile.getContext());
    }

    private List cloneClassifiers(List source) {
        List result = new ArrayList();
        for (Iterator it = source.iterator(); it.hasNext();) {
            TypedNamedItem temp = (TypedNamedItem) it.next();
            result.add(temp.clone());
        }

        return result;
    }

    public void dispose() {
        if (classifiers != null) {
            classifiers.clear();
            classifiers = null;
        }

        if (originalClassifiers != null) {
            originalClassifiers.clear();
            originalClassifiers = null;
        }
    }

	@Override
	public boolean isDirty() {
		if (classifiers == null) {
			return false;
		}

		boolean modified = !originalClassifiers.equals(classifiers);

		// Also dirty when the project has no build file yet, so save stays enabled and writes one
		// even if no classifier changed.
		if (modified || profileSaver.hasBuildFile(profile.getProject()) == false) {
			return true;
		} else {
			return false;
		}
	}

    public void save() {
        if (classifiers == null) {
            throw new IllegalStateException();
        }

        // The model receives the working list itself, and the build file receives an array copy of
        // it, both in the current order.
        profile.setClassifiers(classifiers);

        TypedNamedItem[] classifierArray = (TypedNamedItem[]) classifiers.
                toArray(new TypedNamedItem[classifiers.size()]);

        profileSaver.writeBuildFile(profile.getProject(), classifierArray);
    }
}
