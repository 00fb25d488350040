/*
 * Replaces Robolectric's shadows of the tab classes with shadows that define few or no
 * @Implementation methods, so framework calls on those classes run the real Android code. The
 * Activity shadows form one chain, from ActivityShadow to ActivityGroupShadow to
 * TabActivityShadow, so the getParent override reaches group and tab activities too.
 */
package com.example.langzhong.action.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration for Robolectric, not app code: Robolectric's own TabHost, TabSpec, TabActivity
 * and ActivityGroup shadows only record setContent(Intent) and never create the hosted activity.
 * These empty replacements (registered in robolectric.properties) let the real
 * TabHost -> LocalActivityManager path run, so tabs host their activities as on a device.
 */
public class TabHostShadows {

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    /** A hosted activity sees the real mParent that LocalActivityManager handed it. */
    @Implements(Activity.class)
    public static class ActivityShadow extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            // Prefers the parent that the shadow recorded; only when there is none does it read
            // the framework's own mParent field from the real activity.
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * Empty on purpose: it takes the place of Robolectric's own shadow for this class and inherits
     * the getParent override.
     */
    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ActivityShadow {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {
    }

    /** startActivityNow asks this with a null system context on SDK 35; no hosted tab is a sandbox activity. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class SdkSandboxActivityAuthorityShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Neither argument is read, so a null context cannot fail here.
            return false;
        }
    }
}
