/*
 * Serializable holder of three ints; the constructor assigns all three, so the field default of
 * 180 for next never survives construction.
 */
package com.ds.remote;

import java.io.Serializable;

public class AcImgs implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	public int viewId;
	
	public int next = 180;
	
	public int strId; 
	
	public AcImgs(int viewId, int next, int strId)
	{
		this.viewId = viewId;
		
		this.next = next;
		
		this.strId = strId; 
	}

}
