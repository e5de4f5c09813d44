/*
 * Parses a JSON response into a RespEntity, then re-parses its ext field into the caller's class,
 * because the TypeReference cannot resolve the type variable T.
 */
package com.ralmevan.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralmevan.sdk.entity.RespEntity;

public class FastJsonTools {

	/**
	 * 将Json字符串转换为RespEntity对象
	 * 
	 * @param jsonString JSON字符串
	 * @param clz ext字段的目标类型
	 * @return 转换结果，解析失败时返回null
	 */
	public static <T> RespEntity<T> getRespEntity(String jsonString, Class<T> clz) {
		RespEntity<T> resp;
		try {
			resp = JSON.parseObject(jsonString, new TypeReference<RespEntity<T>>() {
			});
			// ext is turned back into a JSON string and parsed as clz; a null ext is left as is.
			if (null != resp.getExt()) {
				T obj = JSONObject.parseObject(resp.getExt().toString(), clz);
				resp.setExt(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return resp;

	}

}
