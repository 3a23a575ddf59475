/*
 * Holds two lists, banner image strings and circle types; both start empty and are returned
 * directly, so callers fill and read the same instances.
 */
package com.valvonia.angeltrain.community.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Community tab head: banner pictures and the circles.
 */
public class CommunityHead {

	private List<String> headImgs = new ArrayList<String>();
	private List<CommunityType> types = new ArrayList<CommunityType>();

	public List<String> getHeadImgs() {
		return headImgs;
	}

	public List<CommunityType> getTypes() {
		return types;
	}
}
