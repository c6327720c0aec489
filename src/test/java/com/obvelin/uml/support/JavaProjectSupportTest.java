package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;

import java.util.Map;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.junit.jupiter.api.Test;

class JavaProjectSupportTest {

	@Test
	void oldProjectsMigrateToTheOldestKnownCompliance() throws Exception {
		IJavaProject jp = TestProjects.create("OldProject");
		jp.setOption(JavaCore.COMPILER_COMPLIANCE, "1.4");
		assertTrue(JavaProjectSupport.canMigrate(jp));
		// what UMLMigrateJDK15Action does to the options
		Map options = jp.getOptions(false);
		JavaModelUtil.setComplianceOptions(options, JavaProjectSupport.oldestCompliance());
		jp.setOptions(options);
		assertEquals(JavaProjectSupport.oldestCompliance(), jp.getOption(JavaCore.COMPILER_COMPLIANCE, true));
		assertFalse(JavaProjectSupport.canMigrate(jp));
	}
}
