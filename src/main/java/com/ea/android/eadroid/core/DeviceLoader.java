/*
 * Creates the device plugin by reflection from a class name, defaulting to MIDPDevice, and keeps
 * it in the static device field. It then reads a properties file from a raw resource and hands the
 * properties to the plugin before returning it. If the id from ResourceIds does not resolve, the
 * raw resource named "device" is opened instead. EaActivity.onCreate calls this and stores the
 * result in Registry key 0.
 */
package com.ea.android.eadroid.core;

import android.app.Activity;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.ea.android.eadroid.plugin.DevicePlugin;

import unnamed.ResourceUtil;

public final class DeviceLoader
{
    /**
     * Private and assigned only in createDevice, so once the default is set every call loads
     * MIDPDevice.
     */
    private static String deviceName;
    public static DevicePlugin device;

    public static final DevicePlugin createDevice(Activity activity)
    {
        if(DeviceLoader.deviceName == null)
        {
            DeviceLoader.deviceName = "MIDPDevice";
        }

        try
        {
            // With the default name this resolves com.ea.android.eadroid.plugin.device.MIDPDevice,
            // and newInstance needs a public no-argument constructor.
            Class deviceClass = Class.forName("com.ea.android.eadroid.plugin.device." + DeviceLoader.deviceName);
            Object instance = deviceClass.newInstance();
            DeviceLoader.device = (DevicePlugin) instance;
        }
        catch (IllegalAccessException e)
        {
            e.toString();
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.toString();
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.toString();
            e.printStackTrace();
        }

        Properties properties = new Properties();
        int propResId = ResourceIds.getDevicePropertiesId(activity);

        try
        {
            InputStream inputStream;
            try
            {
                inputStream = activity.getResources().openRawResource(propResId);
            }
            catch(Resources.NotFoundException e)
            {
                int propResIdCompressed = ResourceUtil.getRawResourceId("device");
                inputStream = activity.getResources().openRawResource(propResIdCompressed);
            }

            try
            {
                properties.load(inputStream);
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (IOException e)
        {
            // An unreadable properties file leaves the Properties object empty or partly filled,
            // and it is still passed to the plugin.
            e.toString();
            e.printStackTrace();
        }

        DeviceLoader.device.loadProperties(properties);
        return DeviceLoader.device;
    }
}
