/*
 * Keeps the signed-in user's profile and session flags as strings in the private "AdPlatform"
 * preferences file and ties logout to the RongIM session and a device-state upload. The save
 * methods copy a model's declared fields by reflection, keyed by field name, so the keys the
 * getters read (user_id, nick_name, head_img and so on) only match while the model fields keep
 * those names. clearUser resets keys to "0" or "" rather than deleting them, and removeValue
 * writes "". Getters therefore treat empty and "0" as absent where it matters. All writes use
 * commit, which writes synchronously on the calling thread.
 */
package com.zenvirix.yijianzhuang.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.model.LoginModel;
import com.zenvirix.yijianzhuang.model.user.ThirdModel;
import com.zenvirix.yijianzhuang.model.user.UserCenterModel;
import com.zenvirix.yijianzhuang.rong.RongServiceUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;

public class UserSession {

	/**
	 * Every reader and writer here uses this same file name; the save methods open it by name
	 * directly instead of through this helper.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("AdPlatform",
				Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}

	/**
	 * 判断是否登录
	 */
	public static boolean isLogin(Context context) {
		String uid = getPrefs(context).getString("user_id", "");
		// Both "" and "0" mean logged out, because clearUser writes "0" and removeValue writes "".
		if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取用户id
	 */
	public static String getUserId(Context context) {
		String userId = getPrefs(context).getString("user_id", "0");
		// An empty value, as removeValue leaves it, is normalised to "0" so callers see the same
		// value as a missing key.
		if (TextUtils.isEmpty(userId)) {
			userId = "0";
		}
		return userId;
	}

	public static boolean isIdentity(Context context) {
		String state = getPrefs(context).getString("is_identity", "0");
		// Any stored value other than "0", including an empty string, counts as identified.
		if ("0".equals(state)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取地区id
	 */
	public static String getDistrictId(Context context) {
		String districtId = getPrefs(context).getString("district_id", "0");
		if (TextUtils.isEmpty(districtId)) {
			districtId = "0";
		}
		return districtId;
	}

	/**
	 * 获取地区名称
	 */
	public static String getDistrictName(Context context) {
		String districtName = getPrefs(context).getString("district_name", "");
		if (TextUtils.isEmpty(districtName)) {
			districtName = "";
		}
		return districtName;
	}

	/**
	 * 获取城市名称
	 */
	public static String getCityName(Context context) {
		String cityName = getPrefs(context).getString("city_name", "");
		if (TextUtils.isEmpty(cityName)) {
			cityName = "";
		}
		return cityName;
	}

	/**
	 * 获取登录名称
	 */
	public static String getLoginName(Context context) {
		// Unlike the other getters, this returns the raw stored value, with "0" only when the key
		// is absent.
		return getPrefs(context).getString("login_name", "0");
	}

	public static String getClientId(Context context) {
		String clientid = getPrefs(context).getString("clientid", "");
		if (TextUtils.isEmpty(clientid)) {
			clientid = "";
		}
		return clientid;
	}

	public static String getValue(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferences.Editor edit = getEditor(context);
		edit.putString(key, value);
		edit.commit();
	}

	public static void saveLoginModel(Context context, LoginModel loginModel) {
		if (null != loginModel) {
			SharedPreferences prefrences = context.getSharedPreferences(
					"AdPlatform", Context.MODE_PRIVATE);
			// getDeclaredFields returns only fields declared on the model's own class, not
			// inherited ones. Null fields and fields whose toString is empty are skipped, so the
			// earlier stored value for that key survives. If reflection throws partway through,
			// the finally block still commits the fields already put.
			Field[] fields = loginModel.getClass().getDeclaredFields();
			SharedPreferences.Editor editors = prefrences.edit();
			try {
				for (Field field : fields) {
					field.setAccessible(true);
					if (null != field.get(loginModel)
							&& !TextUtils.isEmpty(field.get(loginModel)
									.toString())) {
						editors.putString(field.getName(), field.get(loginModel)
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				editors.commit();
			}
		}
	}


	/**
	 * The same reflective copy as saveLoginModel, applied to the third-party login model.
	 */
	public static void saveThirdModel(Context context, ThirdModel thirdModel) {
		if (null != thirdModel) {
			SharedPreferences prefrences = context.getSharedPreferences(
					"AdPlatform", Context.MODE_PRIVATE);
			Field[] fields = thirdModel.getClass().getDeclaredFields();
			SharedPreferences.Editor editors = prefrences.edit();
			try {
				for (Field field : fields) {
					field.setAccessible(true);
					if (null != field.get(thirdModel)
							&& !TextUtils.isEmpty(field.get(thirdModel)
							.toString())) {
						editors.putString(field.getName(), field.get(thirdModel)
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				editors.commit();
			}
		}
	}

	/**
	 * 删除存储信息
	 */
	public static void removeValue(Context context, String key) {
		SharedPreferences.Editor edit = getEditor(context);
		// The key is set to "" rather than removed, so later getString calls return "" instead of
		// their default.
		edit.putString(key, "");
		edit.commit();
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveUserCenterModel(Context context,
			UserCenterModel userModel) {
		if (null != userModel) {
			SharedPreferences prefrences = context.getSharedPreferences(
					"AdPlatform", Context.MODE_PRIVATE);
			Field[] fields = userModel.getClass().getDeclaredFields();
			SharedPreferences.Editor editors = prefrences.edit();
			try {
				for (Field field : fields) {
					field.setAccessible(true);
					if (null != field.get(userModel)
							&& !TextUtils.isEmpty(field.get(userModel)
									.toString())) {
						editors.putString(field.getName(), field.get(userModel)
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				editors.commit();
			}
		}
	}

	/**
	 * Rebuilds the model from the keys written by saveUserCenterModel. nick_name falls back to the
	 * app name only when the key is absent. After clearUser it is "", so the nickname comes back
	 * empty.
	 */
	public static UserCenterModel getUserCenterModel(Context context) {
		SharedPreferences prefrences = context.getSharedPreferences(
				"AdPlatform", Context.MODE_PRIVATE);
		UserCenterModel model = new UserCenterModel();
		model.setUser_id(prefrences.getString("user_id", "0"));
		model.setNick_name(prefrences.getString("nick_name", context
				.getResources().getString(R.string.app_name)));
		model.setHead_img(prefrences.getString("head_img", ""));
		model.setUser_type(prefrences.getString("user_type", "0"));
		model.setIs_identity(prefrences.getString("is_identity", "0"));
		model.setAftersale_num(prefrences.getString("aftersale_num", "0"));
		model.setEvaluate_num(prefrences.getString("evaluate_num", "0"));
		model.setReceived_num(prefrences.getString("received_num", "0"));
		model.setPending_num(prefrences.getString("pending_num", "0"));
		model.setExplain_content(prefrences.getString("explain_content", "0"));
		model.setUnpaid_num(prefrences.getString("unpaid_num", "0"));
		model.setUser_points(prefrences.getString("user_points", "0"));
		model.setIs_sign(prefrences.getString("is_sign", "0"));
		model.setMerchant_id(prefrences.getString("merchant_id", "0"));
		return model;
	}

	/**
	 * Only profile and session keys are reset. district, city, login_name and clientid are left in
	 * place, which lets logout still read the client id after clearing.
	 */
	public static void clearUser(Context context) {
		SharedPreferences.Editor editors = context
				.getSharedPreferences("AdPlatform", Context.MODE_PRIVATE)
				.edit();
		editors.putString("user_id", "0");
		editors.putString("head_img", "");
		editors.putString("nick_name", "");
		editors.putString("user_type", "0");
		editors.putString("is_identity", "0");
		editors.putString("aftersale_num", "0");
		editors.putString("evaluate_num", "0");
		editors.putString("received_num", "0");
		editors.putString("pending_num", "0");
		editors.putString("explain_content", "0");
		editors.putString("unpaid_num", "0");
		editors.putString("user_points", "0");
		editors.putString("is_sign", "0");

		editors.putString("user_rong_token", "");
		editors.putString("merchant_id", "0");
		editors.commit();
	}

	/**
	 * With a null callback it clears data, cancels all notifications and, if a client id exists,
	 * uploads an empty user id on a background thread with no completion signal. With a callback
	 * and a client id, the upload runs first and the callback is then posted to mHandler. If
	 * mHandler is null the callback never runs. Without a client id the callback runs at once on
	 * the caller's thread.
	 */
	public static void logout(final Context context,final BaseCallBack baseCallBack, final Handler mHandler) {
		clearUser(context);
		RongIM.getInstance().logout();
		RongServiceUtils.stopRongService(context);
		if(baseCallBack==null){
			NotificationManager mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNM.cancelAll();
			clearUser(context);
			String cientId = UserSession.getClientId(context);
			if (!TextUtils.isEmpty(cientId)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SettingRequest.updateDeviceState("", UserSession.getClientId(context));
					}
				}).start();
			}
		}else{
			String cientId = UserSession.getClientId(context);
			if (!TextUtils.isEmpty(cientId)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SettingRequest.updateDeviceState("", UserSession.getClientId(context));
						clearUser(context);
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(baseCallBack!=null){
										baseCallBack.callBack(null);
									}
								}
							});
						}
					}
				}).start();
			} else {
				baseCallBack.callBack(null);
			}
		}
	}

	/**
	 * 退出登录（同 logout），之后总在 handler 上执行回调
	 */
	public static void logoutAndNotify(final Context context, final BaseCallBack baseCallBack, final Handler mHandler) {
		// Runs the no-callback path, then posts the callback without waiting for the background
		// device-state upload. Both the callback and the handler must be non-null.
		logout(context, null, null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				baseCallBack.callBack(null);
			}
		});
	}

	public static void uploadClientId(final String userId, final String clientId) {
		// An empty client id skips the upload entirely.
		if (!TextUtils.isEmpty(clientId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SettingRequest.updateDeviceState(userId, clientId);
				}
			}).start();
		}
	}

	/**
	 * 获取当前用户对象
	 */
	public static UserInfo getUserInfo(Context context) {
		// Builds the IM user object from the same stored keys: user id "0" and an empty name when
		// they are absent.
		SharedPreferences prf = getPrefs(context);
		return new UserInfo(prf.getString("user_id", "0"),
				prf.getString("nick_name", ""), Uri.parse(prf.getString(
						"head_img", "")));
	}

}
