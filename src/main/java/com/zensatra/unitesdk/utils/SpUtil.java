/*
 * Reads and writes the JZ_SP preferences; objects go through Java serialization and are stored as
 * a Base64 string.
 */
package com.zensatra.unitesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zensatra.unitesdk.core.JZThirdHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences存取，对象序列化后以Base64保存
 */
public class SpUtil {
    private static final String SP_NAME = "JZ_SP";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveObj(Context context, String key, Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The object and everything it references must be Serializable. Otherwise the
            // exception is printed and nothing is written.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            // NO_WRAP keeps the string on one line and matches the flag getObj uses to decode it.
            sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObj(Context context, String key) {
        String value = sp(context).getString(key, null);
        // Returns null for a missing key and also when decoding or deserializing fails, so callers
        // cannot tell these cases apart.
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * Writes to the same JZ_SP file through the Activity that JZThirdHelper holds instead of a
     * Context parameter.
     */
    public static void saveString(String key, String value) {
        sp(JZThirdHelper.getInstance().getContext()).edit().putString(key, value).apply();
    }
}
