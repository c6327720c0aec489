package com.obvelin.uml.support;

public class LibraryDescriptor extends LibraryInfo {

	public static String KIND_LIBRARY = "library";

	@Override
	public String getType() {
		return KIND_LIBRARY ; 
	}

}
