// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech): SpeechError.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
