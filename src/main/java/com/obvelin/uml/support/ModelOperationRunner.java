/*
 * Rewrites whole-word ids in a project's stored mapping file when a rename-ids operation runs. run
 * reads the file as UTF-8 and copies the operation's id map as text, keeping only non-empty keys.
 * It hands that map to replaceIds and writes the file back only when the text changed. Read and
 * write failures are logged, not thrown.
 */
package com.obvelin.uml.support;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Applies model operations to a project's stored mapping (.uml/mapping.repository).
 */
public class ModelOperationRunner {

	public void run(IProject project, ModelOperation operation, IProgressMonitor monitor) {
		// Any other kind of operation leaves the mapping untouched.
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
			Map<String, String> ids = new HashMap<>();
			for (Iterator it = operation.getIds().entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = String.valueOf(entry.getKey());
				// An empty key would match the empty text between two separators, so it is
				// skipped.
				if (!key.isEmpty()) {
					ids.put(key, String.valueOf(entry.getValue()));
				}
			}
			String changed = replaceIds(text, ids);
			// No id matched, so the file is not written and not touched.
			if (!changed.equals(text)) {
				mapping.setContents(new ByteArrayInputStream(changed.getBytes(StandardCharsets.UTF_8)), true, true,
						monitor);
			}
		} catch (CoreException | java.io.IOException e) {
			ErrorLogger.log(e);
		}
	}

	private static String replaceIds(String text, Map<String, String> ids) {
		if (ids.isEmpty()) {
			return text;
		}
		List<String> keys = new ArrayList<>(ids.keySet());
		// Longest keys first, so the longer of two alternatives that both fit at one spot wins:
		// with keys "x y" and "x", the text "x y" is replaced whole.
		keys.sort((a, b) -> b.length() - a.length());
		StringBuilder alt = new StringBuilder();
		for (String key : keys) {
			if (alt.length() > 0) {
				alt.append('|');
			}
			alt.append(Pattern.quote(key));
		}
		// The lookarounds require that no word character, '$', '.' or '-' touches a match, so key
		// "id1" leaves "id12" and "pkg.id1" alone.
		Matcher m = Pattern.compile("(?<![\\w$.-])(?:" + alt + ")(?![\\w$.-])").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps '$' and '\' in new ids literal; m.group() is always exactly
			// one of the quoted keys, so get finds its value.
			m.appendReplacement(sb, Matcher.quoteReplacement(ids.get(m.group())));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
