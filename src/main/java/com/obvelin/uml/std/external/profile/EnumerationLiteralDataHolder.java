package com.obvelin.uml.std.external.profile;

import java.util.List;

/**
 * A data holder for enumeration literals .
 * 
 */
public interface EnumerationLiteralDataHolder extends MemberDataHolder {
	/**
	 * @return a list of [String,String,Element] where the first is the tag name, the second is 
	 * the tag value and the last is the feature. It can return null if no slots are defined
	 * for the instance .
	 */
	List getSlots ();
}
