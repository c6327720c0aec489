// Stand-in for the core modelling program (not rebuilt): the options chosen for a model export.
package com.obvelin.uml.common.exchange;

public interface IOptionSetting {
	boolean isEnabled(Object option);

	Object getOptionValue(Object option);
}
