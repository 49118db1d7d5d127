/*
 * Reads fields from a result string that BrowserUtils.parseQueryToJson splits on semicolons. Each
 * getter parses the whole string again and returns null or 0 when any step fails.
 */
package com.belrerio.android.browser.util;

import org.json.JSONObject;

/**
 * Parses a result string with the result, resultStatus and callBackUrl fields.
 *
 */
public final class ResultParser {
	
	String json;
	
	public ResultParser(String json){
		this.json = json;
	}

	/**
	 * The result value loses its first and last character and is split again on ampersands; every
	 * double quote is then removed from its success value.
	 */
	public String getSuccess(){
		String success = null;
		try{
			JSONObject outJson = BrowserUtils.parseQueryToJson(json, ";");
			String result = outJson.getString("result");
			result = result.substring(1,result.length()-1);
			JSONObject resultObject = BrowserUtils.parseQueryToJson(result, "&");
			success = resultObject.getString("success");
			success = success.replace("\"", "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * The first and last characters are dropped before parsing, so a value such as {9000} gives
	 * 9000; a missing field or a non-number gives 0 with nothing logged.
	 */
	public int getResultStatus(){
		int resultStatus = 0;
		try{
			JSONObject outJson = BrowserUtils.parseQueryToJson(json, ";");
			String resultStatusStr = outJson.getString("resultStatus");
			resultStatusStr = resultStatusStr.substring(1,resultStatusStr.length()-1);
			
			resultStatus=Integer.parseInt(resultStatusStr);
			
		}catch(Exception e){
		}
		return resultStatus;
	}
	
	/**
	 * Returns the callBackUrl value without its first and last character, or null after logging
	 * any error.
	 */
	public String getCallbackUrl(){
		String callBackUrlString = null;
		try{
			JSONObject outJson = BrowserUtils.parseQueryToJson(json, ";");
			String result = outJson.getString("callBackUrl");
			callBackUrlString = result.substring(1,result.length()-1);
			BrowserUtils.noOp();
		}catch(Exception e){
			e.printStackTrace();
		}
		return callBackUrlString;
	}
}
