// Stand-in for the core modelling program (not rebuilt): reads class files (through the JDT's class-file reader) into classifiers: their dependencies, fields and method bodies as statement trees.
package com.obvelin.uml.common.jre;

import com.obvelin.uml.common.jre.statement.IBlock;
import com.obvelin.uml.common.jre.statement.IClassName;
import com.obvelin.uml.common.jre.statement.ICondition;
import com.obvelin.uml.common.jre.statement.IConditionBlock;
import com.obvelin.uml.common.jre.statement.IIfGroup;
import com.obvelin.uml.common.jre.statement.ILocalVariable;
import com.obvelin.uml.common.jre.statement.IMethodCall;
import com.obvelin.uml.common.jre.statement.INew;
import com.obvelin.uml.common.jre.statement.IReturn;
import com.obvelin.uml.common.jre.statement.IStatement;
import com.obvelin.uml.common.jre.statement.ICast;
import com.obvelin.uml.common.jre.statement.IValue;
import com.obvelin.uml.common.jre.statement.IVariable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.util.ClassFormatException;
import org.eclipse.jdt.core.util.IBytecodeVisitor;
import org.eclipse.jdt.core.util.IClassFileAttribute;
import org.eclipse.jdt.core.util.IClassFileReader;
import org.eclipse.jdt.core.util.ICodeAttribute;
import org.eclipse.jdt.core.util.IConstantPool;
import org.eclipse.jdt.core.util.IConstantPoolConstant;
import org.eclipse.jdt.core.util.IConstantPoolEntry;
import org.eclipse.jdt.core.util.IFieldInfo;
import org.eclipse.jdt.core.util.ILocalVariableAttribute;
import org.eclipse.jdt.core.util.ILocalVariableTableEntry;
import org.eclipse.jdt.core.util.IMethodInfo;
import org.eclipse.jdt.core.util.ISignatureAttribute;

public class JBcreReverseManager {

	/** The loaded classes by dotted name ('$' before nested class names). */
	protected Hashtable jBcreClassMap = new Hashtable();

	private IDependencyDefinition dependencyDefinition;

	private boolean captureDependencyOnly;

	public Hashtable getJBcreClassMap() {
		return jBcreClassMap;
	}

	public IDependencyDefinition getDependencyDefinition() {
		return dependencyDefinition;
	}

	public void setDependencyDefinition(IDependencyDefinition definition) {
		this.dependencyDefinition = definition;
	}

	public void setCaptureDependencyOnly(boolean captureDependencyOnly) {
		this.captureDependencyOnly = captureDependencyOnly;
	}

	public void clear() {
		jBcreClassMap.clear();
	}

	public IClassifier loadClassFile(IClassContentProvider provider) throws IOException {
		byte[] bytes = provider.getBytecodes();
		IClassFileReader reader = bytes == null ? null
				: ToolFactory.createDefaultClassFileReader(new ByteArrayInputStream(bytes), IClassFileReader.ALL);
		if (reader == null) {
			throw new IOException("Cannot read the class file");
		}
		ClassModel model = new ClassModel(this, reader);
		jBcreClassMap.put(model.getName(), model);
		return model;
	}

	public void loadClassFiles(IClassContentProvider[] providers, String taskName, IProgressMonitor monitor)
			throws IOException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask(taskName, providers.length);
		for (int i = 0; i < providers.length && !monitor.isCanceled(); i++) {
			loadClassFile(providers[i]);
			monitor.worked(1);
		}
		monitor.done();
	}

	/** Reads the class again from its file, in place of the one loaded under that name. */
	public IClassifier reloadClassifier(Object name, IClassContentProvider provider) throws IOException {
		IClassifier old = findClassifier(String.valueOf(name));
		if (old != null) {
			jBcreClassMap.remove(old.getName());
		}
		return loadClassFile(provider);
	}

	/** The loaded class of that name; '.' may stand for '$'. */
	public IClassifier findClassifier(String name) {
		if (name == null) {
			return null;
		}
		IClassifier found = (IClassifier) jBcreClassMap.get(name.replace('/', '.'));
		for (Iterator it = jBcreClassMap.values().iterator(); found == null && it.hasNext();) {
			IClassifier c = (IClassifier) it.next();
			if (key(c.getName()).equals(key(name))) {
				found = c;
			}
		}
		return found;
	}

	/** True when the name is a package's, loaded or not, rather than a loaded class's. */
	public boolean isPackage(String name) {
		return findClassifier(name) == null;
	}

	private static String key(String name) {
		return name.replace('/', '.').replace('$', '.');
	}
}

class ClassModel implements IClassifier {
	private final JBcreReverseManager manager;
	final IClassFileReader reader;

	ClassModel(JBcreReverseManager manager, IClassFileReader reader) {
		this.manager = manager;
		this.reader = reader;
	}

	public IDependency[] getDependencies() {
		IDependencyDefinition definition = manager.getDependencyDefinition();
		Map tags = new LinkedHashMap();
		if (definition == null || definition.captureInheritance()) {
			if (reader.getSuperclassName() != null) {
				tag(tags, new String(reader.getSuperclassName()), 'd');
			}
			char[][] interfaces = reader.getInterfaceNames();
			for (int i = 0; i < interfaces.length; i++) {
				tag(tags, new String(interfaces[i]), reader.isInterface() ? 'd' : 'r');
			}
		}
		if (definition == null || definition.captureClassReference()) {
			IFieldInfo[] fields = reader.getFieldInfos();
			for (int i = 0; i < fields.length; i++) {
				tagTypes(tags, new String(fields[i].getDescriptor()));
			}
			IMethodInfo[] methods = reader.getMethodInfos();
			for (int i = 0; i < methods.length; i++) {
				tagTypes(tags, new String(methods[i].getDescriptor()));
			}
		}
		IConstantPool pool = reader.getConstantPool();
		for (int i = 1; i < pool.getConstantPoolCount(); i++) {
			int kind = pool.getEntryKind(i);
			if (kind == IConstantPoolConstant.CONSTANT_Fieldref
					&& (definition == null || definition.captureVariableTypeAccess())) {
				tag(tags, new String(pool.decodeEntry(i).getClassName()), 'a');
			} else if ((kind == IConstantPoolConstant.CONSTANT_Methodref || kind == IConstantPoolConstant.CONSTANT_InterfaceMethodref)
					&& (definition == null || definition.captureInvokeMethod())) {
				IConstantPoolEntry entry = pool.decodeEntry(i);
				tag(tags, new String(entry.getClassName()), "<init>".equals(new String(entry.getMethodName())) ? 'o' : 'c');
			} else if (kind == IConstantPoolConstant.CONSTANT_Long || kind == IConstantPoolConstant.CONSTANT_Double) {
				i++;
			}
		}
		tags.remove(getName());
		IDependency[] result = new IDependency[tags.size()];
		int i = 0;
		for (Iterator it = tags.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			result[i++] = JBcreFactory.createDependency((String) e.getValue(), (String) e.getKey());
		}
		return result;
	}

	private static void tag(Map tags, String internalName, char tag) {
		if (internalName.startsWith("[")) {
			tagTypes(tags, internalName);
			return;
		}
		String name = internalName.replace('/', '.');
		String old = (String) tags.get(name);
		if (old == null) {
			tags.put(name, String.valueOf(tag));
		} else if (old.indexOf(tag) < 0) {
			tags.put(name, old + tag);
		}
	}

	/** Tags as used each class a descriptor names. */
	private static void tagTypes(Map tags, String descriptor) {
		for (int i = descriptor.indexOf('L'); i >= 0; i = descriptor.indexOf('L', i + 1)) {
			int end = descriptor.indexOf(';', i);
			if (end < 0) {
				return;
			}
			if (i == 0 || "([;)".indexOf(descriptor.charAt(i - 1)) >= 0 || "BCDFIJSZV".indexOf(descriptor.charAt(i - 1)) >= 0) {
				tag(tags, descriptor.substring(i + 1, end), 'u');
				i = end;
			}
		}
	}

	public IAttribute[] getAttributes() {
		IFieldInfo[] fields = reader.getFieldInfos();
		List result = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].isSynthetic()) {
				result.add(new AttributeModel(this, fields[i]));
			}
		}
		return (IAttribute[]) result.toArray(new IAttribute[result.size()]);
	}

	IClassifier find(String name) {
		return manager.findClassifier(name);
	}

	public String getName() {
		return new String(reader.getClassName()).replace('/', '.');
	}

	public IMethod findMethod(String name, String descriptor) {
		IMethodInfo[] methods = reader.getMethodInfos();
		for (int i = 0; i < methods.length; i++) {
			String own = new String(methods[i].getDescriptor());
			if (new String(methods[i].getName()).equals(name)
					&& (descriptor == null || own.startsWith(descriptor.replace('.', '/')))) {
				return new MethodModel(this, methods[i]);
			}
		}
		return null;
	}
}

class MethodModel implements IMethod {
	private final ClassModel owner;
	private final IMethodInfo info;
	private IBlock body;

	MethodModel(ClassModel owner, IMethodInfo info) {
		this.owner = owner;
		this.info = info;
	}

	public String getName() {
		return new String(info.getName());
	}

	public String getSignature() {
		return new String(info.getDescriptor());
	}

	public IBlock getStatements() {
		if (body == null) {
			List statements = info.getCodeAttribute() == null ? new ArrayList()
					: new BodyReader(owner, info).read();
			body = new Block(0, null, statements);
		}
		return body;
	}
}

/** One instruction: its name as the visitor reports it ("_invokevirtual"), its pc and its arguments. */
class Insn {
	final String name;
	final int pc;
	final Object[] args;

	Insn(String name, Object[] args) {
		this.name = name;
		this.args = args;
		this.pc = ((Integer) args[0]).intValue();
	}

	int intArg(int i) {
		return ((Integer) args[i]).intValue();
	}

	IConstantPoolEntry entry() {
		for (int i = 1; i < args.length; i++) {
			if (args[i] instanceof IConstantPoolEntry) {
				return (IConstantPoolEntry) args[i];
			}
		}
		return null;
	}

	boolean isConditional() {
		return name.startsWith("_if");
	}

	boolean isGoto() {
		return name.startsWith("_goto");
	}

	int target() {
		return pc + intArg(1);
	}
}

/**
 * Turns the bytecode of a method into statements: calls, object creations, returns, if groups and
 * loops (found from the jumps javac writes for them), following the operand stack to know what
 * each method is called on.
 */
class BodyReader {
	private final ClassModel owner;
	private final IMethodInfo info;
	private final List insns = new ArrayList();
	private final Map locals = new HashMap();
	private final LinkedList stack = new LinkedList();

	BodyReader(ClassModel owner, IMethodInfo info) {
		this.owner = owner;
		this.info = info;
	}

	List read() {
		ICodeAttribute code = info.getCodeAttribute();
		IBytecodeVisitor visitor = (IBytecodeVisitor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IBytecodeVisitor.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (args != null && args.length > 0 && args[0] instanceof Integer) {
							insns.add(new Insn(method.getName(), args));
						}
						return null;
					}
				});
		try {
			code.traverse(visitor);
		} catch (ClassFormatException e) {
			return new ArrayList();
		}
		declareParameters(code.getLocalVariableAttribute());
		return parse(0, insns.size());
	}

	private void declareParameters(ILocalVariableAttribute table) {
		int slot = 0;
		if ((info.getAccessFlags() & 0x0008) == 0) {
			locals.put(Integer.valueOf(0), new Local("this", "L" + owner.getName() + ";", null));
			slot = 1;
		}
		String descriptor = new String(info.getDescriptor()).replace('/', '.');
		String[] params = Signature.getParameterTypes(descriptor);
		for (int i = 0; i < params.length; i++) {
			locals.put(Integer.valueOf(slot), new Local(localName(table, slot, "arg" + i), params[i], null));
			slot += "J".equals(params[i]) || "D".equals(params[i]) ? 2 : 1;
		}
	}

	private static String localName(ILocalVariableAttribute table, int slot, String fallback) {
		if (table != null) {
			ILocalVariableTableEntry[] entries = table.getLocalVariableTable();
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].getIndex() == slot) {
					return new String(entries[i].getName());
				}
			}
		}
		return fallback;
	}

	private int indexOf(int pc) {
		for (int i = 0; i < insns.size(); i++) {
			if (((Insn) insns.get(i)).pc >= pc) {
				return i;
			}
		}
		return insns.size();
	}

	private List parse(int from, int to) {
		List statements = new ArrayList();
		int i = from;
		while (i < to) {
			Insn insn = (Insn) insns.get(i);
			if (insn.isConditional()) {
				Condition condition = condition(insn);
				int target = indexOf(insn.target());
				if (target <= i || target > to) {
					i++;
					continue;
				}
				Insn last = (Insn) insns.get(target - 1);
				if (last.isGoto() && indexOf(last.target()) <= i) {
					statements.add(new Block(11, condition, parse(i + 1, target - 1)));
					i = target;
				} else if (last.isGoto() && indexOf(last.target()) > target && indexOf(last.target()) <= to) {
					int end = indexOf(last.target());
					Block then = new Block(0, condition, parse(i + 1, target - 1));
					Block otherwise = new Block(0, null, parse(target, end));
					statements.add(new IfGroup(new IConditionBlock[] { then, otherwise }));
					i = end;
				} else {
					statements.add(new IfGroup(new IConditionBlock[] { new Block(0, condition, parse(i + 1, target)) }));
					i = target;
				}
				continue;
			}
			if (insn.isGoto()) {
				int loop = loopEnd(i, to);
				if (loop > 0) {
					// the condition is written after the body and jumps back to it while it holds
					List body = parse(i + 1, indexOf(insn.target()));
					for (int k = indexOf(insn.target()); k < loop; k++) {
						execute((Insn) insns.get(k), new ArrayList());
					}
					Condition condition = condition((Insn) insns.get(loop));
					statements.add(new Block(11, condition.negate(), body));
					i = loop + 1;
					continue;
				}
			} else {
				execute(insn, statements);
			}
			i++;
		}
		return statements;
	}

	/** For a forward goto at i: the index of the conditional jump back to i + 1 that closes a loop, else -1. */
	private int loopEnd(int i, int to) {
		int target = indexOf(((Insn) insns.get(i)).target());
		if (target <= i) {
			return -1;
		}
		for (int k = target; k < to; k++) {
			Insn insn = (Insn) insns.get(k);
			if (insn.isConditional() && indexOf(insn.target()) == i + 1) {
				return k;
			}
		}
		return -1;
	}

	private Value pop() {
		return stack.isEmpty() ? new Value(0, "?", "Ljava.lang.Object;") : (Value) stack.removeLast();
	}

	private void pop(int count) {
		for (int i = 0; i < count; i++) {
			pop();
		}
	}

	private void push(Value value) {
		stack.addLast(value);
	}

	private static final String[] NEGATED = { "eq", "!=", "ne", "==", "lt", ">=", "ge", "<", "gt", "<=", "le", ">",
			"null", "!= null", "nonnull", "== null" };

	/** javac jumps past a branch when its condition fails: the branch runs under the opposite comparison. */
	private Condition condition(Insn insn) {
		String kind = insn.name.substring(insn.name.lastIndexOf('_') + 1);
		if (kind.startsWith("if")) {
			kind = kind.substring(2);
		}
		String operator = kind;
		for (int i = 0; i < NEGATED.length; i += 2) {
			if (NEGATED[i].equals(kind)) {
				operator = NEGATED[i + 1];
			}
		}
		boolean binary = insn.name.startsWith("_if_");
		Value right = binary ? pop() : null;
		Value left = pop();
		if (!binary && !kind.endsWith("null")) {
			right = new Value(0, "0", "I");
		}
		return new Condition(left, operator, right);
	}

	private void execute(Insn insn, List statements) {
		String n = insn.name;
		IConstantPoolEntry entry = insn.entry();
		if (n.matches("_[ailfd]load(_\\d)?")) {
			int slot = n.length() > 6 ? n.charAt(7) - '0' : insn.intArg(1);
			Local local = (Local) locals.get(Integer.valueOf(slot));
			String sig = n.charAt(1) == 'a' ? "Ljava.lang.Object;" : String.valueOf("IJFD".charAt("ilfd".indexOf(n.charAt(1))));
			push(local != null ? local : new Local(localName(info.getCodeAttribute().getLocalVariableAttribute(), slot,
					"var" + slot), sig, null));
		} else if (n.matches("_astore(_\\d)?")) {
			int slot = n.length() > 7 ? n.charAt(8) - '0' : insn.intArg(1);
			Value value = pop();
			Local old = (Local) locals.get(Integer.valueOf(slot));
			String sig = value.getTypeSignature().length() > 0 ? value.getTypeSignature() : "Ljava.lang.Object;";
			locals.put(Integer.valueOf(slot), new Local(old != null ? old.name : localName(info.getCodeAttribute()
					.getLocalVariableAttribute(), slot, "var" + slot), sig, value));
		} else if (n.matches("_[ailfd]const.*|_[bs]ipush|_ldc.*|_new|_getstatic|_jsr.*")) {
			push(constant(n, entry));
		} else if (n.matches("_[ilfd]store(_\\d)?|_pop|_monitorenter|_monitorexit|_[tl].*switch|_putstatic")) {
			pop();
		} else if (n.matches("_pop2|_putfield|_[ilfdabcs]add|_[ilfd](sub|mul|div|rem|shl|shr|ushr|and|or|xor)|_[lfd]cmp.*|_[ilfdabcs]aload")) {
			pop(2);
			if (!n.matches("_pop2|_putfield")) {
				push(new Value(0, "?", "Ljava.lang.Object;"));
			}
		} else if (n.matches("_[ilfdabcs]astore")) {
			pop(3);
		} else if (n.equals("_dup")) {
			Value top = pop();
			push(top);
			push(top);
		} else if (n.equals("_getfield")) {
			pop();
			push(new Field(3, new String(entry.getFieldName()), sig(new String(entry.getFieldDescriptor()))));
		} else if (n.equals("_checkcast")) {
			push(new Cast(pop(), "L" + new String(entry.getClassInfoName()).replace('/', '.') + ";"));
		} else if (n.matches("_invoke(virtual|special|static|interface)")) {
			invoke(n, entry, statements);
		} else if (n.equals("_invokedynamic")) {
			pop(Signature.getParameterCount(new String(entry.getMethodDescriptor()).replace('/', '.')));
			push(new Value(0, "?", sig(Signature.getReturnType(new String(entry.getMethodDescriptor())))));
		} else if (n.matches("_[ilfda]?return|_athrow")) {
			if (!n.equals("_return")) {
				pop();
			}
			statements.add(new Return());
		} else if (n.matches("_multianewarray")) {
			pop(insn.intArg(insn.args.length - 1));
			push(new Value(0, "?", "Ljava.lang.Object;"));
		} else if (n.matches("_[ilfd]2[ilfdbcs]|_[ilfd]neg|_arraylength|_instanceof|_newarray|_anewarray")) {
			pop();
			push(new Value(0, "?", "Ljava.lang.Object;"));
		}
	}

	private Value constant(String n, IConstantPoolEntry entry) {
		if (n.equals("_new")) {
			return new Value(0, "new", "L" + new String(entry.getClassInfoName()).replace('/', '.') + ";");
		}
		if (n.equals("_getstatic")) {
			return new Field(2, new String(entry.getFieldName()), sig(new String(entry.getFieldDescriptor())));
		}
		if (n.startsWith("_ldc") && entry != null) {
			switch (entry.getKind()) {
			case IConstantPoolConstant.CONSTANT_Double:
				return new Value(0, String.valueOf(entry.getDoubleValue()), "D");
			case IConstantPoolConstant.CONSTANT_Float:
				return new Value(0, String.valueOf(entry.getFloatValue()), "F");
			case IConstantPoolConstant.CONSTANT_Long:
				return new Value(0, String.valueOf(entry.getLongValue()), "J");
			case IConstantPoolConstant.CONSTANT_Integer:
				return new Value(0, String.valueOf(entry.getIntegerValue()), "I");
			case IConstantPoolConstant.CONSTANT_String:
				return new Value(0, '"' + entry.getStringValue() + '"', "Ljava.lang.String;");
			}
		}
		if (n.equals("_aconst_null")) {
			return new Value(0, "null", "Ljava.lang.Object;");
		}
		return new Value(0, n.matches("_iconst_\\d") ? n.substring(8) : "?", "I");
	}

	private static String sig(String descriptor) {
		return descriptor.replace('/', '.');
	}

	private void invoke(String n, IConstantPoolEntry entry, List statements) {
		String ownerName = new String(entry.getClassName()).replace('/', '.');
		String name = new String(entry.getMethodName());
		String descriptor = new String(entry.getMethodDescriptor());
		int count = Signature.getParameterCount(descriptor.replace('/', '.'));
		Value[] args = new Value[count];
		for (int i = count - 1; i >= 0; i--) {
			args[i] = pop();
		}
		String returned = sig(Signature.getReturnType(descriptor));
		if (n.equals("_invokestatic")) {
			Call call = new Call(ownerName, name, descriptor, new ClassName(ownerName), args, returned);
			statements.add(call);
			if (!returned.equals("V")) {
				push(call);
			}
			return;
		}
		Value receiver = pop();
		if (name.equals("<init>") && "new".equals(receiver.text)) {
			Call created = new New(ownerName, descriptor, args);
			statements.add(created);
			// the object on the stack (the copy dup left) is the created one
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i) == receiver) {
					stack.set(i, created);
				}
			}
			return;
		}
		if (name.equals("<init>")) {
			return;
		}
		Call call = new Call(ownerName, name, descriptor, receiver, args, returned);
		statements.add(call);
		if (!returned.equals("V")) {
			push(call);
		}
	}
}

class Value implements IValue {
	final int type;
	final String text;
	final String signature;

	Value(int type, String text, String signature) {
		this.type = type;
		this.text = text;
		this.signature = signature;
	}

	public int getStatementType() {
		return type;
	}

	public String getTypeSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return text;
	}
}

class Local extends Value implements ILocalVariable {
	final String name;
	final IValue value;

	Local(String name, String signature, IValue value) {
		super(4, name, signature);
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public IValue getValue() {
		return value;
	}
}

class Field extends Value implements IVariable {
	Field(int type, String name, String signature) {
		super(type, name, signature);
	}

	public String getName() {
		return text;
	}
}

class ClassName extends Value implements IClassName {
	ClassName(String name) {
		super(27, name.substring(name.lastIndexOf('.') + 1), "L" + name + ";");
	}

	public Object getValue() {
		return Signature.toString(signature);
	}
}

class Cast extends Value implements ICast {
	private final IValue value;

	Cast(Value value, String signature) {
		super(16, value.text, signature);
		this.value = value;
	}

	public IValue getValue() {
		return value;
	}
}

class Condition extends Value implements ICondition {
	private static final String[] OPPOSITE = { "==", "!=", "<", ">=", ">", "<=", "== null", "!= null" };

	private final Value left;
	private final String operator;
	private final Value right;

	Condition(Value left, String operator, Value right) {
		super(0, right == null ? left + " " + operator : left + " " + operator + " " + right, "Z");
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	/** The opposite comparison: for a jump taken while the condition holds. */
	Condition negate() {
		for (int i = 0; i < OPPOSITE.length; i++) {
			if (OPPOSITE[i].equals(operator)) {
				return new Condition(left, OPPOSITE[i % 2 == 0 ? i + 1 : i - 1], right);
			}
		}
		return this;
	}

	public IValue getOperant() {
		return left;
	}

	public Object getValue() {
		return right;
	}
}

class Call extends Value implements IMethodCall {
	final String owner;
	final String name;
	final String descriptor;
	final IValue receiver;

	Call(String owner, String name, String descriptor, IValue receiver, Value[] args, String returned) {
		super(5, name + "(" + join(args) + ")", returned);
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
		this.receiver = receiver;
	}

	Call(int type, String owner, String descriptor, Value[] args) {
		super(type, "new " + owner.substring(owner.lastIndexOf('.') + 1) + "(" + join(args) + ")", "L" + owner + ";");
		this.owner = owner;
		this.name = "<init>";
		this.descriptor = descriptor;
		this.receiver = null;
	}

	private static String join(Value[] args) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			buf.append(i > 0 ? ", " : "").append(args[i].text);
		}
		return buf.toString();
	}

	public String getDisplayName() {
		return name.equals("<init>") ? owner.substring(owner.lastIndexOf('.') + 1) : name;
	}

	public String getOwnerType() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public IValue getReceiver() {
		return receiver;
	}
}

class New extends Call implements INew {
	New(String owner, String descriptor, Value[] args) {
		super(23, owner, descriptor, args);
	}
}

class Block implements IConditionBlock {
	private final int type;
	private final IValue condition;
	private final IStatement[] statements;

	Block(int type, IValue condition, List statements) {
		this.type = type;
		this.condition = condition;
		this.statements = (IStatement[]) statements.toArray(new IStatement[statements.size()]);
	}

	public int getStatementType() {
		return type;
	}

	public IValue getCondition() {
		return condition;
	}

	public IStatement[] getStatements() {
		return statements;
	}
}

class IfGroup implements IIfGroup {
	private final IConditionBlock[] blocks;

	IfGroup(IConditionBlock[] blocks) {
		this.blocks = blocks;
	}

	public int getStatementType() {
		return 8;
	}

	public IConditionBlock[] getBlocks() {
		return blocks;
	}
}

class Return implements IReturn {
	public int getStatementType() {
		return 20;
	}
}

class AttributeModel implements IAttribute {
	private static final String MANY = "java.util.Collection java.util.List java.util.ArrayList java.util.LinkedList java.util.Vector "
			+ "java.util.Set java.util.HashSet java.util.TreeSet java.util.SortedSet java.util.LinkedHashSet";
	private static final String MAPS = "java.util.Map java.util.HashMap java.util.TreeMap java.util.SortedMap java.util.Hashtable java.util.LinkedHashMap";
	private static final String VALUES = "java.lang.String java.lang.Object java.lang.Integer java.lang.Long java.lang.Short java.lang.Byte "
			+ "java.lang.Character java.lang.Boolean java.lang.Float java.lang.Double java.lang.Class";

	final ClassModel owner;
	private final IFieldInfo field;

	AttributeModel(ClassModel owner, IFieldInfo field) {
		this.owner = owner;
		this.field = field;
	}

	public String getName() {
		return new String(field.getName());
	}

	public int getFlags() {
		return field.getAccessFlags();
	}

	public String getPropertyName() {
		return getName();
	}

	String descriptor() {
		return new String(field.getDescriptor());
	}

	/** The dotted name of the field's type, or of its elements for an array or typed collection. */
	String elementType() {
		String d = descriptor();
		while (d.startsWith("[")) {
			d = d.substring(1);
		}
		String generic = genericSignature();
		if (generic != null && (isMany() || isMap())) {
			String[] args = Signature.getTypeArguments(generic.replace('/', '.'));
			if (args.length > 0) {
				d = Signature.getTypeErasure(args[args.length - 1]);
			}
		}
		return d.startsWith("L") ? d.substring(1, d.length() - 1).replace('/', '.') : null;
	}

	/** The dotted name of a map's key type from the field's generic signature; java.lang.Object for a raw map. */
	String keyType() {
		String generic = genericSignature();
		String[] args = generic == null ? new String[0] : Signature.getTypeArguments(generic.replace('/', '.'));
		String d = args.length > 1 ? Signature.getTypeErasure(args[0]) : "";
		return d.startsWith("L") ? d.substring(1, d.length() - 1) : "java.lang.Object";
	}

	String typeName() {
		String d = descriptor();
		return d.startsWith("L") ? d.substring(1, d.length() - 1).replace('/', '.') : d;
	}

	private String genericSignature() {
		IClassFileAttribute[] attributes = field.getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i] instanceof ISignatureAttribute) {
				return new String(((ISignatureAttribute) attributes[i]).getSignature());
			}
		}
		return null;
	}

	boolean isMany() {
		return descriptor().startsWith("[") || MANY.indexOf(typeName()) >= 0;
	}

	boolean isMap() {
		return MAPS.indexOf(typeName()) >= 0;
	}

	private IMethod accessor(String name, String descriptor) {
		IMethod method = owner.findMethod(name, descriptor);
		return method != null && method.getSignature().equals(descriptor) ? method : null;
	}

	public IMethod getQualifiedGetterMethod() {
		String name = Character.toUpperCase(getName().charAt(0)) + getName().substring(1);
		IMethod getter = accessor("get" + name, "()" + descriptor());
		return getter != null || !descriptor().equals("Z") ? getter : accessor("is" + name, "()Z");
	}

	public IMethod getQualifiedSetterMethod() {
		return accessor("set" + Character.toUpperCase(getName().charAt(0)) + getName().substring(1), "(" + descriptor() + ")V");
	}

	public boolean isOrdered() {
		return descriptor().startsWith("[") || typeName().endsWith("List") || typeName().equals("java.util.Vector");
	}

	public IAssociation getAssociation() {
		String target = elementType();
		if (target == null || VALUES.indexOf(target) >= 0 || (!isMany() && !isMap() && target.startsWith("java."))) {
			return null;
		}
		return new AssociationModel(this, target);
	}
}

class AssociationModel implements IAssociation, IQualifier {
	private final AttributeModel attribute;
	private final String target;

	AssociationModel(AttributeModel attribute, String target) {
		this.attribute = attribute;
		this.target = target;
	}

	public IAttribute getAttribute() {
		return attribute;
	}

	public String getTargetClassName() {
		return target;
	}

	public int getLowerBound() {
		return 0;
	}

	public int getUpperBound() {
		return attribute.isMany() || attribute.isMap() ? -1 : 1;
	}

	public boolean isChangeable() {
		return (attribute.getFlags() & 0x0010) == 0;
	}

	public boolean isOrdered() {
		return attribute.isOrdered();
	}

	public IAssociation getOpposite() {
		IClassifier other = attribute.owner.find(target);
		if (other == null || other == attribute.owner) {
			return null;
		}
		IAttribute[] attributes = other.getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			String type = ((AttributeModel) attributes[i]).elementType();
			if (attribute.owner.getName().equals(type)) {
				return attributes[i].getAssociation();
			}
		}
		return null;
	}

	public IQualifier getQualifier() {
		return attribute.isMap() ? this : null;
	}

	public String getKeyName() {
		return "key";
	}

	public String getKeyType() {
		return attribute.keyType();
	}

	public String getValueType() {
		return target;
	}
}
