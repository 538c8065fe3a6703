/*
 * Looks up identifying device values by key, trying three sources in order: a private preferences
 * cache, a content provider query, and finally key-specific fallbacks built from system properties
 * read by reflection and from the eth0 hardware address. Values found in the provider or built by
 * a fallback are written back to the same preferences file, so later calls are answered from the
 * cache. The hardware address and firmware string are also held in static fields once they have
 * been read non-empty.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class DeviceProperties
{

	public static final Uri deviceTokenUri = Uri.parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken");
	/**
	 * Both static caches start empty and are only filled by a non-empty read, so an empty result
	 * is looked up again on the next call.
	 */
	private static String cachedFirmware = "";
	private static String cachedMacAddress = "";

	/**
	 * Returns "" for a null context or an empty key, and for any key other than dum, devicemodel
	 * and deviceid that neither the cache nor the provider can supply. An empty cache entry counts
	 * as missing and falls through to the provider.
	 */
	public static String getDeviceValue(Context context, String str)
	{
		String localDeviceInfo = "";
		if (context == null || TextUtils.isEmpty(str))
		{
			return localDeviceInfo;
		}
		localDeviceInfo = readFromPrefs(context, str);
		AppLogger.log("get getLocalDeviceInfo already");
		if (TextUtils.isEmpty(localDeviceInfo))
		{
			AppLogger.log("get deviceValue first");
			localDeviceInfo = queryDeviceValues(context, str);
			if (TextUtils.isEmpty(localDeviceInfo))
			{
				if (str.equals("dum"))
				{
					localDeviceInfo = getSystemProperty("persist.url.usercenter.dnum");
					if (TextUtils.isEmpty(localDeviceInfo))
					{
						// With the com.ralsadex.usercenter package present, "000" is returned and,
						// because saveToPrefs rejects "000", never cached, so each call repeats
						// the lookup.
						if (!isPackageInstalled(context, "com.ralsadex.usercenter"))
						{
							// Example: address 00:11:22:33:44:55 becomes 001122334455, which
							// parses as hex to 73588229205; adding the constant gives
							// 1000073588229205. If the parse fails, the colon-free string itself
							// is saved (when non-empty) and returned.
							localDeviceInfo = getMacAddress().replaceAll(":", "");
							try
							{
								localDeviceInfo = String.valueOf(1000000000000000L + Long.parseLong(localDeviceInfo, 16));
								saveToPrefs(context, str, localDeviceInfo);
								return localDeviceInfo;
							}
							catch (NumberFormatException e1)
							{
								e1.printStackTrace();
								saveToPrefs(context, str, localDeviceInfo);
								return localDeviceInfo;
							}
						}
						else
						{
							return "000";
						}
					}
					else
					{
						saveToPrefs(context, str, localDeviceInfo);
						return localDeviceInfo;
					}
				}
				else if (str.equals("devicemodel"))
				{
					localDeviceInfo = getSystemProperty("ro.product.cust.model");
					// Only a model string starting with "UO" is accepted, first from the custom
					// property and then from the standard one; otherwise "" is returned and
					// nothing is cached.
					if (TextUtils.isEmpty(localDeviceInfo) || !localDeviceInfo.startsWith("UO"))
					{
						localDeviceInfo = getSystemProperty("ro.product.model");
						if (TextUtils.isEmpty(localDeviceInfo) || !localDeviceInfo.startsWith("UO"))
						{
							return "";
						}
						saveToPrefs(context, str, localDeviceInfo);
						return localDeviceInfo;
					}
					saveToPrefs(context, str, localDeviceInfo);
					return localDeviceInfo;
				}
				else if (str.equals("deviceid"))
				{
					localDeviceInfo = getMacAddress().replaceAll(":", "").toLowerCase();
					if (TextUtils.isEmpty(localDeviceInfo))
					{
						return "";
					}
					// The id is the lowercase colon-free address followed by the first 28 hex
					// digits of its MD5, so a six-byte address gives 12 + 28 = 40 characters.
					localDeviceInfo = localDeviceInfo + md5Hex(localDeviceInfo);
					saveToPrefs(context, str, localDeviceInfo);
					return localDeviceInfo;
				}
				return "";
			}
		}
		return localDeviceInfo;
	}

	/**
	 * Writes synchronously with commit, and skips a null context, an empty key or value, and the
	 * placeholder "000", so none of these ever reach the cache.
	 */
	private static void saveToPrefs(Context context, String key, String value)
	{
		if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !value.equals("000"))
		{
			SharedPreferences.Editor e = context.getSharedPreferences("bi_sdk_local", Context.MODE_PRIVATE).edit();
			e.putString(key, value);
			e.commit();
		}
	}

	private static String readFromPrefs(Context context, String key)
	{
		if (context != null && !TextUtils.isEmpty(key))
		{
			SharedPreferences sp = context.getSharedPreferences("bi_sdk_local", Context.MODE_PRIVATE);
			String value = sp.getString(key, "");
			return TextUtils.isEmpty(value) ? "" : value;
		}

		return "";
	}

	public static String getFirmwareVersion()
	{
		if (TextUtils.isEmpty(cachedFirmware)) {
			cachedFirmware = getSystemProperty("ro.product.firmware");
		}
		return cachedFirmware;
	}

	/**
	 * Scans every provider row and keeps, for each column, the first value that is neither empty
	 * nor "000". All three values found are written to the preferences cache together, so one
	 * query also fills the cache for the other two keys. The remaining projected columns are
	 * requested but not read here.
	 */
	private static String queryDeviceValues(Context context, String columnName)
	{
		ContentResolver resolver = context.getContentResolver();

		String[] strProjection = {"activeflag", "deviceid", "dum", "devicemodel", "activekey", "didtoken", "token", "huanid", "license_type", "license_data"};

		Cursor cursor = resolver.query(deviceTokenUri, strProjection, null, null, null);
		String deviceValue = "";
		String dumValue = "";
		String deviceModel = "";

		if (cursor != null)
		{
			if (cursor.moveToFirst()) {
				do
				{
					if (TextUtils.isEmpty(deviceValue))
					{
						deviceValue = cursor.getString(cursor.getColumnIndex("deviceid"));
						if ("000".equals(deviceValue)) {
							deviceValue = "";
						}
					}
					if (TextUtils.isEmpty(dumValue))
					{
						dumValue = cursor.getString(cursor.getColumnIndex("dum"));
						if ("000".equals(dumValue)) {
							dumValue = "";
						}
					}
					if (TextUtils.isEmpty(deviceModel))
					{
						deviceModel = cursor.getString(cursor.getColumnIndex("devicemodel"));
						if ("000".equals(deviceModel)) {
							deviceModel = "";
						}
					}
				}
				while (cursor.moveToNext());
			}

			cursor.close();
		}
		if (context != null)
		{
			SharedPreferences sp = context.getSharedPreferences("bi_sdk_local", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			if (!TextUtils.isEmpty(deviceValue)) {
				e.putString("deviceid", deviceValue);
			}
			if (!TextUtils.isEmpty(dumValue)) {
				e.putString("dum", dumValue);
			}
			if (!TextUtils.isEmpty(deviceModel)) {
				e.putString("devicemodel", deviceModel);
			}
			e.commit();
		}
		if (!TextUtils.isEmpty(columnName))
		{
			if (columnName.equals("deviceid")) {
				return deviceValue;
			}
			if (columnName.equals("dum")) {
				return dumValue;
			}
			if (columnName.equals("devicemodel")) {
				return deviceModel;
			}
		}
		return "";
	}

	public static String getMacAddress()
	{
		// Runs cat on the interface's address file and keeps its first line, trimmed and
		// upper-cased; if the read fails or yields nothing, the cache stays empty and the command
		// runs again next time.
		if ("".equals(cachedMacAddress)) {
			InputStream in = null;
			InputStreamReader ir = null;
			LineNumberReader input = null;
			String mac = "";
			try {
				Runtime runtime = Runtime.getRuntime();
				Process process = runtime.exec("cat /sys/class/net/eth0/address");
				in = process.getInputStream();
				ir = new InputStreamReader(in);
				input = new LineNumberReader(ir);
				mac = input.readLine();
				if (mac != null) {
					cachedMacAddress = mac.trim();
					cachedMacAddress = cachedMacAddress.toUpperCase();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (ir != null) {
					try {
						ir.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cachedMacAddress;
	}

	/**
	 * Calls the hidden SystemProperties.get(key, "") through reflection, passing the class object
	 * as receiver since the method is static. Any reflective failure is logged and returns "", the
	 * same as an unset property.
	 */
	private static String getSystemProperty(String key)
	{
		try {
			Class cls = Class.forName("android.os.SystemProperties");
			Class[] param = new Class[2];
			param[0] = String.class;
			param[1] = String.class;

			Method method = cls.getMethod("get", param);

			Object[] params = new Object[2];
			params[0] = key;
			params[1] = "";

			String value = (String)method.invoke(cls, params);
			AppLogger.log("get getMethod get " + key + " value : " + value);
			return value;
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Each byte is widened to 0–255 and written as two lowercase hex digits, giving 32 characters
	 * that are cut to the first 28; if MD5 is unavailable the result is "".
	 */
	private static String md5Hex(String text) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(text.getBytes());

			byte[] bytes = md.digest();

			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++) {
				int val = bytes[i];
				if (val < 0) {
					val += 256;
				}
				if (val < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(val));
			}
			result = sb.toString();

			result = result.substring(0, 28);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Linear scan over all installed packages, comparing names without regard to case.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		List list = context.getPackageManager().getInstalledPackages(0);
		boolean flag = false;
		for (int i = 0; i < list.size(); i++)
		{
			String pkgName = ((PackageInfo)list.get(i)).packageName;
			if (pkgName.equalsIgnoreCase(packageName))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}
}
