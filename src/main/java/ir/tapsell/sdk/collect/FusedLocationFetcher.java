/*
 * Gets the last known device location from the Google Play services fused location provider using
 * only reflection and dynamic proxies, so those classes are needed only at runtime. start checks
 * for fine or coarse location permission, builds a GoogleApiClient with proxy connection listeners
 * and LocationServices.API, and connects. The outcome arrives later through the proxies, which
 * route onConnected, onConnectionSuspended and onConnectionFailed to the handle methods. Each
 * handle method reports to the saved LocationCallback and unregisters the proxies from the client.
 * These fields are set in start and read by the handlers, so start must run first.
 */
package ir.tapsell.sdk.collect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class FusedLocationFetcher {

    /**
     * Latest result: the location passed to onLocationReceived, or null once a handler or a
     * missing permission reports no location.
     */
    private Location lastLocation;
    /**
     * GoogleApiClient built in start, typed as Object because its class is only known through
     * reflection.
     */
    private Object apiClient;
    /**
     * The proxy listeners are kept so unregisterListeners can pass the same instances that were
     * registered on the builder.
     */
    private Object connectionCallbacks;
    private Object connectionFailedListener;
    private LocationCallback callback;
    private static String providerName = "FusedLocationProvider";

    /**
     * Looks up getLastLocation by name on FusedLocationProviderApi, reads the static
     * LocationServices.FusedLocationApi field with a null target, and invokes the method on it
     * with apiClient; the first method of that name found is used.
     */
    private void handleConnected() throws IOException {

        // Variable that maintains latest location while we're talking to location manager
        Location bestLocation = null;

        // Call out to FusedLocationProviderApi and GoogleApiClient connection to see if we have a location
        try {
            Class fusedLocationCls = Class.forName("com.google.android.gms.location.LocationServices");
            Class fusedLocationApiCls = Class.forName("com.google.android.gms.location.FusedLocationProviderApi");

            // Invoke FusedLocationApi.getLastLocation(GoogleApiClient)
            for (Method method : fusedLocationApiCls.getMethods()) {
                if ("getLastLocation".equals(method.getName())) {
                    Field fusedLocationApiField = fusedLocationCls
                            .getField("FusedLocationApi");
                    Object fusedLocationApi = fusedLocationApiField
                            .get(null);
                    bestLocation = (Location) method.invoke(fusedLocationApi, apiClient);
                    break;
                }
            }
        } catch(Exception e) {
            // Ignore all exceptions and leave bestLocation untouched
        }

        // If we found a location, return it as best estimate
        // Otherwise, return null meaning we have nothing
        if (bestLocation != null) {
            this.lastLocation = bestLocation;
            this.callback.onLocationReceived(lastLocation);
        } else {
            // Any exception in the lookup leaves bestLocation null, so a reflection failure is
            // reported through onLocationUnavailable like a missing location.
            this.lastLocation = null;
            this.callback.onLocationUnavailable();
        }
        detachCallbacks();

        // Unregistering stops the client from delivering further connection events to this
        // fetcher's proxies.
        unregisterListeners();
    }

    /**
     * A suspension and a failure end the same way: the location is cleared, the listeners are
     * removed, and only then is the callback told no location is available.
     */
    private void handleConnectionSuspended() throws IOException {
        this.lastLocation = null;
        detachCallbacks();

        unregisterListeners();
        this.callback.onLocationUnavailable();
    }

    private void handleConnectionFailed() throws IOException {
        this.lastLocation = null;
        detachCallbacks();

        unregisterListeners();
        this.callback.onLocationUnavailable();
    }

    /**
     * Methods are matched by name because their parameter types are only loaded at runtime; the
     * first match is invoked and its errors are ignored, so a failure in one unregister step does
     * not stop the other.
     */
    private void unregisterListeners()  {
        // Unregister connection callbacks
        for (Method method : apiClient.getClass().getMethods()) {
            if ("unregisterConnectionCallbacks".equals(method.getName())) {
                try {
                    method.invoke(apiClient, connectionCallbacks);
                } catch(Exception e) {
                    // Ignore
                }
                break;
            }
        }

        // Unregister connection failed listeners
        for (Method method : apiClient.getClass().getMethods()) {
            if ("unregisterConnectionFailedListener".equals(method.getName())) {
                try {
                    method.invoke(apiClient, connectionFailedListener);
                } catch(Exception e) {
                    // Ignore
                }
                break;
            }
        }
    }

    private void detachCallbacks(){
    }

    /**
     * Saves the callback first, since every outcome, whether reported now or later through the
     * proxies, goes through it.
     */
    void start(Context context, LocationCallback callback) throws IOException {

        // Save the callback
        this.callback = callback;

        PackageManager pm = context.getPackageManager();

        // Either permission is enough; for example an app granted only coarse location still goes
        // on to build the client.
        if (pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName())
                == PackageManager.PERMISSION_GRANTED ||
                pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName())
                        == PackageManager.PERMISSION_GRANTED) {

            try {
                // Invoke: apiClient = new GoogleApiClient.Builder(context).build();
                Class apiClientBuilderCls = Class.forName("com.google.android.gms.common.api.GoogleApiClient$Builder");
                Class connectionCallbacksCls = Class.forName("com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks");
                Class connectionFailedCls = Class.forName("com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener");
                Class fusedLocationApiFactoryCls = Class.forName("com.google.android.gms.location.LocationServices");

                // Create a GoogleApi client via a builder
                Object builder = apiClientBuilderCls.getConstructor(Context.class).newInstance(context);

                final Class[] connectionCallbacksClasses = new Class[] { connectionCallbacksCls };

                // Create a dynamic ConnectionCallbacks to avoid dependency
                try {
                    // The handler turns calls on this ConnectionCallbacks proxy into
                    // handleConnected or handleConnectionSuspended.
                    InvocationHandler handler = new ConnectionCallbacksHandler();
                    this.connectionCallbacks = Proxy.newProxyInstance(
                            connectionCallbacksCls.getClassLoader(),
                            connectionCallbacksClasses,
                            handler);
                } catch (Exception e) {
                    this.callback.onLocationUnavailable();
                }
                Method addConnectionCallbacks = apiClientBuilderCls.getMethod("addConnectionCallbacks", connectionCallbacksCls);
                addConnectionCallbacks.invoke(builder, this.connectionCallbacks);

                // Create a dynamic OnConnectionFailedListener to avoid dependency
                final Class[] connectionFailedClases = new Class[] { connectionFailedCls };

                InvocationHandler failedHandler = new ConnectionFailedHandler();
                this.connectionFailedListener = Proxy.newProxyInstance(
                        connectionFailedCls.getClassLoader(),
                        connectionFailedClases,
                        failedHandler);
                Method addOnConnectionFailed = apiClientBuilderCls.getMethod("addOnConnectionFailedListener", connectionFailedCls);
                addOnConnectionFailed.invoke(builder, this.connectionFailedListener);

                // Specify LocationServices.API on the client builder we've created
                Class apiCls = Class.forName("com.google.android.gms.common.api.Api");
                Method addApi = apiClientBuilderCls.getMethod("addApi", apiCls);
                // LocationServices.API is a static field, read with a null target and added to the
                // builder.
                Field apiCodeField = fusedLocationApiFactoryCls.getField("API");
                Object api = apiCodeField.get(null);
                addApi.invoke(builder, api);

                // Build the apiClient from the builder
                Method build = apiClientBuilderCls.getMethod("build");
                this.apiClient = build.invoke(builder);

                // Begin the connection process
                Method connect = null;
                // The first method named connect is the one invoked, with no arguments.
                for (Method method : apiClient.getClass().getMethods()) {
                    if ("connect".equals(method.getName())) {
                        connect = method;
                        break;
                    }
                }
                if (connect != null) {
                    connect.invoke(apiClient);
                }
                // Successful setup returns here and the outcome arrives later through the proxies,
                // so the unavailable report below runs only after a missing permission or a setup
                // exception.
                return;
            } catch (Exception e) {
                // Ignore all exceptions
            }
        } else {
            // Without location permission, report that no location is available
            this.lastLocation = null;
        }

        this.callback.onLocationUnavailable();
    }

    /**
     * Forwards only onConnectionFailed to handleConnectionFailed; every call on the proxy returns
     * 0, and any exception from the handler is rethrown as a RuntimeException carrying just its
     * message.
     */
    private class ConnectionFailedHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                if ((method.getName()).equals("onConnectionFailed")) {
                    handleConnectionFailed();
                }

                return 0;
            } catch (Exception e) {
                throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
            }
        }
    }

    private class ConnectionCallbacksHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Proxy passes null args only for methods without parameters, so
                // onConnected(Bundle) and onConnectionSuspended(int) reach this branch;
                // onConnected with a null Bundle arrives as a one-element array and is handled
                // too. Parameterless calls do nothing and return 0.
                if (args != null) {
                    // Both onConnected and onConnectionSuspended will be handled here
                    if ((method.getName()).equals("onConnected")) {
                        handleConnected();
                    } else if ((method.getName()).equals("onConnectionSuspended")) {
                        handleConnectionSuspended();
                    }

                    return null;
                }
                return 0;
            } catch (Exception e) {
                throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
            }
        }
    }
}
