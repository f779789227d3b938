package com.ds.remote;

import java.io.Serializable;

/**
 * Serializable so it can be carried as an extra or in saved state.
 */
public class AcImgs implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	public int iv;
	
	/**
	 * The only constructor always overwrites this default of 180.
	 */
	public int next = 180;
	
	public int str; 
	
	public AcImgs(int iv, int next, int str)
	{
		this.iv = iv;
		
		this.next = next;
		
		this.str = str; 
	}

}
