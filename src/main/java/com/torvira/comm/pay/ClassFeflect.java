/*
 * Reports whether a payment SDK class can be loaded for a pay-type code. It also loads classes at
 * runtime from a jar in the app's private "jartext" directory through a DexClassLoader. doMethod
 * and getClass both go through that loader. doMethod then calls a method by reflection with
 * argument types taken from the runtime classes of its arguments.
 */
package com.torvira.comm.pay;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassFeflect {
	private static String POS_CLASS ="com.unionpay.upomp.bypay.util.UPOMP";
	private static String CNMM_CLASS = "mm.vending.Purchase";
	private static String ND_CLASS = "com.nd.commplatform.NdCommplatform";
	private static String WO3G_CLASS="com.infinit.MultimodeBilling.MutimodeBillingPulgin";
	private static String ALIPAY_CLASS ="com.alipay.android.app.IAlixPay";
	private static String DXSMS_CLASS="com.imusic.imuapp.sdk.UserApi";
	private static String SECONDARY_DEX_PATH ="/sdcard/jartext/";
	private static final String SECONDARY_DEX_NAME="secondary_dex.jar";
	
	/**
	 * Tries Class.forName with this class's loader. It returns true once the class resolves; a
	 * ClassNotFoundException is printed and gives false.
	 */
	public static boolean feflect(String className) {
		Class<?> c;
		boolean ret = false;
		try {
			 c = Class.forName(className);
			 if(null != c){
				 ret = true;
			 }
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Codes 1, 2, 5, 6, 8 and 9 each map to one fixed class name; any other code returns false
	 * without a lookup.
	 */
	public static boolean isExist(int payType){
		boolean ret = false;
		switch (payType) {
		case 1:
			ret=feflect(ALIPAY_CLASS);
			break;
		case 2:
			ret=feflect(ND_CLASS);
			break;
		case 5:
			ret =feflect(CNMM_CLASS);
			break;
		case 6:
			ret =feflect(POS_CLASS);
			break;
		case 8:
			ret =feflect(WO3G_CLASS);
			break;
		case 9:
			ret =feflect(DXSMS_CLASS);
			break;
		}
		return ret;
	}

	
	/**
	 * Returns null when upomp_bypay_lib.jar is absent. A new DexClassLoader is built on each call,
	 * with optimized output in the "outdex" directory and the app's loader as parent. The class is
	 * returned once loadClass succeeds, even if creating an instance through its public no-arg
	 * constructor then fails. That instance is discarded, and every failure is only printed.
	 */
	private static Class<?> pos_methods(Context context,String className) {
		
		File optimizedDexOutputPath = context.getDir("outdex", 0);
		File file = new File(context.getDir("jartext", Context.MODE_PRIVATE), "upomp_bypay_lib.jar");
		Class<?> c=null;
		DexClassLoader dexclass=null;
		if (file.exists()) {
			dexclass = new DexClassLoader(file.getAbsolutePath(), optimizedDexOutputPath
					.getAbsolutePath(), null,
			context.getClassLoader());
		}
		if (dexclass!=null) {
			try {
				c = dexclass.loadClass(className);
				Constructor<?> constructor = c.getConstructor();
				constructor.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return c;
	}
	
	public  static Object doMethod(Context context, String className, String methodName,
			Object... objects) {
		Class<?> utils = pos_methods(context,className);
		Object o=null;
		try {
			if (utils != null) {
				// With no arguments, classes stays null, which getMethod treats as an empty
				// parameter list.
				Class[] classes = null;
				Object[] objectes = null;
				if (objects != null) {
					 classes = new Class[objects.length];
					 objectes = new Object[objects.length];
					for (int i = 0; i < objects.length; i++) {
						// Types come from the runtime class, so an int argument arrives as Integer
						// and matches only an Integer parameter. A null element throws here, is
						// caught below, and the method returns null.
						classes[i] = objects[i].getClass();
						objectes[i] = objects[i];
					}
				}
				
				Method method = utils.getMethod(methodName, classes);
				// The receiver passed is the method name string, so only a static method can be
				// invoked this way.
				o=method.invoke(methodName, objectes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return o;
	}
	/**
	 * Runs the same jar loading and trial instantiation as doMethod.
	 */
	public  static Class<?> getClass(Context context, String className){
		Class<?> c = pos_methods(context,className);
		return c;
	}
}
