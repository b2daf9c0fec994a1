/*
 * Sets up the client side for one game from a bundled properties asset and a secret passed in by
 * the caller. The constructor loads the properties, fails fast on keys that are missing or
 * malformed, fills in some defaults, and checks the manifest permissions before it creates
 * anything. It then builds a Game from the checked values, a Server carrying the game's
 * credentials, and a Session that it registers as the shared instance. It also writes the currency
 * settings into Money's static state. Finally setupContext binds a context, stores the device id
 * as the device uuid and sets the server's user agent, which needs the session and server to exist
 * already.
 */
package com.scoreloop.client.android.core.model;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.server.Server;
import com.scoreloop.client.android.core.util.ErrorLog;

public final class ScoreloopManager implements SessionHost {

  /**
   * Reads through the application context's assets. If reading fails the result is an empty
   * Properties, so callers must still check the required keys, as the constructor does for
   * game.id.
   */
  public static Properties loadProperties(Context context) {
    Properties properties = readProperties(context.getApplicationContext());
    if (properties == null) {
      return new Properties();
    } else {
      return properties;
    }
  }
  
  /**
   * Throws instead of using a default; it is used for keys without which no Game can be built.
   */
  private static void requireProperty(Properties properties, String key) {
    if (properties.getProperty(key) == null) {
      throw new IllegalStateException("property " + key + " must not be null");
    }
  }
  
  /**
   * Only logs a warning when the key is missing. The default is stored only when it is non-null,
   * so a null default leaves the key unset and later getProperty calls return null.
   */
  private static void requirePropertyWithDefault(Properties properties, String key, String defaultValue) {
    if (properties.getProperty(key) == null) { 
      final String message = "property " + key + " should not be null. Using default " + defaultValue + " instead";
      ErrorLog.logWarning();
      if (defaultValue != null) {
        properties.setProperty(key, defaultValue);
      }
    }
  }
  
  private static String userAgent(Context context) {
    // Builds the user agent from the package, the app version, the Android release and the SDK version.
    PackageManager pManager = context.getPackageManager();
    String packageName = context.getPackageName();
    
    try {
      // Uses the version name if there is one and falls back to the numeric code. For example,
      // package com.example.app with versionName 1.2 gives com.example.app/1.2, or
      // com.example.app/7 when only code 7 exists.
      PackageInfo pInfo = pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      if (pInfo.versionName != null) {
        packageName += "/" + pInfo.versionName;
      } else {
        packageName += "/" + pInfo.versionCode;
      }
    }
    catch (PackageManager.NameNotFoundException exc) {
      packageName += "/undetermined";
    }
    
    // The release and the SDK marker are added even when the package lookup failed.
    packageName += " android/" + android.os.Build.VERSION.RELEASE;
    packageName += " core-sdk-version/2.4.1";
    
    return packageName;
  }
  
  /**
   * A null value is accepted because the key is optional; any other word, such as "asc", throws.
   */
  private static void validateOrder(Properties properties, String key) {
    final String order = properties.getProperty(key);
    
    // Comparison ignores case, here and where Game is told the order.
    if (order != null &&
        !"ascending".equalsIgnoreCase(order) &&
        !"descending".equalsIgnoreCase(order)) {
      throw new IllegalStateException(key + " must be either of (ascending,descending)");
    }
  }
  
  /**
   * Returns null instead of throwing when the asset is missing or unreadable. The
   * try-with-resources closes the stream in both cases.
   */
  private static Properties readProperties(Context context) {
    final AssetManager assets;
    final Properties properties;

    assets = context.getAssets();
    
    try (InputStream normal = assets.open("scoreloop.properties")) {
      properties = new Properties();
      properties.load(normal);
    }
    catch (IOException exc) {
      ErrorLog.logError();
      return null;
    }

    return properties;
  }
  
  /**
   * Throws IllegalStateException if either permission is missing or if the app requests no
   * permissions at all. If the package lookup fails, the check is skipped without any error.
   */
  private static void checkPermissions(Context context) {
    boolean valid = true;
    
    final String[] permissions = { 
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.INTERNET
    };
    
    try {
      final PackageInfo info = context.getPackageManager().
          getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

      if (info.requestedPermissions != null) {
        final Set<String> requested = new HashSet<String>();
        
        Collections.addAll(requested, info.requestedPermissions);
        
        // Stops at the first missing permission, but the message then lists every required
        // permission, not just the missing ones.
        for (int i = 0; i < permissions.length; i++) {
          if (!requested.contains(permissions[i])) {
            valid = false;
            break;
          }
        }
      } else {
        valid = false;
      }
      
      if (!valid) {
        final StringBuilder builder = new java.lang.StringBuilder();
        
        builder.append("\n  !!! ").append("Scoreloop currently requires you to add the following permissions to your AndroidManifest.xml file:");
        
        for (int i = 0; i < permissions.length; i++) {
          builder.append("\n  !!! ").append("<uses-permission android:name=\"" + permissions[i] + "\" />");
        }
        
        throw new IllegalStateException(builder.toString());
      }
    } catch (PackageManager.NameNotFoundException e) {
      // permissions cannot be checked, nothing is enforced
    }
  }
  
  private final BitSet flags = new BitSet();
  private Session2 session;
  /**
   * Credentials are set on this server in the constructor, and the user agent is set in
   * setupContext.
   */
  private Server client;
  /**
   * Built by the public constructor, registered as the shared Session, and returned by getManager.
   */
  private Session manager;
  
  /**
   * This package-private constructor leaves client and manager null, so getManager returns null on
   * such an instance.
   */
  ScoreloopManager() { 
  }

  /**
   * Creates a new ScoreloopManager from the scoreloop.properties file in the assets folder and the given game secret.
   */
  public ScoreloopManager(Context context, String secret) {
    super();

    if (context == null) {
      throw new IllegalArgumentException("the application context must not be null");
    }
    
    if (secret == null) {
      throw new IllegalArgumentException("the secret must not be null");
    }

    final Game game;
    final Properties properties = loadProperties(context);
    
    // The secret must come only from the caller; if the file holds one, construction stops before
    // anything is created.
    if (properties.getProperty("game.secret") != null) {
      throw new IllegalStateException("remove game.secret from the scoreloop.properties file!");
    }
    
    properties.setProperty("game.secret", secret);
    
    // ensure that critical stuff is set up correctly
    requireProperty(properties, "game.id");
    requireProperty(properties, "game.secret");
    
    // Only game.version gets a real default ("1.0"); the other calls just log a warning when their
    // key is missing.
    requirePropertyWithDefault(properties, "game.name", null);
    requirePropertyWithDefault(properties, "game.version", "1.0");
    requirePropertyWithDefault(properties, "currency.symbol", null);
    requirePropertyWithDefault(properties, "currency.code", null);
    requirePropertyWithDefault(properties, "currency.name.singular", null);
    requirePropertyWithDefault(properties, "currency.name.plural", null);
    requirePropertyWithDefault(properties, "game.score.comparator.result", null);
    requirePropertyWithDefault(properties, "game.score.comparator.minorResult", null);
    
    final Integer min;
    final Integer max;
    
    {
      // A parse failure and a negative value share one catch and give the same message. For
      // example, "-1" or "abc" throws, while "0" is accepted.
      final String string = properties.getProperty("game.mode.min");
      
      if (string != null) {
        try {
          min = Integer.parseInt(string);
          
          if (min < 0) {
            throw new Exception();
          }
        }
        catch (final Exception exc) {
          throw new IllegalStateException("property game.mode.min must be a valid integer >= 0");
        }
      }
      else {
        min = null;
      }
    }
    
    {
      // Same pattern with a lower bound of 1: "0" throws and "1" passes.
      final String string = properties.getProperty("game.mode.max");
      
      if (string != null) {
        try {
          max = Integer.parseInt(string);
          
          if (max <= 0) {
            throw new Exception();
          }
        }
        catch (final Exception exc) {
          throw new IllegalStateException("property game.mode.max must be a valid integer >= 1");
        }
      }
      else {
        max = null;
      }
    }
    
    // The mode range is all or nothing. For example, min 0 with max 3 passes, min 3 with max 3
    // throws, and min given alone throws.
    if (min != null || max != null) {
      if (min == null || max == null) {
        throw new IllegalStateException("you have to provide both game.mode.min and game.mode.max");
      }
      
      if (min.intValue() >= max.intValue()) {
        throw new IllegalStateException("game.mode.min must be less than game.mode.max");
      }
    }
    
    validateOrder(properties, "game.score.comparator.result");
    validateOrder(properties, "game.score.comparator.minorResult");

    // Runs after all the property checks, so a bad properties file is reported before a missing
    // permission.
    checkPermissions(context);
    
    this.session = null;
    
    final String gameId = properties.getProperty("game.id");
    final String secretText = properties.getProperty("game.secret");
    
    if (gameId != null && secretText != null) {
      game = new Game(gameId, secretText);
      game.setVersion(properties.getProperty("game.version"));
      game.setName(properties.getProperty("game.name"));
      
      // These strings are parsed a second time here; they cannot fail because they already passed
      // the checks above.
      final String min2 = properties.getProperty("game.mode.min");
      
      if (min2 != null) {
        game.setMinMode(Integer.parseInt(min2));
      }
      
      final String max2 = properties.getProperty("game.mode.max");
      
      if (max2 != null) {
        game.setMaxMode(Integer.parseInt(max2));
      }
      
      final String result = properties.getProperty("game.score.comparator.result");
      
      if (result != null) {
        // Any value other than ascending sets false, and validateOrder allows only descending as
        // that other value.
        game.setResultAscending(result.equalsIgnoreCase("ascending"));
      }
      
      final String minorResult = properties.getProperty("game.score.comparator.minorResult");
      
      if (minorResult != null) {  
        game.setMinorResultAscending(minorResult.equalsIgnoreCase("ascending"));
      }
    } else {
      game = null;
    }
    
    try {
      this.client = new Server(new URL("https://api.scoreloop.com/bayeux"));
    } catch (MalformedURLException exc) {
      throw new IllegalStateException(exc);
    }
        
    if (game != null) {
      try {
        // The credentials take the shape {Game.KEY: {id, secret, version}}, where version is "1.0"
        // if the file had none.
        final JSONObject root = new JSONObject();
        final JSONObject gameRoot = new JSONObject();
        
        gameRoot.put("id", game.getIdentifier());
        gameRoot.put("secret", game.getSecret());
        gameRoot.put("version", game.getVersion());
        
        root.put(Game.KEY, gameRoot);
        
        client.setCredentials(root);
      } catch (JSONException exc) {
        throw new IllegalStateException(exc);
      }
    }
    
    // The session gets this object as its host and the shared server, and it is registered as the
    // shared instance before any context is bound.
    manager = new Session(this, client);
    manager.setGame(game);
    Session.setInstance(manager);
    
    // The currency values go into Money's static state and may be null when their keys were
    // missing.
    Money.setCurrencyCode(properties.getProperty("currency.code"));
    Money.setCurrencySymbol(properties.getProperty("currency.symbol"));
    Money.setCurrencyNameSingular(properties.getProperty("currency.name.singular"));
    Money.setCurrencyNamePlural(properties.getProperty("currency.name.plural"));

    // A Service context is kept as it was passed; any other context, such as an Activity, is
    // swapped for the application context.
    if (context instanceof Service) {
      setupContext(context);
    } else {
      setupContext(context.getApplicationContext());
    }
  }
  
  /**
   * Must run after manager and client exist, because it writes the device uuid through the session
   * and the user agent onto the server.
   */
  private void setupContext(final Context context) {
    manager.setContext(context);
    
    final String deviceId = new DeviceIdProvider(context).getDeviceId();
    
    // The device id becomes the device's uuid before the user agent is set.
    manager.getDevice().setUuid(deviceId);
    
    client.setUserAgent(userAgent(context)); // identify the app and SDK version to the server
  }

  public final Session getManager() {
    return manager;
  }

}
