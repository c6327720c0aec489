// Stand-in for the core modelling program (not rebuilt): gives the bytes of a class file.
package com.obvelin.uml.common.jre;

import java.io.IOException;

public interface IClassContentProvider {
	byte[] getBytecodes() throws IOException;
}
