/*
 * Serves POST requests at /easyCloud/proxy/{serviceClass}/{methodName} and runs a Spring bean's
 * method by reflection. The named class must carry CloudApi and the method must carry CloudMethod.
 * The request body is a JSON object keyed by parameter position ("0", "1", ...), which parseJson
 * converts argument by argument into the declared, possibly generic, parameter types. The method's
 * return value goes back to Spring to be written as the response. Failures surface as
 * RuntimeException, with a reflective call's own exception unwrapped as the cause.
 */
package com.jalvatra.easycloud.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.jalvatra.easycloud.anno.CloudApi;
import com.jalvatra.easycloud.anno.CloudMethod;
import com.jalvatra.easycloud.util.ParamChecker;
import com.jalvatra.easycloud.util.ReflectUtils;
import com.jalvatra.easycloud.util.SpringContextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/easyCloud/proxy")
public class EasyCloudApiController {
	
	private static final Logger log = LoggerFactory.getLogger(EasyCloudApiController.class);
	
	private List<Date> list;
	
	@SuppressWarnings({ "unused", "rawtypes" })
	@PostMapping(value = "/{serviceClass}/{methodName}")
	 public Object doExec(@PathVariable("serviceClass") String serviceClass, 
			 @PathVariable("methodName") String methodName, 
			 HttpServletRequest request, HttpServletResponse response){
		ParamChecker.isNotNullOrEmpty(serviceClass,"serviceClass 不可为空");
		ParamChecker.isNotNullOrEmpty(methodName, "methodName 不可为空");
		try {
			Class clazz = Class.forName(serviceClass);
			if(!clazz.isAnnotationPresent(CloudApi.class)){//调用接口没有标记CloudApi
				throw new RuntimeException("调用接口没有标记CloudApi");
			}
			Method method = ReflectUtils.getMethod(clazz, methodName);
			if(method == null){
				throw new RuntimeException("方法不存在");
			}
			if(!method.isAnnotationPresent(CloudMethod.class)){//方法没有标记CloudMethod
				throw new RuntimeException("方法没有标记CloudMethod");
			}
			Object service = SpringContextUtil.getBeanByClassForApi(clazz);
			//TODO 待优化
			clazz = SpringContextUtil.getTarget(service).getClass();
			method = ReflectUtils.getMethod(clazz, methodName);
			//body 体
			String jsonString = readAsChars(request);
			// One slot per declared parameter; a method with no parameters gets an empty array and
			// the loop below does nothing.
			Object [] params = new Object[method.getParameterTypes().length];
			//泛型参数的支持
			Type[] types = method.getGenericParameterTypes();
			// Parsed with special-key detection turned off, so every key is read as plain data.
			JSONObject paramMap = JSONObject.parseObject(jsonString, Feature.DisableSpecialKeyDetect);
			for(int i=0;i<params.length;i++){
				// Example: for foo(String a, List<Long> b) and body {"0":"x","1":[1,2]}, params
				// becomes ["x", a List holding 1L and 2L].
				params[i] = parseJson(types[i],method.getParameterTypes()[i],i,paramMap);
			}
			try {
				return method.invoke(service, params);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// Unwraps the exception thrown inside the service method so that it, not the
				// reflection wrapper, becomes the cause.
				throw new RuntimeException(e.getTargetException());
			} 
			
		} catch (ClassNotFoundException e) {
			// The original ClassNotFoundException is dropped; only this message reaches the
			// caller.
			throw new RuntimeException("serviceClass 名称错误");
		}
	}
	
	
	@SuppressWarnings({ "rawtypes", "unused" })
	private Object parseJson(Type type,Class<?> clazz,int index,JSONObject paramMap){
		String key = index+"";
		if(Collection.class.isAssignableFrom(clazz)){
			JSONArray tempParam = paramMap.getJSONArray(key);
			if(tempParam == null){
				return null;
			}
			return JSONObject.parseObject(tempParam.toJSONString(), type, Feature.DisableSpecialKeyDetect);
		}else if(clazz.isArray()){
			JSONArray tempParam = paramMap.getJSONArray(key);
			if(tempParam == null){
				return null;
			}
			return JSONObject.parseObject(tempParam.toJSONString(), clazz, Feature.DisableSpecialKeyDetect);
		}else if(Integer.class.equals(clazz)){
			return paramMap.getInteger(key);
		}else if(Long.class.equals(clazz)){
			return paramMap.getLong(key);
		}else if(Date.class.equals(clazz)){
			return paramMap.getDate(key);
		}else if(String.class.equals(clazz)){
			return paramMap.getString(key);
		}else if(Short.class.equals(clazz)){
			return paramMap.getShort(key);
		}else if(Byte.class.equals(clazz)){
			return paramMap.getByte(key);
		}else if(BigDecimal.class.equals(clazz)){
			return paramMap.getBigDecimal(key);
		}else if(Double.class.equals(clazz)){
			return paramMap.getDouble(key);
		}else if(Boolean.class.equals(clazz)){
			return paramMap.getBoolean(key);
		}else if(clazz.isPrimitive()){
			return paramMap.getObject(key, clazz);
		}else{//class  object
			JSONObject tempParam = paramMap.getJSONObject(key);
			if(tempParam == null){
				return null;
			}
			return JSONObject.parseObject(tempParam.toJSONString(), type, Feature.DisableSpecialKeyDetect);
		}
	}
	
	 /**
     * 按行读取请求体
     */
      public String readAsChars(HttpServletRequest request) {
          BufferedReader br = null;
          StringBuilder sb = new StringBuilder("");
          try {
              br = request.getReader();
              String str;
              while ((str = br.readLine()) != null) {
                  // Lines are joined with no separator; newlines between JSON tokens are only
                  // whitespace, so the parsed result does not change.
                  sb.append(str);
              }
              br.close();
          } catch (IOException e) {
        	  // On a read error the text gathered so far is returned, possibly empty.
        	  log.error("", e);
          } finally {
              if (null != br) {
                  try {
                      br.close();
                  } catch (IOException e) {
                	  log.error("", e);
                  }
              }
          }
          return sb.toString();
      }
    
    /**
     * Has no body; it exists so that main can read its generic parameter type.
     */
    public static void hello(List<Integer> list){
    	
    }
    
    /**
     * Prints the raw type, owner type and type argument of hello's List<Integer> parameter:
     * interface java.util.List, null, and class java.lang.Integer.
     */
    public  static void main(String []args) throws SecurityException, NoSuchFieldException, NoSuchMethodException{
    	Method m = EasyCloudApiController.class.getMethod("hello", List.class);
    	Type[] types = m.getGenericParameterTypes();
    	ParameterizedType ptt = (ParameterizedType)types[0];
    	System.out.println(ptt.getRawType());
    	System.out.println(ptt.getOwnerType());
    	System.out.println(ptt.getActualTypeArguments()[0]);
    }

}
