/*
 * Part of the device stand-in (see Host): the location service's test providers, which apps use to
 * mock locations. A location set on a test provider becomes that provider's location.
 */
package standin;

import android.location.Location;
import android.location.LocationManager;
import android.location.provider.ProviderProperties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class TestProviderShadow extends ShadowLocationManager {

    @Implementation
    protected void addTestProvider(String provider, ProviderProperties properties) {
        setProviderEnabled(provider, false);
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        simulateLocation(location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        setLastKnownLocation(provider, null);
    }
}
