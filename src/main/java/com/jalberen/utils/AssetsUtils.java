/*
 * Reads a text file from the app's assets through the application context and returns its whole
 * contents as one string, for bundled JSON.
 */
package com.jalberen.utils;

import android.app.Application;
import android.content.res.AssetManager;

import com.jalberen.app.SampleApplicationLike;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {
	
	public static String getJson(String fileName) {
        //将json数据变成字符串
		SampleApplicationLike applicationLike = SampleApplicationLike.getInstance();
		Application application = applicationLike.getApplication();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = application.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine drops line endings and none are added back, so lines are joined directly;
            // this leaves JSON intact but merges plain-text lines.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On an IOException, whatever was read so far, possibly an empty string, is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
