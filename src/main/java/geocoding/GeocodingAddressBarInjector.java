/*
 * Writes the given store straight into a GeocodingAddressBar's analyticsRepository field, and a
 * null instance throws NullPointerException.
 */
package geocoding;

import app.analytics.AnalyticsRepository;

import pt.raldalix.vvestacionar.ui.map.view.geocoding_bar.GeocodingAddressBar;

public final class GeocodingAddressBarInjector {

    public static void injectAddressSource(GeocodingAddressBar instance, AnalyticsRepository addressSource) {
        instance.analyticsRepository = addressSource;
    }
}
