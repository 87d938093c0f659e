/*
 * Builds the string to sign from a parameter map. It sorts the keys in natural String order, drops
 * the "sign" entry and any null values, and joins the rest as key=value pairs with '&'. For
 * example, {b=2, a=1, sign=x} gives "a=1&b=2".
 */
package com.callevik.lib.huawei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameBoxUtil {
	public static final String  TAG = "GameBoxUtil"; 	
	
	public static String getSignData(Map<String, String> params) {
		StringBuffer content = new StringBuffer();
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		
		for(int i=0; i<keys.size(); i++){
			String key = keys.get(i);
			if("sign".equals(key)){
				continue;
			}
			String value = params.get(key);
			if(value != null) {
				// The separator goes before every pair but the first one written.
				content.append((content.length() == 0 ? "" :"&") + key +"="+value);
			}
		}
		return content.toString();
	}
}
