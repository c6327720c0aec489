/*
 * Reads the raw bytes of a JDT class file. `getBytecodes` chooses the source by the package
 * fragment root. For an archive it opens the zip at the resource location, or at the class file's
 * path when there is no underlying resource, and reads the entry named by the package path plus
 * the file name. Otherwise it reads the class file's resource from disk. The result stays null
 * when neither branch reads anything, and a `JavaModelException` in the archive branch is printed
 * and also yields null.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jre.IClassContentProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

public class ClassFileContentProvider implements IClassContentProvider {

	public IClassFile classFile;

	public ClassFileContentProvider(IClassFile classFile) {
		super();
		this.classFile = classFile;
	}

	public IClassFile getClassfile() {
		return classFile;
	}

	public byte[] getBytecodes() throws IOException {
		byte[] classFiles = null;
		// Assumes the class file has a package-fragment-root ancestor; the cast and the
		// `isArchive` call run on it directly.
		if (((IPackageFragmentRoot) classFile
				.getAncestor(IJavaElement.PACKAGE_FRAGMENT_ROOT)).isArchive()) {
			try {
				IResource resource = classFile.getUnderlyingResource();
				String zipPath;
				if (resource == null) {
					zipPath = classFile.getPath().toString();
				} else {
					zipPath = resource.getLocation().toString();
				}
				// Entry name example: `Foo.class` in package `a.b` gives `a/b/Foo.class`.
				String classPath = "";
				IJavaElement pack = classFile
						.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
				if (pack != null) {
					classPath = pack.getElementName().replace('.', '/') + "/";
				}
				classFiles = readZipEntryBytes(zipPath, classPath
						+ classFile.getElementName());
			} catch (JavaModelException e) {
				e.printStackTrace();				
			}
		} else {
			IResource res = classFile.getResource();
			// A missing or non-existent resource leaves the result null instead of throwing.
			if (res != null && res.exists())
				classFiles = readFileBytes(res.getLocation().toString());
		}
		return classFiles;
	}

	public byte[] readZipEntryBytes(String fileName, String zipEntryFileName)
			throws IOException {
		ZipFile zip = null;
		byte[] filebytes = (byte[]) null;
		try {
			zip = new ZipFile(fileName);
			ZipEntry entry = zip.getEntry(zipEntryFileName);
			// An absent entry is reported as `FileNotFoundException` with the message
			// `entry@zipfile`.
			if (entry == null) {
				throw new FileNotFoundException(zipEntryFileName + '@'
						+ fileName);
			}
			InputStream is = zip.getInputStream(entry);
			try {
				filebytes = new byte[is.available()];
				// a compressed entry may be delivered in several chunks
				int offset = 0;
				while (offset < filebytes.length) {
					int count = is.read(filebytes, offset, filebytes.length - offset);
					// A negative count means end of stream and stops the loop; any unfilled tail
					// of the array stays zero.
					if (count < 0)
						break;
					offset += count;
				}
			} catch (IOException ioe) {
				throw ioe;
			} finally {
				try {
					is.close();
				} catch (IOException ioe) {
					throw ioe;
				}
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			// The zip is closed in `finally` even when the entry is missing. An exception thrown
			// from that `finally` replaces whichever exception was pending.
			if (zip != null)
				try {
					zip.close();
				} catch (IOException ioe) {
					throw ioe;
				}
		}
		return filebytes;
	}

	private byte[] readFileBytes(String fileName) throws IOException {
		FileInputStream stream = new FileInputStream(fileName);
		byte[] content = (byte[]) null;
		try {
			try {
				// Makes one read into an array sized by `available()`. The stream is closed in
				// `finally` whether or not the read succeeds.
				content = new byte[stream.available()];
				stream.read(content);
			} catch (IOException ioe) {
				throw ioe;
			}
			return content;
		} finally {
			try {
				stream.close();
			} catch (IOException ioe) {
				throw ioe;
			}
		}
	}
}
