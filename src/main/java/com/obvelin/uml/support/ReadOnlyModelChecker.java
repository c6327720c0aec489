/*
 * Finds the read-only diagram files in a project and collects the type names their diagrams show.
 * checkReadOnlyFiles lists the diagram files, and checkFile loads each read-only one as an EMF
 * resource. checkModel then walks the file's edit-model tree, resolving each schema type name with
 * this object as the resolver context. A file adds an item to the group only when at least one
 * name resolves.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public abstract class ReadOnlyModelChecker implements ResolverContext {

	public Collection items = new HashSet();

	public IProject project;

	public ReadOnlyModelChecker(IProject project) {
		this.project = project;
	}

	public void checkReadOnlyFiles(ReadOnlyFileGroup group) {
		Collection files = ProjectFileFinder.findFiles(getProject(), ResourceConstants.DIAGRAM_EXTENSION,
				false);
		for (Iterator it = files.iterator(); it.hasNext();) {
			IFile file = (IFile) it.next();
			// Writable diagrams are skipped; only read-only files are loaded.
			if (file.isReadOnly())
				checkFile(file, group);
		}
	}

	public IProject getProject() {
		return project;
	}

	public void checkFile(IFile file, ReadOnlyFileGroup group) {
		try (InputStream in = file.getContents()) {
			// The resource URI is built from the file's file-system location, while its content is
			// read from the workspace stream opened above.
			Resource resource = EmfResources.createResource(URI.createURI(file
					.getLocation().toString()));
			resource.load(in, Collections.EMPTY_MAP);
			// An empty resource has no root and contributes nothing.
			if(resource.getContents().size() == 0)
				return;
			Object root = resource.getContents().get(0);
			if(root instanceof GraphicalEditModel) {
				TypeSelection item = new TypeSelection(file);
				checkModel((GraphicalEditModel) root, item);
				if(!item.isEmpty())
					group.addItem(item);
			}
		} catch (Exception e) {
			// Any failure while reading or loading one file is printed and that file is skipped,
			// so the scan continues with the others.
			e.printStackTrace();
		}
	}

	public void checkModel(GraphicalEditModel editModel, TypeSelection item) {
		if(editModel instanceof SchemaEditModel) {
			String typeName = ((SchemaEditModel) editModel).getTypeName();
			if(typeName != null) {
				// A name the resolvers cannot map comes back null and is left out.
				typeName = DependencyLabelService.getResolvers().resolveKey(typeName, this);
				if(typeName != null)
					item.addTypeName(typeName);
			}
		}
		
		// The recursion visits every descendant, so nested schema models are collected too.
		for(Iterator it = editModel.getChildren().iterator(); it.hasNext();) {
			GraphicalEditModel child = (GraphicalEditModel) it
					.next();
			checkModel(child, item);
		}
	}

	/**
	 * Returns the items.
	 * @return Collection
	 */
	public Collection getItems() {
		return items;
	}

	/**
	 * Sets the items.
	 * @param items The items to set
	 */
	public void setItems(Collection items) {
		this.items = items;
	}

}
