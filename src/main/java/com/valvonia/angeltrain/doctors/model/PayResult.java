package com.valvonia.angeltrain.doctors.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's pay result, read from the string PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" is paid, "8000" is waiting for
 * confirmation; anything else failed.
 */
public class PayResult {

	private static final Pattern ITEM = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// The result part may itself hold ';' and braces, so a value ends only where the next key
		// starts or at the end.
		Matcher m = ITEM.matcher(rawResult.trim());
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			} else {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
