/*
 * Turns a request object into form parameters by reflection. getParams starts from fixed device,
 * version, UDID and app-name entries, adds the session key according to class annotations, then
 * copies each annotated field declared on the concrete class as a string. getEntity passes those
 * parameters through convertBundleToNVPair into a UTF-8 url-encoded form body, and returns null
 * when a required value is missing. getApiName reads the endpoint path from the subclass's ApiName
 * annotation. Subclasses only declare annotated fields; the HTTP layer calls getApiName and
 * getEntity.
 */
package com.ralvaro.magic_hair.http;

import android.os.Bundle;

import com.ralvaro.magic_hair.SettingManager;
import com.ralvaro.magic_hair.annotation.ApiName;
import com.ralvaro.magic_hair.annotation.IgnoreValue;
import com.ralvaro.magic_hair.annotation.NeedSessionKey;
import com.ralvaro.magic_hair.annotation.OptionalParam;
import com.ralvaro.magic_hair.annotation.OptionalSessionKey;
import com.ralvaro.magic_hair.annotation.RequiredParam;
import com.ralvaro.magic_hair.util.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class BaseRequest {

    public static final String PARAM_UDID = "UDID"; // String

    public static final String PARAM_APPNAME = "appName"; // String

    public static final String PARAM_ANDROID = "device"; // String

    public static final String PARAM_VERSION = "version"; // String

    public static final String PARAM_SESSION_KEY = "sessionKey"; // String

    private static final String TAG = "BaseRequest";

    /**
     * Zero-length array used only as a monitor in convertBundleToNVPair; being static, it is
     * shared by every request instance.
     */
    private static final byte[] sLockObj = new byte[0];

    /**
     * Looks at the runtime subclass, not BaseRequest, and returns null when that class has no
     * ApiName annotation.
     */
    public String getApiName() {
        String name = null;
        Class<?> cls = getClass();
        if (cls.isAnnotationPresent(ApiName.class)) {
            ApiName apiName = cls.getAnnotation(ApiName.class);
            name = apiName.name();
        }
        return name;
    }

    /**
     * Fixed entries go in first and fields last, so a field whose parameter name matches a fixed
     * key replaces that value in the Bundle. For example, a field named "version" overwrites the
     * version code.
     */
    protected Bundle getParams() throws ParamException {
        Bundle params = new Bundle();

        params.putString(PARAM_ANDROID, "Android");
        params.putString(PARAM_VERSION, String.valueOf(SettingManager.getInstance().getVersionCode()));
        params.putString(PARAM_UDID, SettingManager.getInstance().getUDID());
        params.putString(PARAM_APPNAME, "magichair");

        Class<?> cls = getClass();
        // getDeclaredFields returns only the fields of the concrete class, so annotated fields
        // inherited from an intermediate superclass are not sent.
        Field[] fields = cls.getDeclaredFields();
        // NeedSessionKey takes priority over OptionalSessionKey. With value false it adds nothing,
        // and the optional branch is still skipped.
        if (cls.isAnnotationPresent(NeedSessionKey.class)) {
            NeedSessionKey nsk = cls.getAnnotation(NeedSessionKey.class);
            if (nsk.value()) {
                String key = SettingManager.getInstance().getSessionKey();
                if (key == null) {
                    throw new ParamException("Parameter Session Key should not be null");
                }
                params.putString(PARAM_SESSION_KEY, key);
            }
        } else if (cls.isAnnotationPresent(OptionalSessionKey.class)) {
            String sessionKey = SettingManager.getInstance().getSessionKey();
            if(sessionKey != null) {
                params.putString(PARAM_SESSION_KEY, sessionKey);
            }
        }

        try {
            for (Field field : fields) {
                // Needed so private request fields can be read by field.get.
                field.setAccessible(true);
                // A field with several of these annotations is handled by the first matching
                // branch only, checked in the order Required, Optional, IgnoreValue.
                if (field.isAnnotationPresent(RequiredParam.class)) {
                    RequiredParam param = field.getAnnotation(RequiredParam.class);
                    Object value = field.get(this);

                    if (value == null) {
                        throw new ParamException("Parameter " + param.name() + " should not be null");
                    }
                    // String.valueOf gives the text form, so an int field holding 3 is sent as
                    // "3".
                    params.putString(param.name(), String.valueOf(value));

                } else if (field.isAnnotationPresent(OptionalParam.class)) {

                    OptionalParam param = field.getAnnotation(OptionalParam.class);
                    Object value = field.get(this);
                    if (value != null) {
                        params.putString(param.name(), String.valueOf(value));
                    }

                } else if (field.isAnnotationPresent(IgnoreValue.class)) {
                    // The value is sent unless its text equals the annotation's value. For
                    // example, with value "0", a field holding 0 is omitted and a field holding 5
                    // is sent as "5"; a null field is always omitted.
                    IgnoreValue param = field.getAnnotation(IgnoreValue.class);
                    if (param != null) {
                        String paramName = param.name();
                        String ignoredValue = param.value();

                        Object value = field.get(this);
                        if (value != null) {
                            String reqValue = String.valueOf(value);
                            if (reqValue.equals(ignoredValue) == false) {
                                params.putString(paramName, reqValue);
                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        return params;
    }

    /**
     * Each call rebuilds the parameters from the current field values. A ParamException is logged
     * and turned into a null return, which HttpManager treats as a request that cannot be sent.
     */
    public AbstractHttpEntity getEntity() {
        UrlEncodedFormEntity entity = null;
        try {
            List<NameValuePair> nvps = convertBundleToNVPair(getParams());
            if (nvps == null) {
                return null;
            }
            Logger.d("=====Request is =====" + getClass().getName() + ":"
                    + ((nvps == null) ? "" : nvps.toString()));
            entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
        } catch (ParamException e) {
            LOGD("Request " + getClass().getName() + " not built: " + e.getMessage());
            return entity;
        } catch (UnsupportedEncodingException e) {
            return entity;
        }
        return entity;
    }

    /**
     * Every value is read back with getString. A null Bundle gives null instead of an empty list.
     */
    protected List<NameValuePair> convertBundleToNVPair(Bundle params) {
        if (params != null) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            Set<String> keys = params.keySet();
            synchronized (sLockObj) {
                for (String key : keys) {
                    pairs.add(new BasicNameValuePair(key, params.getString(key)));
                }
                return pairs;
            }

        }
        return null;
    }

    private void LOGD(String logMe) {
        Logger.d(TAG, logMe);
    }

}
