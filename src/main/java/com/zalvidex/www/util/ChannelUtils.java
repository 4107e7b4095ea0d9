/*
 * Reads the channel name from the Config.json asset by joining its lines into one JSON string and
 * taking the PACKAGE_CHANNEL entry. A null context, an unreadable file or bad JSON all return the
 * default channel name.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ChannelUtils {
  private static final String PACKAGE_CHANNEL_NAME = "PACKAGE_CHANNEL";
  private static final String DEFAULT_CHANNEL_NAME = "默认渠道";
  private static final String CONFIG_FILE_NAME = "Config.json";

  private static final String TAG = "TFN";

  /**
   * 获取渠道号
   */
  public static String getChannel(Context context) {
    String channel = DEFAULT_CHANNEL_NAME;
    if (null == context) {
      Log.d(TAG, "context is null, default channel is : " + channel);
    } else {
      try {
        InputStream is = context.getAssets().open(CONFIG_FILE_NAME);
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        StringBuilder jsonBuff = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
          // Lines are joined without newlines, which the JSON parser accepts because newlines are
          // only whitespace between tokens.
          jsonBuff.append(line);
        }

        br.close();
        isr.close();
        JSONObject jsonObject = new JSONObject(jsonBuff.toString());
        // getString throws when the key is absent, so the catch below leaves channel at its
        // default.
        channel = jsonObject.getString(PACKAGE_CHANNEL_NAME);
        Log.d(TAG, "渠道号为：" + jsonObject.getString(PACKAGE_CHANNEL_NAME));
      } catch (Exception e) {
        Log.d(TAG, "读取JSON文件出错了");
        e.printStackTrace();
      }
    }


    return channel;
  }


}
