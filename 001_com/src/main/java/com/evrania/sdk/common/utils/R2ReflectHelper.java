/*
 * Provides static wrappers over Java reflection that find classes by name and invoke methods, read
 * and write fields, and resolve enum constants. Every method logs under tag "r2" and catches every
 * exception. Getters and invokers then return null, and setters simply return, so a null result
 * can mean either failure or a real null. The "Declared" variants use
 * getDeclaredMethod/getDeclaredField, which find members of any access but only on that exact
 * class. The others use getMethod/getField, which find only public members, including inherited
 * ones. The objectToX helpers turn reflective results into primitives, using a fixed default when
 * the type does not match.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class R2ReflectHelper {
	public static Object invokeStaticMethod(String class_name,String method_name, Class<?>[] paramTypes,Object[] paramValues){
		
		Log.i("r2","invokeStaticMethod => "+class_name+"."+method_name);
		
		try {
			Class<?> obj_class = Class.forName(class_name);
			Method method = obj_class.getMethod(method_name,paramTypes);
			// setAccessible(true) lets non-public members found by the declared lookups be called.
			// It is applied the same way in every method.
			method.setAccessible(true);
			// For a static method the receiver argument is ignored, so passing the Class object
			// works. An instance method would throw, and the result would be null.
			return method.invoke(obj_class, paramValues);
		} catch (Exception e) {
			Log.e("r2","invokeStaticMethod exception");
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object invokeStaticDeclaredMethod(String class_name,String method_name, Class<?>[] paramTypes,Object[] paramValues){
		
		Log.i("r2","invokeStaticDeclaredMethod => "+class_name+"."+method_name);
		
		try {
			Class<?> obj_class = Class.forName(class_name);
			Method method = obj_class.getDeclaredMethod(method_name,paramTypes);
			method.setAccessible(true);
			return method.invoke(obj_class, paramValues);
		} catch (Exception e) {
			Log.e("r2","invokeStaticDeclaredMethod exception");
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object invokeMethod(String class_name,String method_name,Object obj, Class<?>[] paramTypes,Object[] paramValues){
		
		Log.i("r2","invokeMethod => "+class_name+"."+method_name);
		
		// A null receiver is rejected before lookup, so these instance variants can't be used for
		// static methods.
		if(obj==null){
			Log.e("r2","obj is null");
			return null;
		}
		try {
			Class<?> obj_class = Class.forName(class_name);
			Method method = obj_class.getMethod(method_name,paramTypes);
			method.setAccessible(true);
			return method.invoke(obj, paramValues);
		} catch (Exception e) {
			Log.e("r2","invokeMethod exception");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Takes the Class directly, skipping Class.forName, and so avoids class-loading failures from
	 * a wrong name.
	 */
	public static Object invokeMethod(Class<?> obj_class,String method_name,Object obj, Class<?>[] paramTypes,Object[] paramValues){
		
		Log.i("r2","invokeMethod => "+method_name);
		
		if(obj_class==null||obj==null){
			Log.e("r2","null errors");
			return null;
		}
		try {
			Method method = obj_class.getMethod(method_name,paramTypes);
			method.setAccessible(true);
			return method.invoke(obj, paramValues);
		} catch (Exception e) {
			Log.e("r2","invokeMethod exception");
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object invokeDeclaredMethod(String class_name,String method_name,Object obj, Class<?>[] paramTypes,Object[] paramValues){
		
		Log.i("r2","invokeDeclaredMethod => "+class_name+"."+method_name);
		
		if(obj==null){
			Log.e("r2","obj is null");
			return null;
		}
		try {
			Class<?> obj_class = Class.forName(class_name);
			Method method = obj_class.getDeclaredMethod(method_name,paramTypes);
			method.setAccessible(true);
			return method.invoke(obj, paramValues);
		} catch (Exception e) {
			Log.e("r2","invokeDeclaredMethod exception");
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object getFieldObject(String class_name,Object obj, String fieldName){
		Log.i("r2","getFieldObject => "+class_name+"."+fieldName);
		Object fieldObj = null ;
		try {
			Class<?> obj_class = Class.forName(class_name);		
			// getField finds only public fields, including inherited ones.
			Field field = obj_class.getField(fieldName);
			field.setAccessible(true); 
			// obj may be null only for a static field. For an instance field a null obj throws,
			// and null is returned.
			fieldObj = field.get(obj);
			return fieldObj;
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return fieldObj;
	}
	
	public static void setFieldObject(String class_name,String fieldName,Object obj,Object fieldValue){
		// The concatenation calls toString on fieldValue, or prints "null".
		Log.i("r2","setFieldObject => "+class_name+"."+fieldName+" = "+fieldValue);
		try {
			Class<?> obj_class = Class.forName(class_name);		
			Field field = obj_class.getField(fieldName);
			field.setAccessible(true); 
			field.set(obj, fieldValue);
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public static Object getDeclaredFieldObject(String class_name,Object obj, String fieldName){
		Log.i("r2","getDeclaredFieldObject => "+class_name+"."+fieldName);
		Object fieldObj = null ;
		try {
			Class<?> obj_class = Class.forName(class_name);		
			// getDeclaredField finds private fields, but only those declared on this class, not
			// those inherited from superclasses.
			Field field = obj_class.getDeclaredField(fieldName);
			field.setAccessible(true); 
			fieldObj = field.get(obj);
			return fieldObj;
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return fieldObj;
	}
	
	public static void setDeclaredFieldObject(String class_name,String fieldName,Object obj,Object fieldValue){
		Log.i("r2","setDeclaredFieldObject => "+class_name+"."+fieldName+" = "+fieldValue);
		try {
			Class<?> obj_class = Class.forName(class_name);		
			Field field = obj_class.getDeclaredField(fieldName);
			field.setAccessible(true); 
			field.set(obj, fieldValue);
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public static Object getStaticFieldObject(String class_name, String fieldName){
		Log.i("r2","getStaticFieldObject => "+class_name+"."+fieldName);
		Object fieldObj = null ;
		try {
			Class<?> obj_class = Class.forName(class_name);		
			Field field = obj_class.getField(fieldName);
			field.setAccessible(true); 
			// The receiver is ignored for static fields. For an instance field the Class object is
			// not a valid receiver, so the call throws and null is returned.
			fieldObj = field.get(obj_class);
			return fieldObj;
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return fieldObj;
	}
	
	public static void setStaticFieldObject(String class_name,String fieldName,Object fieldValue){
		Log.i("r2","setStaticFieldObject => "+class_name+"."+fieldName+" = "+fieldValue);
		Class<?> obj_class;
		try {
			obj_class = Class.forName(class_name);
		
			Field field = obj_class.getField(fieldName);
			field.setAccessible(true); 
			// A null receiver works only for static fields. An instance field throws, and the
			// exception is logged.
			field.set(null, fieldValue);
		} catch (Exception e) {

			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public static Object getStaticDeclaredFieldObject(String class_name, String fieldName){
		Log.i("r2","getStaticDeclaredFieldObject => "+class_name+"."+fieldName);
		Object fieldObj = null ;
		try {
			Class<?> obj_class = Class.forName(class_name);		
			Field field = obj_class.getDeclaredField(fieldName);
			field.setAccessible(true); 
			fieldObj = field.get(obj_class);
			return fieldObj;
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return fieldObj;
	}
	
	public static void setStaticDeclaredFieldObject(String class_name,String fieldName,Object fieldValue){
		Log.i("r2","setStaticDeclaredFieldObject => "+class_name+"."+fieldName+" = "+fieldValue);
		Class<?> obj_class;
		try {
			obj_class = Class.forName(class_name);
		
			Field field = obj_class.getDeclaredField(fieldName);
			field.setAccessible(true); 
			field.set(null, fieldValue);
		} catch (Exception e) {

			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public static Object getEnumValue(String enum_class_name,String enum_name){
		
		Log.i("r2","getEnumValue => "+enum_class_name+"."+enum_name);
		
		Object Enum_Obj = null;
		try {
			Class Enum_Class=Class.forName(enum_class_name);
			// A name with no matching constant, or a class that is not an enum, throws, and null
			// is returned.
			Enum_Obj = Enum.valueOf(Enum_Class,enum_name);	
		} catch (Exception e) {
			Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return Enum_Obj;
	}
	
	public static int objectToInt(Object obj){
		// Integer.MIN_VALUE marks both null and a non-Integer. For example, a Long holding 5 gives
		// Integer.MIN_VALUE, not 5, because there is no numeric conversion.
		int rst = Integer.MIN_VALUE;
		if(obj == null) return rst;
		
		if(obj instanceof Integer)
		{
			rst = (Integer)obj;
		}
		
		return rst;
	}
	
	public static long objectToLong(Object obj){
		// Only a Long is accepted. An Integer holding 5 gives Long.MIN_VALUE.
		long rst = Long.MIN_VALUE;
		if(obj == null) return rst;
		
		if(obj instanceof Long)
		{
			rst = (Long)obj;
		}
		
		return rst;
	}
	
	public static String objectToString(Object obj){
		// A non-String object gives "" rather than its toString value.
		String rst = "";
		if(obj == null) return rst;
		
		if(obj instanceof String)
		{
			rst = (String)obj;
		}
		
		return rst;
	}
	
	public static boolean objectToBoolean(Object obj){
		// Both null and a non-Boolean give false.
		boolean rst = false;
		if(obj == null) return rst;
		
		if(obj instanceof Boolean)
		{
			rst = (Boolean)obj;
		}
		
		return rst;
	}
}
