// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech): SpeechError.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
