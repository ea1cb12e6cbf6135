// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.util;

import java.util.ArrayList;
import java.util.Collection;

// A list that keeps no duplicate: an element already held is not added again.
public class UniqueList extends ArrayList {

	public boolean add(Object element) {
		return !contains(element) && super.add(element);
	}

	public boolean addAll(Collection elements) {
		boolean changed = false;
		for (Object element : elements) {
			changed |= add(element);
		}
		return changed;
	}
}
