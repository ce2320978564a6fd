/*
 * Reads omservice.properties from the app assets and copies its values into public static fields
 * and Constants.BaseURL, so other code reads configuration through statics only after a
 * constructor has run.
 */
package com.evmero.redgreen.config;

import android.content.res.AssetManager;

import com.evmero.redgreen.constants.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * AWSService Config file.
 */
public class AWSServiceConfig {
	/**
	 * Shared by all instances; each successful construction overwrites them, and they stay null
	 * until one has.
	 */
	public static String DEVICE_INFO,REGISTER_URL,ANALYTICALS_INFO, ADDITIONAL_ANALYTICALS_INFO,APPLOCK_PASSWORD;

	Properties properties = new Properties();
	public AWSServiceConfig(AssetManager assetManager) {
		try {
			InputStream inputStream = assetManager.open("omservice.properties");
			try {
				properties.load(inputStream);
			} finally {
				// The finally block closes the stream even when load throws.
				inputStream.close();
			}
			// A key missing from the file leaves its field null.
			DEVICE_INFO = (String) properties.get("DEVICE_INFO");
			REGISTER_URL = (String) properties.get("REGISTER_URL");
			ANALYTICALS_INFO = (String) properties.get("ANALYTICALS_INFO");
			ADDITIONAL_ANALYTICALS_INFO = (String) properties.get("ADDITIONAL_ANALYTICALS_INFO");
			APPLOCK_PASSWORD = (String) properties.get("APPLOCK_PASSWORD");
			Constants.BaseURL = (String) properties.get("BASE_URL");
		} catch (IOException e) {

			// On failure the error is only printed, and the fields keep their earlier values.
			e.printStackTrace();
		}
	}

}
