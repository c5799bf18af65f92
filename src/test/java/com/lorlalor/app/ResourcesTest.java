/*
 * Checks the compiled resources of the app under Robolectric, which builds an Application from the
 * manifest and resource tables. The tests cover several things: every generated id must resolve
 * back to its own name, and the manifest's label, icons and theme must match the expected ids. The
 * splash theme must take its colours by reference, fixed values must read as expected, and every
 * drawable, mipmap and raw file must open. All tests share the single Resources instance held in
 * the fields.
 */
package com.lorlalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyIdNamesItsResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // Style names with dots compile to underscored field names, so Theme_App_SplashScreen must
        // resolve to "com.lorlalor.app:style/Theme.App.SplashScreen". This check treats every
        // underscore in a style field as a dot.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals("com.lorlalor.app:" + type.getSimpleName() + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
  }

  @Test
  public void applicationTakesItsIdentityFromTheManifest() throws Exception {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("lorlalor", app.getPackageManager().getApplicationLabel(info));
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.icon);
    // The round icon id is read through reflection rather than as a plain field.
    assertEquals(R.mipmap.ic_launcher_round, ApplicationInfo.class.getField("roundIconRes").getInt(info));
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void themesTakeTheirColours() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    TypedArray values = theme.obtainStyledAttributes(new int[] {
        android.R.attr.colorPrimary, android.R.attr.colorPrimaryDark, android.R.attr.windowBackground});
    // getResourceId yields the fallback 0 when the attribute holds a literal colour instead of a
    // reference, so an inlined value fails here; indices follow the attribute array order.
    assertEquals(R.color.colorPrimary, values.getResourceId(0, 0));
    assertEquals(R.color.colorPrimaryDark, values.getResourceId(1, 0));
    assertEquals(R.color.splashscreen_background, values.getResourceId(2, 0));
  }

  @Test
  public void valuesReadByName() {
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals("1.0.0", res.getString(R.string.expo_runtime_version));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
  }

  @Test
  public void imagesAndRawFilesOpen() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getDeclaredFields()) {
        // A null bitmap means the entry is not a decodable image, and the field name becomes the
        // failure message.
        assertNotNull(field.getName(), BitmapFactory.decodeResource(res, field.getInt(null)));
      }
    }
    for (Field field : R.raw.class.getDeclaredFields()) {
      try (InputStream in = res.openRawResource(field.getInt(null))) {
        // Only R.raw.keep must contain "tools:keep"; any other raw file containing it fails too.
        assertEquals(field.getName(), field.getInt(null) == R.raw.keep, new String(in.readAllBytes()).contains("tools:keep"));
      }
    }
  }
}
