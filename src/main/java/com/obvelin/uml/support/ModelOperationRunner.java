package com.obvelin.uml.support;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Applies model operations to a project's stored mapping (.uml/mapping.repository).
 */
public class ModelOperationRunner {

	public void run(IProject project, ModelOperation operation, IProgressMonitor monitor) {
		if (operation.getKind() != ModelOperation.RENAME_IDS) {
			return;
		}
		IFile mapping = project.getFolder(UMLProjectModelManager.UML_DIR_NAME).getFile(
				UMLProjectModelManager.MAPPING_FILE_NAME);
		if (!mapping.exists()) {
			return;
		}
		try (InputStream in = mapping.getContents(true)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String changed = text;
			for (Iterator it = operation.getIds().entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				changed = changed.replace(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
			if (!changed.equals(text)) {
				mapping.setContents(new ByteArrayInputStream(changed.getBytes(StandardCharsets.UTF_8)), true, true,
						monitor);
			}
		} catch (CoreException | java.io.IOException e) {
			ErrorLogger.log(e);
		}
	}
}
