package com.telsarel.babypaint.common;

import java.io.InputStream;
import java.util.Properties;

import org.cocos2d.nodes.CCDirector;

/**
 * The app's server settings, read from assets/settings.properties. A system property named
 * "babypaint." followed by the key overrides that key, so runs and tests can point the app at
 * servers on this machine.
 */
public class BabyPaintUrls
{
    private static Properties settings;

    public static synchronized String get(String key)
    {
        String value = System.getProperty("babypaint." + key);
        if (value != null)
            return value;
        if (settings == null)
        {
            try
            {
                InputStream in = CCDirector.theApp.getAssets().open("settings.properties");
                Properties loaded = new Properties();
                loaded.load(in);
                in.close();
                settings = loaded;
            } catch (Exception e)
            {
                e.printStackTrace();
                return "";
            }
        }
        return settings.getProperty(key, "");
    }

    /** The content server, e.g. "http://203.0.113.10"; the actions' paths follow it. */
    public static String server()
    {
        return get("server");
    }
}
