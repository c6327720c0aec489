package com.obvelin.uml.support;

import java.util.HashMap;

/**
 * A change to apply to a project's stored model: kind 1 renames element ids (old id to new id).
 */
public class ModelOperation {
	public static final int RENAME_IDS = 1;

	private final int kind;

	private final HashMap ids;

	public ModelOperation(int kind, HashMap ids) {
		this.kind = kind;
		this.ids = ids;
	}

	public int getKind() {
		return kind;
	}

	public HashMap getIds() {
		return ids;
	}
}
