// Stand-in for the core modelling program (not rebuilt): a template tool that hands out code helpers by id.
package com.obvelin.uml.common.templates;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;

public interface ITemplateTool {
	void setImportManager(ICompilationUnitModifier importManager);

	Object getHelper(String helperId);
}
