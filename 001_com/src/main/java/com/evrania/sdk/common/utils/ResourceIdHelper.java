/*
 * Looks up resource ids by name through reflection on the generated R$layout, R$drawable, R$string
 * and R$id classes of an app package. A lazily created singleton fixes the package name from the
 * first context passed. The four classes are loaded once in init. A missing class, an empty name
 * or a missing field gives 0.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceIdHelper {
	private String mPackageName = "";
	
	/**
	 * volatile is needed for double-checked locking, so no thread sees a partly built instance.
	 */
	private static volatile ResourceIdHelper instance = null;

	private ResourceIdHelper(String packageName) {
		mPackageName = packageName;
		init();
	}

	public static ResourceIdHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ResourceIdHelper.class) {
				if (instance == null) {
					// Only the first caller's package name is used. Later contexts are ignored.
					instance = new ResourceIdHelper(context.getPackageName());
				}
			}
		}
		return instance;
	}
	
	private Class<?> mLayout = null;
	private Class<?> mDrawable = null;
	private Class<?> mId = null;
	private Class<?> mString = null;

	private void init() {
		try {
			// For example, package "a.b" loads class "a.b.R$layout". If it fails, mLayout stays
			// null and every layout lookup returns 0.
			mLayout = Class.forName( mPackageName + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mLayout = null;
		}

		try {
			mDrawable = Class
					.forName(mPackageName + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mDrawable = null;
		}

		try {
			mString = Class.forName(mPackageName + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mString = null;
		}

		try {
			mId = Class
					.forName(mPackageName + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mId = null;
		}
	}

	private int getResourceId(Class<?> clazz, String resourceName) {
		// 0 is the failure value for a null class, an empty name or a failed lookup.
		int tempId = 0;
		if (clazz == null) {
			return tempId;
		}
		if (resourceName == null || "".equals(resourceName)) {
			return tempId;
		}
		try {
			Field field = clazz.getField(resourceName);
			// R fields are static ints, so the object passed to getInt is ignored.
			tempId = field.getInt(resourceName);
		} catch (Exception e) {
			e.printStackTrace();
			tempId = 0;
		}
		return tempId;
	}

	public int getStringId(String name) {
		return getResourceId(mString, name);
	}

	public int getLayoutId(String name) {
		return getResourceId(mLayout, name);
	}

	public int getId(String name) {
		return getResourceId(mId, name);
	}

	public int getDrawableId(String name) {
		return getResourceId(mDrawable, name);
	}
}
