/*
 * Orders NXResource objects by the self path of either their code path or their description path,
 * picked by the rule given at construction.
 */
package com.lordara.nexess.util;

import com.lordara.eam.api.NXResource;

import java.util.Comparator;

public class ResourceComparator implements Comparator {
    public static final int CODE = 1;
    public static final int DESCRIPTION = 2;

    private int sortRule;

    public ResourceComparator(int sortRule) {
	this.sortRule = sortRule;
    }

    /**
     * Both arguments are cast to NXResource, so any other type throws ClassCastException.
     */
    public int compare(Object o1, Object o2) {
	NXResource nxr1 = (NXResource)o1;
	NXResource nxr2 = (NXResource)o2;

	if (sortRule == CODE)
	    return nxr1.getCodePath().getSelfPath().compareTo(
		    nxr2.getCodePath().getSelfPath());
	else if (sortRule == DESCRIPTION) {
	    return nxr1.getDescriptionPath().getSelfPath().compareTo(
		    nxr2.getDescriptionPath().getSelfPath());
	}

	// A rule other than CODE or DESCRIPTION treats every pair as equal.
	return 0;
    }

    /**
     * Two comparators are equal when their sort rules match.
     */
    public boolean equals(Object obj) {
	if (obj instanceof ResourceComparator) 
	    return ((ResourceComparator)obj).sortRule == sortRule;
	else
	    return false;
    }
}
