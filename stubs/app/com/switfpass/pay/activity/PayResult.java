/* Stand-in for the SwiftPass pay SDK's result parser (not available here): "resultStatus={..};..". */
package com.switfpass.pay.activity;

public class PayResult {
	private String resultStatus;

	public PayResult(String text) {
		for (String part : String.valueOf(text).split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "}";
	}
}
