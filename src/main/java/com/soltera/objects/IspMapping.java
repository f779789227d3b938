/*
 * Turns an external ISP id string into a small internal code, keeping the name and raw id
 * alongside; unmatched ids keep the code 99.
 */
package com.soltera.objects;

public class IspMapping
{
	protected String ispName = "其他";
	protected String isp_id = "";
	protected int ispID = 99;
	/**
	 * Parallel to taoIspIDs: the id at index i maps to the code at the same index, so both arrays
	 * need equal length.
	 */
	protected int[] ourIspIDs = {
			0, 1, 2, 3
		};
	protected String[] taoIspIDs = {
		"100017", "100026", "100025", "100027"
	};

	public IspMapping() {}

	public IspMapping(String isp_id, String isp_name) {
		this.ispName = isp_name;
		this.isp_id = isp_id;

		// Checks every pair; for example "100026" sets ispID to 1, and a null id matches nothing.
		for(int i=0; i<ourIspIDs.length; i++) {
			if(taoIspIDs[i].equals(isp_id)) {
				this.ispID = ourIspIDs[i];
			}
		}
	}

	public String getIspName() {
		return ispName;
	}
	public void setIspName(String ispName) {
		this.ispName = ispName;
	}
	public String getIsp_id() {
		return isp_id;
	}
	public void setIsp_id(String isp_id) {
		this.isp_id = isp_id;
	}
	public int getIspID() {
		return ispID;
	}
	public void setIspID(int ispID) {
		this.ispID = ispID;
	}

}
