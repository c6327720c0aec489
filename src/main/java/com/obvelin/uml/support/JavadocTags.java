/*
 * Picks out the Javadoc tags whose names appear in AnnotationNames.UML_TAGS. The static
 * initializer sorts that shared array in place once when the class loads, which the binary search
 * in isUmlTag requires.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jdt.AnnotationNames;
import com.obvelin.uml.common.jdt.JavadocHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class JavadocTags {
	
	static {
		Arrays.sort(AnnotationNames.UML_TAGS);
	}

	public static List getUmlTags(JavadocHelper javadoc) {
		List list = new ArrayList();
		for (Iterator iter = javadoc.getTags().iterator(); iter.hasNext();) {
			JavadocHelper.Tag tag = (JavadocHelper.Tag) iter.next();
			if (isUmlTag(tag.getName()))
				list.add(tag);
		}
		return list;
	}

	public static boolean isUmlTag(String tagName) {
		// binarySearch returns an index of 0 or more only when the name is present, so "> -1" is
		// the same test as ">= 0".
		if (Arrays.binarySearch(AnnotationNames.UML_TAGS, tagName) > -1) return true;
		return false;
	}

}
