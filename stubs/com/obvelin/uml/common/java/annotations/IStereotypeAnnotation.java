// Stand-in for the core modelling program (not rebuilt): an applied stereotype with its values.
package com.obvelin.uml.common.java.annotations;

import java.util.Map;

public interface IStereotypeAnnotation {
	String getId();

	Map getProperty();

	void setProperty(Map map);

	String getProperty(String key);

	String putProperty(String key, String value);
}
