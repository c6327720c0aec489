/*
 * Reads and writes the XML configuration files for doclets, servers, profiles and a tag set. On
 * the reading side, parseXmlFile builds a DOM with external entities turned off and returns the
 * root element. readDoclets, readServers and readProfiles then walk that root's direct children.
 * Each nested section (properties, subtasks, deployment, commands, classpath) is found by scanning
 * an element's children for the first one with the matching name. On the writing side,
 * writeDoclets and writeServers emit hand-built markup to a PrintWriter through recursive helpers
 * that mirror the parsers, and serializeProfiles builds the profile file as a String. Everything
 * is static, and the only shared state is the tag-name constants.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.ui.editors.editmodel.ProfileProperties;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no instance state; every member is static, so the methods can be called from any thread as
 * long as callers do not share the passed-in writers or lists.
 */
public class ConfigXmlIo {

	/**
	 * Element and attribute names shared by the readers and the writers; changing one changes both
	 * the format accepted and the format produced.
	 */
	private static final String docletTag = "doclet";
	private static final String docletsTag = "doclets";
	private static final String subtasksTag = "subtasks";
	private static final String taskTag = "task";
	private static final String serverTag = "server";
	private static final String classTag = "class";
	private static final String vmArgumentsTag = "vmArguments";
	private static final String argumentsTag = "arguments";
	private static final String commandsTag = "commands";
	private static final String startTag = "start";
	private static final String stopTag = "stop";
	private static final String classpathTag = "classpath";
	private static final String jarTag = "jar";
	private static final String serversTag = "servers";
	private static final String deploymentTag = "deployment";
	private static final String applicationTag = "application";
	private static final String webModuleTag = "webModule";
	private static final String ejbModuleTag = "ejbModule";
	private static final String profileTag = "profile";
	private static final String profilesTag = "profiles";
	private static final String idAttribute = "id";
	private static final String availableAttribute = "available";
	private static final String propertiesTag = "properties";
	private static final String propertyTag = "property";
	/**
	 * Written first by every writer; writeDoclets and writeServers put no newline after it, so
	 * their root tag follows on the same line.
	 */
	public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * Reads the tag set configuration; an empty or missing source yields an empty tag set.
	 */
	public static TagSet parseConfig(final String arg) throws SAXException, ParserConfigurationException, IOException, EditModelException{
		// Created before the input check so that a null or empty argument still returns a usable,
		// empty tag set.
		TagSet tagSet = new TagSet();
		if(arg == null || arg.equals("")){
			return tagSet;
		}
		// Validation is off and both external-entity features are disabled, so entity references
		// to outside resources are not resolved during parsing.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		TagSetXmlHandler handler = new TagSetXmlHandler();
		// InputSource(String) treats the argument as a system identifier (a URI to read from), not
		// as XML text.
		parser.parse(new InputSource(arg), handler);
		// Only the namespaces collected by the handler are copied into the tag set; nothing else
		// from the parse is kept.
		tagSet.setNamespaces(handler.getNamespaces());
		return tagSet;
	}

	/**
	 * 
	 * @param path
	 * @return DocletList
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws EditModelException
	 */
	public static DocletList readDoclets(String path) throws SAXException, ParserConfigurationException, IOException,
			EditModelException {
		// Doclets are added in document order; a file with no doclet elements yields an empty
		// list.
		DocletList result = new DocletList();

		// The path is passed to parseXmlFile unchanged, whereas readServers first converts its
		// path through ResourcePaths.toFilePath.
		NodeList cfgNodes = parseXmlFile(path).getChildNodes();
		int length = cfgNodes.getLength();
		for (int i = 0; i < length; i++) {
			Node node = cfgNodes.item(i);
			// Only direct children of the root named doclet are used; whitespace text nodes and
			// other elements are skipped.
			if (docletTag.equals(node.getNodeName())) {
				result.addDoclet(parseDoclet(node));
			}
		}

		return result;
	}

	/**
	 * Parses a doclet
	 * 
	 * @param workTag
	 * @return TypedNamedItem
	 * @throws EditModelException
	 */
	private static TypedNamedItem parseDoclet(Node workTag) throws EditModelException {
		TypedNamedItem result;
		String name = null;
		String className = null;
		Boolean used = null;

		// The class attribute is checked before name, so a tag missing both reports the class
		// error.
		Node classNode = workTag.getAttributes().getNamedItem(classTag);
		if (classNode == null) {
			throw new EditModelException("class attribute is missing on Doclet tag");
		}
		className = classNode.getNodeValue();

		Node docletNode = workTag.getAttributes().getNamedItem("name");
		if (docletNode == null) {
			throw new EditModelException("Name attribute is missing on Doclet tag");
		}
		name = docletNode.getNodeValue();

		// used is optional and defaults to false; new Boolean(String) is true only for "true" in
		// any letter case, so "yes" gives false.
		Node usedNode = workTag.getAttributes().getNamedItem("used");
		if (usedNode == null) {
			used = false;
		} else {
			used = new Boolean(usedNode.getNodeValue());
		}

		result = new TypedNamedItem(name, className, used);

		// Properties are parsed with type false, so a label may be omitted (falling back to the
		// id) and type is optional; subtasks are then attached as children.
		parseProperties(result, workTag, false);
		parseSubtasks(result, workTag);

		return result;
	}

	/**
	 * Parses a subtask node and adds all children to the result node
	 * 
	 * @param parent
	 * @param workTag
	 * @throws EditModelException
	 */
	private static void parseSubtasks(ModelNode parent, Node workTag) throws EditModelException {
		// Only the first subtasks child is used; any later subtasks elements are ignored, and a
		// missing one leaves the parent with no children.
		Node subTasksNode = workTag.getFirstChild();
		while (subTasksNode != null && !subtasksTag.equals(subTasksNode.getNodeName())) {
			subTasksNode = subTasksNode.getNextSibling();
		}

		if (subTasksNode != null) {
			NodeList taskNodes = subTasksNode.getChildNodes();
			int length = taskNodes.getLength();
			for (int i = 0; i < length; i++) {
				Node node = taskNodes.item(i);
				if (taskTag.equals(node.getNodeName())) {
					// parseTask calls back into parseSubtasks, so nested subtasks of any depth
					// become a tree of NamedToggleSetting children.
					NamedToggleSetting tmp = parseTask(node);
					parent.getChildren().add(tmp);
				}
			}
		}
	}

	private static NamedToggleSetting parseTask(Node taskTag) throws EditModelException {
		String name = null;
		Boolean used = null;

		// name is required and used defaults to false, using the same rules as the doclet tag.
		NamedNodeMap attributes = taskTag.getAttributes();
		Node namedItem = attributes.getNamedItem("name");
		Node namedItem2 = attributes.getNamedItem("used");
		if (namedItem == null) {
			throw new EditModelException("The name attribute must be set.");
		}
		name = namedItem.getNodeValue();
		if (namedItem2 == null) {
			used = false;
		} else {
			used = new Boolean(namedItem2.getNodeValue());
		}

		NamedToggleSetting result = new NamedToggleSetting(name, used);

		parseProperties(result, taskTag, false);
		parseSubtasks(result, taskTag);

		return result;
	}

	public static void writeDoclets(TypedNamedItem[] docList, PrintWriter writer) {
		// Produces the layout readDoclets expects: a root element whose direct children are doclet
		// elements.
		writer.write(xmlHeader);
		writer.write('<'); writer.write(docletsTag); writer.write('>'); writer.write('\n');
		for (int i = 0; i < docList.length; i++) {
			writeDoclet(writer, docList[i]);
		}
		writer.write('<'); writer.write('/'); writer.write(docletsTag); writer.write('>'); writer.write('\n');
	}

	/**
	 * Write out a server list
	 */
	public static void writeServers(Server[] servers, PrintWriter writer) {
		// Produces the layout readServers expects: a root element whose direct children are server
		// elements.
		writer.write(xmlHeader);
		writer.write('<'); writer.write(serversTag); writer.write('>'); writer.write('\n');
		for (int i = 0; i < servers.length; i++) {
			writeServer(writer, servers[i]);
		}
		writer.write('<'); writer.write('/'); writer.write(serversTag); writer.write('>'); writer.write('\n');
	}

	public static ObvelinProfile[] readProfiles(IFile file, ObvelinProfile[] installedProfiles) throws SAXException,
			ParserConfigurationException, IOException {
		List<ObvelinProfile> selectedProfiles = new ArrayList<ObvelinProfile>();
		// The workspace file's location is converted to an operating-system path before the DOM
		// parse.
		NodeList profileNodeList = parseXmlFile(file.getLocation().toOSString()).getChildNodes();
		for (int i = 0, n = profileNodeList.getLength(); i < n; i++) {
			Node tag = profileNodeList.item(i);
			if (profileTag.equals(tag.getNodeName())) {
				boolean available = false;
				NamedNodeMap namedNodeMap = tag.getAttributes();
				Node idNode = namedNodeMap.getNamedItem(idAttribute);
				// A profile element without an id, or with an empty id, is skipped silently rather
				// than reported.
				if (idNode == null) {
					continue;
				}
				String id = idNode.getNodeValue();
				if (id == null || id.equals("")) {
					continue;
				}

				Node availableNode = namedNodeMap.getNamedItem(availableAttribute);
				if (availableNode != null) {
					// Boolean.valueOf is true only for "true" ignoring case; an absent attribute
					// leaves available false.
					available = Boolean.valueOf(availableNode.getNodeValue());
				}
				// Ids that ProfileRegistry cannot resolve for the file's project are skipped, and
				// their properties are not read.
				ObvelinProfile obvelinProfile = ProfileRegistry.getProfileById(id, file.getProject());
				if (obvelinProfile == null) {
					continue;
				}
				if (available) {
					selectedProfiles.add(obvelinProfile);
				}
				// Properties are applied to every resolved profile, including ones not marked
				// available; only the available ones are returned, in document order.
				NodeList profileProperties = tag.getChildNodes();
				readProfileProperties(profileProperties, obvelinProfile);
			}
		}
		return selectedProfiles.toArray(new ObvelinProfile[selectedProfiles.size()]);
	}

	private static void readProfileProperties(NodeList profileProperties, ObvelinProfile profile) {
		int n = profileProperties.getLength();
		// Each property found is put into the object returned by profile.getProperties().
		com.obvelin.uml.common.utils.Properties props = profile.getProperties();
		for (int i = 0; i < n; i++) {
			String id = null;
			String value = null;
			Node property = profileProperties.item(i);
			if (propertyTag.equals(property.getNodeName())) {
				NamedNodeMap namedNodeMap = property.getAttributes();
				Node idNode = namedNodeMap.getNamedItem(idAttribute);
				if (idNode == null) {
					continue;
				}
				id = idNode.getNodeValue();
				// Hidden ids are skipped, matching serializeProfiles, which never writes them.
				if (id == null || ProfileProperties.isHidden(id)) {
					continue;
				}
				Node valueNode = namedNodeMap.getNamedItem("value");
				// A property without a value attribute is stored as the empty string, not omitted.
				if (valueNode == null) {
					value = "";
				} else {
					value = valueNode.getNodeValue();
				}
				props.put(id, value);
			}
		}
	}

	/**
	 * Read in all the servers defined
	 * 
	 * @param filePath
	 * @return ServerList
	 * @throws java.io.IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws EditModelException
	 */
	public static ServerList readServers(String filePath) throws java.io.IOException, SAXException,
			ParserConfigurationException, EditModelException {
		ServerList result = new ServerList();

		// The path goes through ResourcePaths.toFilePath before parsing; each direct server child
		// of the root becomes one Server, in document order.
		NodeList cfgNodes = parseXmlFile(ResourcePaths.toFilePath(filePath)).getChildNodes();
		int length = cfgNodes.getLength();
		for (int i = 0; i < length; i++) {
			Node node = cfgNodes.item(i);
			if (serverTag.equals(node.getNodeName())) {
				result.addServer(parseServer(node));
			}
		}

		return result;
	}

	private static void writeDoclet(PrintWriter writer, TypedNamedItem doclet) {
		writer.write('\t');
		// The tab indent is cosmetic, since the parser ignores whitespace text nodes; name is
		// escaped before writing.
		writer.write('<'); writer.write(docletTag); writer.write(' ');
		writer.write("name"); writer.write('='); writer.write('"');
		writer.write(escapeXml(doclet.getName())); writer.write('"'); writer.write(' ');
		writer.write(classTag); writer.write('='); writer.write('"');
		writer.write(doclet.getType()); writer.write('"'); writer.write(' ');
		writer.write("used"); writer.write('='); writer.write('"');
		// Writes "true" or "false", which parseDoclet reads back with the same meaning.
		writer.write(Boolean.valueOf(doclet.isEnabled()).toString()); writer.write('"'); writer.write('>'); writer.write('\n');

		// Properties are written before subtasks, but the parser locates each section by name, so
		// the order is not required for reading.
		writeProperties(writer, doclet.getAttributes());
		writeSubtasks(writer, doclet.getChildren());

		writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(docletTag); writer.write('>'); writer.write('\n');
	}

	/**
	 * Writes out all sub tasks
	 * 
	 * @param writer
	 * @param subTasks
	 */
	private static void writeSubtasks(PrintWriter writer, List subTasks) {
		// The subtasks element is written even for an empty list, which the parser reads back as
		// no children.
		writer.write('<'); writer.write(subtasksTag); writer.write('>'); writer.write('\n');

		Iterator it = subTasks.iterator();
		while (it.hasNext()) {
			// Each element must be a ModelNode; any other type raises ClassCastException.
			ModelNode tmp = (ModelNode) it.next();
			writeTask(writer, tmp);
		}

		writer.write('<'); writer.write('/'); writer.write(subtasksTag); writer.write('>'); writer.write('\n');
	}

	private static void writeTask(PrintWriter writer, ModelNode task) {
		writer.write('<'); writer.write(taskTag); writer.write(' ');
		writer.write("name"); writer.write('='); writer.write('"');
		writer.write(escapeXml(task.getName())); writer.write('"'); writer.write(' ');
		writer.write("used"); writer.write('='); writer.write('"');
		writer.write(Boolean.valueOf(task.isEnabled()).toString()); writer.write('"'); writer.write('>'); writer.write('\n');

		writeProperties(writer, task.getAttributes());
		// Recursion here mirrors parseTask/parseSubtasks, so a task tree written here reads back
		// with the same nesting.
		writeSubtasks(writer, task.getChildren());

		writer.write('<'); writer.write('/'); writer.write(taskTag); writer.write('>'); writer.write('\n');
	}

	/**
	 * Parse a server tag
	 * 
	 * @param serverNode
	 * @return Server
	 */
	private static Server parseServer(Node serverNode) throws EditModelException {
		Server result = null;

		// id is checked before name, and both are required.
		Node idNode = serverNode.getAttributes().getNamedItem(idAttribute);
		if (idNode == null) {
			throw new EditModelException("ID attribute is missing on server tag");
		}
		result = new Server(idNode.getNodeValue());

		Node nameNode = serverNode.getAttributes().getNamedItem("name");
		if (nameNode == null) {
			throw new EditModelException("Name attribute is missing on server tag");
		}
		result.setName(nameNode.getNodeValue());

		// type is true, so every server property must carry both label and type or parsing fails.
		parseProperties(result, serverNode, true);
		parseDeployment(result, serverNode);
		parseCommands(result, serverNode);

		return result;
	}

	/**
	 * Parse the deployment tag
	 * 
	 * @param server
	 * @param serverNode
	 */
	private static void parseDeployment(Server server, Node serverNode) {
		// The deployment section is optional; only its first occurrence is read.
		Node tag = serverNode.getFirstChild();
		while (tag != null && !deploymentTag.equals(tag.getNodeName())) {
			tag = tag.getNextSibling();
		}

		if (tag != null) {
			NodeList args = tag.getChildNodes();
			int length = args.getLength();
			for (int i = 0; i < length; i++) {
				Node node = args.item(i);
				if (applicationTag.equals(node.getNodeName())) {
					// Each of these elements must have content: with no child node, getFirstChild
					// returns null and the call throws NullPointerException. Only the first
					// child's text is taken.
					server.getApplications().add(node.getFirstChild().getNodeValue());
				}
				if (webModuleTag.equals(node.getNodeName())) {
					server.getWebModules().add(node.getFirstChild().getNodeValue());
				}
				if (ejbModuleTag.equals(node.getNodeName())) {
					server.getEjbModules().add(node.getFirstChild().getNodeValue());
				}
			}
		}
	}

	/**
	 * Parse the commands tag
	 * 
	 * @param server
	 * @param serverNode
	 */
	private static void parseCommands(Server server, Node serverNode) throws EditModelException {
		// The commands section is optional, but when it is present both start and stop are
		// required.
		Node tag = serverNode.getFirstChild();
		while (tag != null && !commandsTag.equals(tag.getNodeName())) {
			tag = tag.getNextSibling();
		}

		if (tag != null) {
			Node start = null;
			Node stop = null;

			NodeList args = tag.getChildNodes();

			int length = args.getLength();
			for (int i = 0; i < length; i++) {
				Node node = args.item(i);
				// If start or stop appears more than once, the loop keeps the last one; for
				// example, with two start elements the second is parsed.
				if (startTag.equals(node.getNodeName())) {
					start = node;
				}
				if (stopTag.equals(node.getNodeName())) {
					stop = node;
				}
			}

			if (start == null) {
				throw new EditModelException("start tag is missing");
			}
			if (stop == null) {
				throw new EditModelException("stop tag is missing");
			}

			server.setStart(parseCommand(start));
			server.setStop(parseCommand(stop));
		}
	}

	private static ProjectEntry parseCommand(Node command) throws EditModelException {
		String className = null;
		String vmArguments = null;
		String arguments = null;

		// The working directory is read from the parent commands element, so start and stop always
		// share one directory.
		Node workingDir = command.getParentNode().getAttributes().getNamedItem("directory");
		if (workingDir == null) {
			throw new EditModelException("Missing attribute 'directory' on element '"
					+ command.getParentNode().getNodeName() + "'");
		}
		String workingDirectory = workingDir.getNodeValue();

		NodeList args = command.getChildNodes();

		int length = args.getLength();
		for (int i = 0; i < length; i++) {
			Node node = args.item(i);
			// Children with no content are skipped, so an empty class element leaves className
			// null and triggers the exception below.
			Node value = node.getFirstChild();
			if (value == null) {
				continue;
			}

			// Only the first child's text is taken, and a later duplicate element overwrites an
			// earlier one; other element names are ignored.
			if (classTag.equals(node.getNodeName())) {
				className = value.getNodeValue();
			}
			if (vmArgumentsTag.equals(node.getNodeName())) {
				vmArguments = value.getNodeValue();
			}
			if (argumentsTag.equals(node.getNodeName())) {
				arguments = value.getNodeValue();
			}
		}

		if (className == null) {
			throw new EditModelException("No class is set for the command.");
		}

		// writeCommands writes this entry back as getKind() for directory, getName() for class,
		// getExtension() for vmArguments and getLocation() for arguments.
		ProjectEntry result = new ProjectEntry(className, workingDirectory, vmArguments, arguments);

		parseClasspath(result, command);

		return result;
	}

	/**
	 * Parse the classpath tag
	 * 
	 * @param entry
	 * @param command
	 */
	private static void parseClasspath(ProjectEntry entry, Node command) {
		// The classpath section is optional; only the first one is read, and jar names are
		// appended in document order.
		Node node = command.getFirstChild();
		while (node != null && !classpathTag.equals(node.getNodeName())) {
			node = node.getNextSibling();
		}

		if (node != null) {
			NodeList args = node.getChildNodes();

			int length = args.getLength();
			for (int i = 0; i < length; i++) {
				Node entryNode = args.item(i);
				if (jarTag.equals(entryNode.getNodeName())) {
					List list = entry.getChildren();
					// A jar element must contain text; an empty one has a null first child and
					// fails with NullPointerException.
					Node firstChild = entryNode.getFirstChild();
					String jarName = firstChild.getNodeValue();
					list.add(jarName);
				}
			}
		}
	}

	/**
	 * Parses a XML file into a Node
	 * 
	 * @param path
	 * @return Node
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static Node parseXmlFile(String path) throws ParserConfigurationException, SAXException, IOException {
		// External general and parameter entities are disabled on the DOM factory, matching the
		// SAX setup in parseConfig.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();
		// A relative path is resolved against the process working directory by java.io.File.
		File inFile = new File(path);
		Document document = builder.parse(inFile);
		// The root element is returned rather than the Document, so callers' getChildNodes sees
		// the root's children directly.
		return document.getDocumentElement();
	}

	/**
	 * Parse all properties of a node
	 * 
	 * @param result
	 * @param parent
	 * @param type
	 * @throws EditModelException
	 */
	private static void parseProperties(NamedElementData result, Node parent, boolean type) throws EditModelException {
		// Only the first properties child is read; a missing section adds nothing.
		Node properties = parent.getFirstChild();
		while (properties != null && !propertiesTag.equals(properties.getNodeName())) {
			properties = properties.getNextSibling();
		}

		if (properties != null) {
			NodeList propertyList = properties.getChildNodes();
			int length = propertyList.getLength();
			for (int i = 0; i < length; i++) {
				Node child = propertyList.item(i);
				if (propertyTag.equals(child.getNodeName())) {
					// Parsed definitions are appended to the existing attribute list, not
					// replacing it.
					result.getAttributes().add(parseProperty(child, type));
				}
			}
		}
	}

	/**
	 * Parse an attribute definition
	 * 
	 * @param property
	 * @param type
	 * @return AttributeDefinition
	 * @throws EditModelException
	 */
	private static AttributeDefinition parseProperty(Node property, boolean type) throws EditModelException {
		// All attributes are looked up first; absent ones are null nodes, and only id (plus label
		// and type when type is true) must be present.
		NamedNodeMap attributes = property.getAttributes();
		Node idNode = attributes.getNamedItem("id");
		Node labelNode = attributes.getNamedItem("label");
		Node typeNode = attributes.getNamedItem("type");
		Node valueNode = attributes.getNamedItem("value");
		Node defaultNode = attributes.getNamedItem("default");
		Node usedNode = attributes.getNamedItem("used");
		Node mandatoryNode = attributes.getNamedItem("mandatory");
		Node content = property.getFirstChild();

		if (idNode == null) {
			throw new EditModelException("Attribute 'id' is missing.");
		}
		if (type) {
			if (labelNode == null) {
				throw new EditModelException("Attribute 'label' is missing.");
			}
			if (typeNode == null) {
				throw new EditModelException("Attribute 'type' is missing.");
			}
		} else {
			// With type false, a missing label reuses the id node, so for example id="port" also
			// gets the label "port".
			if (labelNode == null) {
				labelNode = idNode;
			}
		}

		String id = null, label = null, _type = null, value = null, def = null, contentStr = null;
		boolean used = false, mandatory = false;

		id = idNode.getNodeValue();
		label = labelNode.getNodeValue();
		if (typeNode != null) {
			_type = typeNode.getNodeValue();
		}
		if (valueNode != null) {
			value = valueNode.getNodeValue();
		}
		if (defaultNode != null) {
			def = defaultNode.getNodeValue();
		}
		// value falls back to default; for example, default="8080" with no value gives "8080", and
		// when both are absent value stays null.
		if (value == null) {
			value = def;
		}
		// used and mandatory default to false and are true only for "true" ignoring case.
		if (usedNode != null) {
			used = Boolean.valueOf(usedNode.getNodeValue());
		}
		if (mandatoryNode != null) {
			mandatory = Boolean.valueOf(mandatoryNode.getNodeValue());
		}
		// The content is the first child's node value: text for a text node, but null if the first
		// child is an element. Whitespace counts, so a newline inside the element is kept.
		if (content != null) {
			contentStr = content.getNodeValue();
		}

		AttributeDefinition result = new AttributeDefinition(id, label, _type, value, contentStr, used, mandatory);

		return result;
	}

	private static void writeServer(PrintWriter writer, Server server) {
		// The id and name are written without escaping, then the properties and the command
		// section.
		writer.write('\t'); writer.write('<'); writer.write(serverTag); writer.write(' '); writer.write(idAttribute); writer.write('='); writer.write('"');
		writer.write(server.getId()); writer.write('\"'); writer.write(' ');
		writer.write("name"); writer.write('='); writer.write('"'); writer.write(server.getName()); writer.write('"');
		writer.write('>'); writer.write('\n');

		writeProperties(writer, server.getAttributes());
		// Both start and stop must be set, because writeCommands reads from each of them.
		writeCommands(writer, server.getStart(), server.getStop());

		writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(serverTag); writer.write('>'); writer.write('\n');
	}

	/**
	 * Writes out a command tag with all children tags filled.
	 * 
	 * @param writer
	 * @param start
	 * @param stop
	 */
	private static void writeCommands(PrintWriter writer, ProjectEntry start, ProjectEntry stop) {
		// Only start's getKind() is written as the shared directory; parseCommand gives this same
		// directory to both start and stop.
		writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(commandsTag); writer.write(' ');
		writer.write("directory"); writer.write('='); writer.write('"');
		writer.write(start.getKind()); writer.write('"');
		writer.write('>'); writer.write('\n');
		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(startTag); writer.write('>'); writer.write('\n');

		// The class, vmArguments and arguments values are written as raw element text.
		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(classTag); writer.write('>');
		writer.write(start.getName()); writer.write('<'); writer.write('/'); writer.write(classTag); writer.write('>'); writer.write('\n');
		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(vmArgumentsTag); writer.write('>');
		writer.write(start.getExtension()); writer.write('<'); writer.write('/'); writer.write(vmArgumentsTag); writer.write('>');
		writer.write('\n');
		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(argumentsTag); writer.write('>');
		writer.write(start.getLocation()); writer.write('<'); writer.write('/'); writer.write(argumentsTag); writer.write('>');
		writer.write('\n');
		// Each command's classpath is written inside its own start or stop element, which is where
		// parseClasspath looks for it.
		writeClasspath(writer, start.getChildren());

		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(startTag); writer.write('>');
		writer.write('\n');

		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(stopTag); writer.write('>'); writer.write('\n');

		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(classTag); writer.write('>');
		writer.write(stop.getName()); writer.write('<'); writer.write('/'); writer.write(classTag); writer.write('>'); writer.write('\n');
		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(vmArgumentsTag); writer.write('>');
		writer.write(stop.getExtension()); writer.write('<'); writer.write('/'); writer.write(vmArgumentsTag); writer.write('>');
		writer.write('\n');
		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(argumentsTag); writer.write('>');
		writer.write(stop.getLocation()); writer.write('<'); writer.write('/'); writer.write(argumentsTag); writer.write('>');
		writer.write('\n');
		writeClasspath(writer, stop.getChildren());

		writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(stopTag); writer.write('>');
		writer.write('\n');

		writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(commandsTag); writer.write('>'); writer.write('\n');
	}

	/**
	 * Writes out all children that represent a classpath
	 * 
	 * @param writer
	 * @param children
	 */
	private static void writeClasspath(PrintWriter writer, List<String> children) {
		// The classpath element is written even when the list is empty; each entry becomes one jar
		// element holding the raw name.
		writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(classpathTag); writer.write('>'); writer.write('\n');

		for (String jarName : children) {
			writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(jarTag); writer.write('>'); writer.write(jarName);
			writer.write('<'); writer.write('/'); writer.write(jarTag); writer.write('>'); writer.write('\n');
		}

		writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(classpathTag); writer.write('>'); writer.write('\n');
	}


	/**
	 * Writes out all properties contained in this named element
	 * 
	 * @param writer
	 * @param properties
	 */
	private static void writeProperties(PrintWriter writer, List properties) {
		// Each element must be an AttributeDefinition; id, label, value and description are
		// escaped, while type is written as is.
		writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write(propertiesTag); writer.write('>'); writer.write('\n');

		Iterator propit = properties.iterator();
		while (propit.hasNext()) {
			AttributeDefinition prop = (AttributeDefinition) propit.next();

			writer.write('\t'); writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write("property"); writer.write(' ');
			writer.write(idAttribute); writer.write('='); writer.write('"');
			writer.write(escapeXml(prop.getId())); writer.write('"'); writer.write(' ');
			writer.write("label"); writer.write('='); writer.write('"');
			writer.write(escapeXml(prop.getLabel())); writer.write('"'); writer.write(' ');
			writer.write("type"); writer.write('='); writer.write('"');
			writer.write(prop.getType()); writer.write('"'); writer.write(' ');
			writer.write("value"); writer.write('='); writer.write('"');
			// getValue() must be non-null here because toString is called on it.
			writer.write(escapeXml(prop.getValue().toString())); writer.write('"'); writer.write(' ');
			writer.write("used"); writer.write('='); writer.write('"');
			writer.write(Boolean.valueOf(prop.isUsed()).toString()); writer.write('"');
			writer.write(' '); writer.write("mandatory"); writer.write('='); writer.write('"');
			writer.write(Boolean.valueOf(prop.isMandatory()).toString()); writer.write('"');

			String content = prop.getDescription();
			// A null or empty description produces a self-closing element, which parseProperty
			// reads back as null content; otherwise the text becomes the element's content.
			if (content == null || content.equals("")) {
				writer.write('/'); writer.write('>');
			} else {
				writer.write('>'); writer.write(escapeXml(content)); writer.write('<'); writer.write('/'); writer.write(propertyTag); writer.write('>');
			}

			writer.write('\n');
		}
		writer.write('\t'); writer.write('\t'); writer.write('<'); writer.write('/'); writer.write(propertiesTag); writer.write('>'); writer.write('\n');
	}

	/**
	 * Returns null for null. Each of the five XML special characters is replaced by its entity, so
	 * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		// The builder is sized to the input length and grows as entities are added.
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The output is the format readProfiles consumes: one profile element per map key, holding its
	 * non-hidden properties.
	 */
	public static String serializeProfiles(List available, Map profileToProperties) {
		StringBuffer sb = new StringBuffer(512);
		sb.append(xmlHeader).append('\n');
		sb.append('<').append(profilesTag).append('>').append('\n');
		// Profiles appear in the map's key iteration order; every key must be an ObvelinProfile,
		// and every value a Properties, or the casts fail.
		Iterator it = profileToProperties.keySet().iterator();
		while (it.hasNext()) {
			ObvelinProfile obvelin = (ObvelinProfile) it.next();
			com.obvelin.uml.common.utils.Properties props = (com.obvelin.uml.common.utils.Properties) profileToProperties
					.get(obvelin);
			sb.append('<').append(profileTag).append(' ').append(idAttribute).append('=').append('"').append(
					obvelin.getId()).append('"');
			// The available attribute is written only when true; readProfiles treats an absent
			// attribute as false.
			if (available.contains(obvelin)) {
				sb.append(' ').append(availableAttribute).append("=\"true\"");
			}
			sb.append('>').append('\n');
			Iterator keys = props.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Hidden keys are left out here, and readProfileProperties skips them too, so they
				// never round-trip through the file.
				if (ProfileProperties.isHidden(key)) {
					continue;
				}
				String value = props.get(key);
				sb.append('<').append(propertyTag).append(' ');
				sb.append(idAttribute).append('=').append('"').append(key).append('"').append(' ');
				// Only the value is escaped; the key and the profile id are written as they are.
				sb.append("value").append('=').append('"').append(escapeXml(value)).append('"');
				sb.append('/').append('>').append('\n');
			}
			sb.append('<').append('/').append(profileTag).append('>').append('\n');
		}
		sb.append('<').append('/').append(profilesTag).append('>').append('\n');
		return sb.toString();
	}

}
