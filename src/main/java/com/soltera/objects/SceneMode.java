/*
 * Holds one scene tile as AppCmd31 decodes it from the scene list. Only order can change after
 * construction, so a grid can be reordered before the new orders are sent.
 */
package com.soltera.objects;

/**
 * One scene tile: its id, its name, its picture number (0 to 15) and its place in the grid.
 */
public class SceneMode {

	private String sceneid;
	private String name;
	private int imageno;
	private int order;

	public SceneMode(String sceneid, String name, int imageno, int order) {
		this.sceneid = sceneid;
		this.name = name;
		this.imageno = imageno;
		this.order = order;
	}

	public String getSceneid() {
		return sceneid;
	}

	public String getName() {
		return name;
	}

	public int getImageno() {
		return imageno;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
