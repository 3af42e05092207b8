package com.instep.jedna.data;

/**
 * Stand-in for the jEDNA call result, which no registry serves: status 0 means success.
 */
public class BaseResponse {

	private final int returnStatus;

	public BaseResponse(int returnStatus) {
		this.returnStatus = returnStatus;
	}

	public int getReturnStatus() {
		return returnStatus;
	}
}
