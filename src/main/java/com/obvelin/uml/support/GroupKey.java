package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

public class GroupKey {

	private Group group;

	public GroupKey(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	/**
	 * Delegates to the group, so a null group hashes to 31 and any other group hashes to 31 +
	 * group.hashCode().
	 */
	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		return result;
	}

	@Override
    public boolean equals(Object obj) {
		// Equal only to a GroupKey of exactly this class. Two keys with null groups are equal.
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final GroupKey other = (GroupKey) obj;
		if (group == null) {
			if(other.group != null) return false;
		} else if (!group.equals(other.group)) return false;
		return true;
	}
}
