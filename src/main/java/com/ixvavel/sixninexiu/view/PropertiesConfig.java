/*
 * A lazily created holder, shared by the whole process, of the properties loaded once from the
 * assets file. getInstance is synchronized, so only one load happens.
 */
package com.ixvavel.sixninexiu.view;

import com.ixvavel.sixninexiu.application.NsApp;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道配置：读取 assets/nslive.properties，文件或键不存在时为空串。
 */
public class PropertiesConfig {

	private static final String FILE = "nslive.properties";

	private static PropertiesConfig instance;

	private final Properties mProperties = new Properties();

	private PropertiesConfig() {
		// If the application context is not yet set on first use, this instance stays empty for
		// the rest of the process, because it is never rebuilt.
		if (NsApp.applicationContext == null) {
			return;
		}
		InputStream in = null;
		try {
			in = NsApp.applicationContext.getAssets().open(FILE);
			mProperties.load(in);
		} catch (Exception e) {
			// 没有配置文件
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static synchronized PropertiesConfig getInstance() {
		if (instance == null) {
			instance = new PropertiesConfig();
		}
		return instance;
	}

	public String getProperty(String key) {
		return mProperties.getProperty(key, "");
	}
}
