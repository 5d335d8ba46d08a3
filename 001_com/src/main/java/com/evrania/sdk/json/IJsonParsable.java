package com.evrania.sdk.json;

import org.json.JSONObject;

/**
 * Json解析接口.
 */
public interface IJsonParsable {
	
	/**
	 * 获取自身json object名称.
	 * <p>
	 * 若json object没有命名，则不能作为其他json对象内的一个元素.
	 * </p>
	 * @return
	 */
	String getMyJsonName();
	
	/**
	 * 解析Json.
	 * @param jsonObject
	 */
	void parseJson(JSONObject jsonObject);
	
	
	/**
	 * 组装Json
	 */
	JSONObject buildJson();

}
