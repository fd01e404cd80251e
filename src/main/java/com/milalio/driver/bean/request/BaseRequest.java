/*
 * Base of the request wrappers: parseToJson turns the whole object, including subclass getters,
 * into a JSON string through fastjson.
 */
package com.milalio.driver.bean.request;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.constant.ConstantValues;

public class BaseRequest {
	private RequestHeader header = ConstantValues.header;
	
	public String parseToJson(){
		return JSON.toJSONString(this);
	}

}
