/*
 * Splits a semicolon-separated string into key={value} parts and keeps the resultStatus and result
 * values; a null input leaves both null.
 */
package com.sdk.tysdk.utils;

/**
 * Alipay's result string: resultStatus={…};memo={…};result={…}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null)
            return;
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf("={");
            if (eq < 0 || !part.endsWith("}"))
                continue;
            String value = part.substring(eq + 2, part.length() - 1);
            // resultStatus also starts with "result", so it must be tested first; memo and unknown
            // keys are ignored.
            if (part.startsWith("resultStatus"))
                resultStatus = value;
            else if (part.startsWith("result"))
                result = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
