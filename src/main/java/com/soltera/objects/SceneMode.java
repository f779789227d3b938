package com.soltera.objects;

/**
 * One scene tile: its name, its picture number (0 to 15) and its place in the grid.
 */
public class SceneMode {

	private String name;
	private int imageno;
	private int order;

	public SceneMode(String name, int imageno, int order) {
		this.name = name;
		this.imageno = imageno;
		this.order = order;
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
