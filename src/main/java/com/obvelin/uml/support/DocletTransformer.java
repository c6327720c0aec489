/*
 * Standalone entry point that applies the XSLT stylesheet foo.xsl to doclets.xml and writes the
 * result to build.xml. All three paths are resolved against the working directory. The output
 * stream is closed in finally, so a failed transform still releases the file. The marker line is
 * printed only after a successful transform.
 */
package com.obvelin.uml.support;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class DocletTransformer {
	public static void main(String[] args) throws TransformerException,
			TransformerConfigurationException, FileNotFoundException,
			IOException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer(
				new StreamSource("foo.xsl"));
		FileOutputStream out = new FileOutputStream("build.xml");
		try {
			transformer.transform(
					new StreamSource("doclets.xml"),
					new StreamResult(out));
		} finally {
			out.close();
		}
		System.out.println("************* ok *************");
	}
}
