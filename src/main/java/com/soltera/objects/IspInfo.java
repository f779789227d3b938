/*
 * Response-shaped holder with code 1 and a Data record prefilled with fixed country, area, region
 * and city names and ids, leaving county, isp and ip empty for callers to fill.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

public class IspInfo {
	@Expose protected int code = 1;
	@Expose protected Data data = new Data();

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data is a non-static inner class, so each instance is tied to an enclosing IspInfo and is
	 * created here by the field initializer.
	 */
	public class Data {
		@Expose public String country = "中国";
		@Expose public String country_id = "CN";

		@Expose public String area = "华东";
		@Expose public String area_id = "300000";
		@Expose public String region = "山东省";
		@Expose public String region_id = "370000";
		@Expose public String city = "青岛市";
		@Expose public String city_id = "370200";
		@Expose public String county = "";
		@Expose public String county_id = "-1";

		@Expose public String isp = "";
		@Expose public String isp_id = "";

		@Expose public String ip = "";
	}
}
