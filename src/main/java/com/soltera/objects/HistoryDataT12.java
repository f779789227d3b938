/*
 * Holds one record of fifteen float readings plus an int sequence number and status, all marked
 * @Expose for Gson. Callers can pick a value by a string key through getValueByName, and clone
 * makes a field-by-field copy. Any added field needs its own branch in getValueByName and a setter
 * call in clone; otherwise lookups miss it and copies drop it.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

public class HistoryDataT12 extends HistoryDataBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Readings stay at 0.0f until set.
	 */
	@Expose protected float temp;
	@Expose protected float humidity;
	@Expose protected float o2;
	@Expose protected float anion;
	@Expose protected float co2;

	@Expose protected float pm25;
	@Expose protected float pom;
	@Expose protected float co1;
	@Expose protected float fgas;
	@Expose protected float o3;

	@Expose protected float so2;
	@Expose protected float no1;
	@Expose protected float no2;
	@Expose protected float h2s;
	@Expose protected float c7h8;

	/**
	 * seq and status are ints; getValueByName widens them to double, so a seq of 7 yields 7.0.
	 */
	@Expose protected int seq;
    @Expose protected int status;

    /**
     * Matches the name case-insensitively against each field in turn, so "PM25" returns pm25 and a
     * temp of 21.5f yields 21.5. A null or unrecognised name returns Double.MAX_VALUE, and callers
     * can tell a miss from a real reading only by comparing against that value.
     */
    public double getValueByName(String Name) {
    	// Starts at the miss value, which survives only when no branch below matches.
    	double res = Double.MAX_VALUE;

    	// The null guard keeps equalsIgnoreCase from being called on a null receiver.
    	if(Name != null) {
	    	if(Name.equalsIgnoreCase("temp"))
	    		res = temp;
	    	else if(Name.equalsIgnoreCase("humidity"))
	    		res = humidity;
	    	else if(Name.equalsIgnoreCase("o2"))
	    		res = o2;
	    	else if(Name.equalsIgnoreCase("anion"))
	    		res = anion;
	    	else if(Name.equalsIgnoreCase("co2"))
	    		res = co2;

	    	else if(Name.equalsIgnoreCase("pm25"))
	    		res = pm25;
	    	else if(Name.equalsIgnoreCase("pom"))
	    		res = pom;
	    	else if(Name.equalsIgnoreCase("co1"))
	    		res = co1;
	    	else if(Name.equalsIgnoreCase("fgas"))
	    		res = fgas;
	    	else if(Name.equalsIgnoreCase("o3"))
	    		res = o3;

	    	else if(Name.equalsIgnoreCase("so2"))
	    		res = so2;
	    	else if(Name.equalsIgnoreCase("no1"))
	    		res = no1;
	    	else if(Name.equalsIgnoreCase("no2"))
	    		res = no2;
	    	else if(Name.equalsIgnoreCase("h2s"))
	    		res = h2s;
	    	else if(Name.equalsIgnoreCase("c7h8"))
	    		res = c7h8;

	    	else if(Name.equalsIgnoreCase("seq"))
	    		res = seq;
	    	else if(Name.equalsIgnoreCase("status"))
	    		res = status;
    	}
    	// Float readings come back widened, so 0.1f is returned as 0.10000000149011612 rather than
    	// 0.1.
    	return res;
    }

	public float getTemp() {
		return temp;
	}
	public void setTemp(float temp) {
		this.temp = temp;
	}
	public float getHumidity() {
		return humidity;
	}
	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}
	public float getO2() {
		return o2;
	}
	public void setO2(float o2) {
		this.o2 = o2;
	}
	public float getAnion() {
		return anion;
	}
	public void setAnion(float anion) {
		this.anion = anion;
	}
	public float getCo2() {
		return co2;
	}
	public void setCo2(float co2) {
		this.co2 = co2;
	}

	public float getPm25() {
		return pm25;
	}
	public void setPm25(float pm25) {
		this.pm25 = pm25;
	}
	public float getPom() {
		return pom;
	}
	public void setPom(float pom) {
		this.pom = pom;
	}
	public float getCo1() {
		return co1;
	}
	public void setCo1(float co1) {
		this.co1 = co1;
	}
	public float getFgas() {
		return fgas;
	}
	public void setFgas(float fgas) {
		this.fgas = fgas;
	}
	public float getO3() {
		return o3;
	}
	public void setO3(float o3) {
		this.o3 = o3;
	}
	public float getSo2() {
		return so2;
	}
	public void setSo2(float so2) {
		this.so2 = so2;
	}
	public float getNo1() {
		return no1;
	}
	public void setNo1(float no1) {
		this.no1 = no1;
	}
	public float getNo2() {
		return no2;
	}
	public void setNo2(float no2) {
		this.no2 = no2;
	}
	public float getH2s() {
		return h2s;
	}
	public void setH2s(float h2s) {
		this.h2s = h2s;
	}
	public float getC7h8() {
		return c7h8;
	}
	public void setC7h8(float c7h8) {
		this.c7h8 = c7h8;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

    /**
     * Copies all seventeen fields through their setters and returns a HistoryDataT12, so callers
     * need no cast.
     */
    @Override
    public HistoryDataT12 clone()
    {
        HistoryDataT12 gdata = new HistoryDataT12();

        gdata.setTemp(this.getTemp());
        gdata.setHumidity(this.getHumidity());
        gdata.setO2(this.getO2());
        gdata.setAnion(this.getAnion());
        gdata.setCo2(this.getCo2());
        gdata.setPm25(this.getPm25());
        gdata.setPom(this.getPom());
        gdata.setCo1(this.getCo1());
        gdata.setFgas(this.getFgas());
        gdata.setO3(this.getO3());
        gdata.setSo2(this.getSo2());
        gdata.setNo1(this.getNo1());
        gdata.setNo2(this.getNo2());
        gdata.setH2s(this.getH2s());
        gdata.setC7h8(this.getC7h8());
        gdata.setSeq(this.getSeq());
        gdata.setStatus(this.getStatus());

        return gdata;
    }
}
