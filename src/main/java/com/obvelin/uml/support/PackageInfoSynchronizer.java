/*
 * Makes every other package fragment that JavaTypeUtil returns for this package match its
 * package-info.java. An existing source file is copied into each other fragment's folder; if there
 * is none, the package-info.java file in those folders is deleted.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IPackageFragment;

public class PackageInfoSynchronizer implements Runnable {

	public IPackageFragment packageFragment;

	public PackageInfoSynchronizer(IPackageFragment fragment) {
		super();
		packageFragment = fragment;
	}

	public void run() {
		IFile source = null;
		IFolder folder = (IFolder) packageFragment.getResource();
		if(folder != null && folder.exists()) {
			source = folder.getFile("package-info.java");
		}
		
		IPackageFragment[] fragments = JavaTypeUtil.getAllPackageFragments(packageFragment, true);
		for (int i = 0; i < fragments.length; i++) {
			// The source fragment itself is skipped, so its own file is never overwritten or
			// deleted.
			if(fragments[i].equals(packageFragment))
				continue;
			IFolder currentFolder = (IFolder) fragments[i].getResource();
			IFile target = currentFolder.getFile("package-info.java");
			// A CoreException on one fragment is swallowed, and the loop moves on to the next
			// fragment.
			try {
				// Existing targets are overwritten and missing ones are created; with no source
				// file, any existing target is deleted instead.
				if(source != null && source.exists()) {
					if(target != null && target.exists()) {
						target.setContents(source.getContents(), true, true, UMLPlugin.progressMonitor);
					} else {
						target.create(source.getContents(), true, UMLPlugin.progressMonitor);
					}
				} else {
					if(target != null && target.exists()) {
						target.delete(true, true, UMLPlugin.progressMonitor);
					}
				}
			} catch (CoreException ex) {
				// do nothing
			}
		}
	}
}
