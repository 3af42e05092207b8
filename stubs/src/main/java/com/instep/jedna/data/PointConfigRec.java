package com.instep.jedna.data;

/**
 * The stand-in's own configuration record of one point, queued by CallNativeApi.DnaAddConfigRec.
 */
public class PointConfigRec {
	public String shortId;
	public String longId;
	public String pointType;
	public String desc;
	public String units;
	public double historyDeadBand;
}
