package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.helpers.ITemplateHelper;

/**
 * The template helper the edition hands to the model mapper.
 */
public class TemplateHelpers implements ITemplateHelper {
	public static final TemplateHelpers INSTANCE = new TemplateHelpers();
}
