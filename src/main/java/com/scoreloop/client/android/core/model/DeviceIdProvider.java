/*
 * Produces a device identifier string by trying sources in order. It tries the telephony device
 * id, the secure android_id setting, a DeviceId in the app's own store, one in the shared store,
 * one found in another installed package's store, and finally a newly created DeviceId. Ids found
 * past the own store, and new ones, are saved back so that later calls stop earlier. The shared
 * store is written only when the package requests the external-storage write permission. Any
 * exception falls back to a new id whose save failures are ignored.
 */
package com.scoreloop.client.android.core.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.scoreloop.client.android.core.util.ErrorLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class DeviceIdProvider
{
    /**
     * Packages whose names start with one of these prefixes are not searched by
     * findSharedDeviceId.
     */
    private static final List sharedPackagePrefixes = Arrays.asList("com.google", "com.android", "com.sec.android");
    private final long timeoutMillis;
    final Context context;

    DeviceIdProvider(Context context)
    {
        this.timeoutMillis = 10000L;
        this.context = context;
    }

    /**
     * The shared store is saved before the app's own store, so an exception from the shared save
     * skips the own save and goes up to the caller.
     */
    private void writeToStores(DeviceIdController deviceIdController, DeviceIdController sharedDeviceIdController, DeviceId deviceId)
    {
        // the shared store is only written when external storage may be written
        if (hasWritePermission())
        {
            ErrorLog.log();
            sharedDeviceIdController.save(deviceId);
        }
        ErrorLog.log();
        deviceIdController.save(deviceId);
    }

    private String generateFallbackId()
    {
        // Any failure while saving is swallowed, so the new uuid is returned even when neither
        // store kept it; this is the last resort when getDeviceId throws.
        DeviceId deviceId = new DeviceId();
     
        try
        {
            writeToStores(new DeviceIdController(context), new DeviceIdController(), deviceId);
        }
        catch (Exception exception) { }
        
        return deviceId.getUuid();
    }

    private boolean hasWritePermission()
    {
        boolean hasWritePermission = false;
        try
        {
        	String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        	// Reads the permissions this package requests, looked up by its own name; if the
        	// lookup fails, the result stays false.
        	PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
            hasWritePermission = requestedPermissions.contains(permission);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return hasWritePermission;
    }

    private DeviceId findSharedDeviceId()
    {
        DeviceId deviceId = null;
        long startTime = System.currentTimeMillis();
        List packageInfos = this.context.getPackageManager().getInstalledPackages(0);
        int scannedPackagesCount = 0;

        for (Iterator iterator = packageInfos.iterator(); iterator.hasNext(); )
        {
            PackageInfo packageInfo = (PackageInfo)iterator.next();
            String packageName = packageInfo.packageName;
            // The ten-second limit is checked before each package; once it is passed, the scan
            // returns null at once instead of finishing the list.
            if (System.currentTimeMillis() - startTime <= 10000L)
            {
            	// packages without a version name or with a system prefix are skipped
            	boolean hasVersionInfo = true;
                 
                try {
                	if (packageInfo.versionName != null) {
                		hasVersionInfo = false;
	                    for (Iterator iterator1 = sharedPackagePrefixes.iterator(); iterator1.hasNext(); )
	                    {
	                        String sharedPackagePrefix = (String)iterator1.next();
	                        if (packageInfo.packageName.startsWith(sharedPackagePrefix))
	                        {
	                            hasVersionInfo = true;
	                            break;
	                        }
	                    }
                	}

                    if (!hasVersionInfo)
                    {
                    	scannedPackagesCount++;
                    	// Loads a DeviceId from the other package's store through a context
                    	// created for that package. A NameNotFoundException skips only that
                    	// package, while other exceptions leave this method.
                    	Context context = this.context.createPackageContext(packageName, 2);
                    	DeviceIdController deviceIdController = new DeviceIdController(context);
                    	deviceId = (DeviceId)deviceIdController.load();
                    	// The first package that holds an id wins, and the remaining packages are
                    	// not scanned.
                    	if (deviceId != null)
                    	{
                    		String message = "using shared device id from: " + packageName;
                    		ErrorLog.log();
                    		return deviceId;
                    	}
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
	            }
        	} else {
        		ErrorLog.log();
        		return null;
        	}
        }

        String message = String.format("scanned %s/%s packages for devices id; time=%s", Integer.valueOf(scannedPackagesCount), Integer.valueOf(packageInfos.size()), Long.valueOf(System.currentTimeMillis() - startTime));
        ErrorLog.log();
        deviceId = null;
        return deviceId;
    }

    private String getTelephonyDeviceId()
    {
        String telephonyDeviceId = null;
        try
        {
            String service = "phone";
        	TelephonyManager telephonyService = (TelephonyManager)this.context.getSystemService(service);
            // Any Throwable, such as a missing service or a SecurityException, yields null so that
            // the next source is tried.
            telephonyDeviceId = telephonyService.getDeviceId();
        }
        catch (Throwable throwable) { }
        return telephonyDeviceId;
    }

    final String getDeviceId()
    {
        String deviceId = null;
        try
        {
            deviceId = getTelephonyDeviceId();
            // A null or all-zero telephony id is treated as absent, and the secure android_id
            // setting is tried.
            if (deviceId == null || deviceId.equalsIgnoreCase("000000000000000"))
            {
                deviceId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
                // A null android_id or this one fixed value sends the lookup on to the stored ids.
                if (deviceId == null || deviceId.equals("9774d56d682e549c"))
                {
                    DeviceIdController deviceIdController = new DeviceIdController(this.context);
                    DeviceId myDeviceId = (DeviceId)deviceIdController.load();
                    if (myDeviceId != null)
                    {
                        ErrorLog.log();
                        deviceId = myDeviceId.getUuid();
                    }
                    else
                    {
                        DeviceIdController sharedDeviceIdController = new DeviceIdController();
                        myDeviceId = (DeviceId)sharedDeviceIdController.load();
                        if (myDeviceId != null)
                        {
                            ErrorLog.log();
                            // An id found only in the shared store is copied into the app's own
                            // store, so a later call stops at the own-store step.
                            deviceIdController.save(myDeviceId);
                            deviceId = myDeviceId.getUuid();
                        }
                        else
                        {
                            myDeviceId = findSharedDeviceId();
                            if (myDeviceId != null)
                            {
                                // A scanned id is saved to both stores so that later calls find it
                                // without scanning again.
                                writeToStores(deviceIdController, sharedDeviceIdController, myDeviceId);
                                deviceId = myDeviceId.getUuid();
                            }
                            else
                            {
                                myDeviceId = new DeviceId();
                                String message = "created new shared device uuid=" + myDeviceId;
                                ErrorLog.log();
                                writeToStores(deviceIdController, sharedDeviceIdController, myDeviceId);
                                deviceId = myDeviceId.getUuid();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exception)
        {
            deviceId = generateFallbackId();
            return deviceId;
        }

        return deviceId;
    }
}
