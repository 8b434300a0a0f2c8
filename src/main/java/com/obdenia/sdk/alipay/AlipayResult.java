/*
 * Splits a result string on semicolons and, for each part starting with resultStatus, result= or
 * memo, keeps the text between that key's "={" and the first "}" as the field's value. The setters
 * let callers overwrite what was parsed.
 */
package com.obdenia.sdk.alipay;

/**
 * Parses a result string of semicolon-separated key={value} parts into resultStatus, result and
 * memo.
 */
public class AlipayResult {
    private String memo;
    private String result;
    private String resultStatus;

    public AlipayResult(String strRet) {

        // Any parse exception is swallowed, and fields not reached stay null.
        try {
            String[] arrRet = strRet.split(";");
            for (String tmpStr : arrRet) {
                if (tmpStr.startsWith("resultStatus")) {
                    resultStatus = getValue(tmpStr, "resultStatus");
                }
                // The "=" keeps this test from also matching parts that begin with resultStatus.
                if (tmpStr.startsWith("result=")) {
                    result = getValue(tmpStr, "result");
                }
                if (tmpStr.startsWith("memo")) {
                    memo = getValue(tmpStr, "memo");
                }
            }

        } catch (Exception e) {

        }
    }

    public String getValue(String content, String key) {
        String prefix = key + "={";
        // For example, "memo={ok}" with key memo gives "ok". If the part has no "}", substring
        // throws and parsing stops in the constructor's catch.
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.indexOf("}"));
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

}
