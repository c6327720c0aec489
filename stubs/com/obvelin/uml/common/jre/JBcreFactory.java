// Stand-in for the core modelling program (not rebuilt): makes dependencies.
package com.obvelin.uml.common.jre;

public class JBcreFactory {

	public static IDependency createDependency(final String tags, final String name) {
		return new IDependency() {
			public String getDependantName() {
				return name;
			}

			public String getStereotypeTags() {
				return tags;
			}
		};
	}
}
