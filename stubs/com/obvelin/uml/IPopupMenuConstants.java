// Stand-in for the core modelling program (not rebuilt): ids of the diagram context menus that profiles add to.
package com.obvelin.uml;

public interface IPopupMenuConstants {
	String NEW_MENU = "com.obvelin.uml.menu.new";
	String PROFILES_MENU_ID = "com.obvelin.uml.menu.profiles";
}
