// Stand-in for the Google Maps renderer (it needs Google Play services): a map that keeps its camera, markers, polylines, settings and listeners in memory.
package maps.standin;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state behind one GoogleMap. GoogleMap, Marker, Polyline, UiSettings, CameraUpdateFactory
 * and BitmapDescriptorFactory are the library's own classes; they talk to delegate interfaces,
 * which this class answers with dynamic proxies. Calls nobody makes answer with a default value.
 */
public final class StandInMap {

    /** Id of the "my location" button, as the real map gives it (pages look it up by 2). */
    public static final int MY_LOCATION_BUTTON_ID = 2;

    private static boolean installed;

    private final Context context;
    private final GoogleMap googleMap;
    private final Map<String, Boolean> uiSettings = new HashMap<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private final List<MarkerState> markers = new ArrayList<>();
    private final List<PolylineState> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private int nextId;
    private FrameLayout view;
    private TextView label;
    private View myLocationButton;

    /** Hands the camera-update and icon factories their stand-in delegates (once). */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                return ObjectWrapper.wrap(new CameraChange(method.getName(), args));
            }
        }));
        // Every icon factory method (resource, asset, file, bitmap, hue, default) wraps its
        // argument; the stand-in draws no icons, markers only keep them.
        BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                return ObjectWrapper.wrap(args == null || args.length == 0 ? "default" : args[0]);
            }
        }));
    }

    StandInMap(Context context) {
        install();
        this.context = context;
        this.googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, new MapHandler()));
        uiSettings.put("MyLocationButtonEnabled", true);
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    /** The markers still on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> result = new ArrayList<>();
        for (MarkerState state : markers) {
            result.add(state.marker);
        }
        return result;
    }

    public int getPolylineCount() {
        return polylines.size();
    }

    /** A tap on a marker: the page's listener first; unhandled, the map shows its info window. */
    public boolean clickMarker(Marker marker) {
        MarkerState state = find(marker);
        if (state == null || !state.visible) {
            return false;
        }
        Object listener = listeners.get("setOnMarkerClickListener");
        try {
            if (listener != null && ((zzar) listener).zza(state.delegate)) {
                return true;
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
        state.infoWindowShown = true;
        moveTo(new CameraPosition(state.position, camera.zoom, camera.tilt, camera.bearing));
        return true;
    }

    /** A tap on an open info window. */
    public void clickInfoWindow(Marker marker) {
        MarkerState state = find(marker);
        Object listener = listeners.get("setOnInfoWindowClickListener");
        if (state != null && listener != null) {
            try {
                ((zzab) listener).zze(state.delegate);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A tap on the map away from any marker. */
    public void clickMap(LatLng point) {
        Object listener = listeners.get("setOnMapClickListener");
        if (listener != null) {
            try {
                ((zzaj) listener).onMapClick(point);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    View createView(Context viewContext) {
        view = new FrameLayout(viewContext);
        // No map is drawn here: the view is a grey panel whose centred label shows the camera
        // target, the zoom and the count of visible markers. The real map renders tiles, markers
        // and polylines.
        view.setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xED));
        label = new TextView(viewContext);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        myLocationButton = new View(viewContext);
        myLocationButton.setId(MY_LOCATION_BUTTON_ID);
        myLocationButton.setBackgroundColor(Color.WHITE);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyLocationButtonClick();
            }
        });
        int size = Math.round(40 * viewContext.getResources().getDisplayMetrics().density);
        view.addView(myLocationButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        refreshView();
        return view;
    }

    private void onMyLocationButtonClick() {
        Object listener = listeners.get("setOnMyLocationButtonClickListener");
        try {
            if (listener != null && ((zzav) listener).onMyLocationButtonClick()) {
                return;
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
        Location location = lastKnownLocation();
        if (location != null) {
            moveTo(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), Math.max(camera.zoom, 15), camera.tilt, camera.bearing));
        }
    }

    private Location lastKnownLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        // The location is the newest last-known fix across the LocationManager's enabled
        // providers. The real map takes its location from its own location source instead.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void refreshView() {
        if (view == null) {
            return;
        }
        int visible = 0;
        for (MarkerState state : markers) {
            if (state.visible) {
                visible++;
            }
        }
        label.setText(String.format(java.util.Locale.US, "Map (%.5f, %.5f) zoom %.1f\n%d markers", camera.target.latitude, camera.target.longitude, camera.zoom, visible));
        boolean buttonShown = myLocationEnabled && Boolean.TRUE.equals(uiSettings.get("MyLocationButtonEnabled"));
        myLocationButton.setVisibility(buttonShown ? View.VISIBLE : View.GONE);
    }

    private MarkerState find(Marker marker) {
        for (MarkerState state : markers) {
            if (state.marker.equals(marker)) {
                return state;
            }
        }
        return null;
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        refreshView();
        try {
            Object change = listeners.get("setOnCameraChangeListener");
            if (change != null) {
                ((zzl) change).onCameraChange(camera);
            }
            Object idle = listeners.get("setOnCameraIdleListener");
            if (idle != null) {
                ((zzn) idle).onCameraIdle();
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The real map throws IllegalStateException for a newLatLngBounds update made before the map
     * has been laid out. Here a view that is missing or has zero size counts as 1080 by 1920
     * pixels instead.
     */
    private int viewWidth() {
        return view == null || view.getWidth() == 0 ? 1080 : view.getWidth();
    }

    private int viewHeight() {
        return view == null || view.getHeight() == 0 ? 1920 : view.getHeight();
    }

    /** The camera an update leads to from the current one. */
    private CameraPosition apply(CameraChange change) {
        Object[] a = change.args;
        switch (change.kind) {
            case "newCameraPosition":
                return (CameraPosition) a[0];
            case "newLatLng":
                return new CameraPosition((LatLng) a[0], camera.zoom, camera.tilt, camera.bearing);
            case "newLatLngZoom":
                return new CameraPosition((LatLng) a[0], (Float) a[1], camera.tilt, camera.bearing);
            case "newLatLngBounds":
                return fit((LatLngBounds) a[0], viewWidth(), viewHeight(), (Integer) a[1]);
            case "newLatLngBoundsWithSize":
                return fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
            case "zoomIn":
                return withZoom(camera.zoom + 1);
            case "zoomOut":
                return withZoom(camera.zoom - 1);
            case "zoomTo":
                return withZoom((Float) a[0]);
            case "zoomBy":
            case "zoomByWithFocus":
                return withZoom(camera.zoom + (Float) a[0]);
            case "scrollBy": {
                // One pixel spans 360 / (256 * 2^zoom) degrees of longitude.
                double degreesPerPixel = 360.0 / (256 * Math.pow(2, camera.zoom));
                LatLng t = camera.target;
                // Latitude moves by the same degrees per pixel as longitude, and tilt and bearing
                // are ignored. The real map projects the scroll through Mercator, so results
                // differ away from the equator.
                return new CameraPosition(new LatLng(t.latitude - (Float) a[1] * degreesPerPixel, t.longitude + (Float) a[0] * degreesPerPixel), camera.zoom, camera.tilt, camera.bearing);
            }
            default:
                return camera;
        }
    }

    private CameraPosition withZoom(float zoom) {
        return new CameraPosition(camera.target, Math.max(2, Math.min(21, zoom)), camera.tilt, camera.bearing);
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padded view. */
    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int pad) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double usableWidth = Math.max(1, width - 2 * pad);
        double usableHeight = Math.max(1, height - 2 * pad);
        double zoomX = lngSpan <= 0 ? 21 : Math.log(usableWidth * 360 / (256 * lngSpan)) / Math.log(2);
        // Latitude is scaled linearly, 180 degrees over 256 pixels at zoom 0, rather than by the
        // Mercator projection the real map uses. For the same bounds, fits far from the equator
        // get a different zoom here than on the real map.
        double zoomY = latSpan <= 0 ? 21 : Math.log(usableHeight * 180 / (256 * latSpan)) / Math.log(2);
        float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
        return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(StandInMap.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Value for a call the stand-in doesn't model. */
    private static Object defaultValue(Method method, Object self, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return method.getDeclaringClass().getSimpleName() + "@stand-in";
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        return null;
    }

    /** One camera update, as CameraUpdateFactory described it. */
    private static final class CameraChange {
        final String kind;
        final Object[] args;

        CameraChange(String kind, Object[] args) {
            this.kind = kind;
            this.args = args == null ? new Object[0] : args;
        }
    }

    private final class MapHandler implements InvocationHandler {
        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "getMaxZoomLevel":
                    return 21f;
                case "getMinZoomLevel":
                    return 2f;
                case "moveCamera":
                case "animateCamera":
                    // The camera jumps at once, so animateCamera acts like moveCamera. The camera
                    // change and idle listeners both fire before this call returns, while the real
                    // map animates over time and reports idle only when the animation ends.
                    moveTo(apply((CameraChange) ObjectWrapper.unwrap((IObjectWrapper) args[0])));
                    return null;
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback": {
                    moveTo(apply((CameraChange) ObjectWrapper.unwrap((IObjectWrapper) args[0])));
                    Object callback = args[args.length - 1];
                    // The callback's onFinish runs synchronously, before animateCamera returns.
                    // The real map calls it only once the animation has finished.
                    if (callback != null) {
                        ((zzc) callback).onFinish();
                    }
                    return null;
                }
                case "addMarker": {
                    MarkerState state = new MarkerState("m" + nextId++, (MarkerOptions) args[0]);
                    markers.add(state);
                    refreshView();
                    return state.delegate;
                }
                case "addPolyline": {
                    PolylineState state = new PolylineState("pl" + nextId++, (PolylineOptions) args[0]);
                    polylines.add(state);
                    return state.delegate;
                }
                case "clear":
                    markers.clear();
                    polylines.clear();
                    refreshView();
                    return null;
                case "isMyLocationEnabled":
                    return myLocationEnabled;
                case "setMyLocationEnabled":
                    myLocationEnabled = (Boolean) args[0];
                    refreshView();
                    return null;
                case "getMyLocation":
                    return lastKnownLocation();
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, new InvocationHandler() {
                        @Override
                        public Object invoke(Object settings, Method m, Object[] a) {
                            String n = m.getName();
                            if (n.startsWith("set") && a != null && a.length == 1) {
                                uiSettings.put(n.substring(3), (Boolean) a[0]);
                                refreshView();
                                return null;
                            } else if (n.startsWith("is")) {
                                Boolean value = uiSettings.get(n.substring(2));
                                // A setting that was never set reads true here. On the real map
                                // some settings default to false, zoom controls among them.
                                return value == null ? Boolean.TRUE : value;
                            }
                            return defaultValue(m, settings, a);
                        }
                    });
                case "setPadding":
                    for (int i = 0; i < 4; i++) {
                        // The padding is only stored: neither the camera nor fit reads it. The
                        // real map offsets the camera's centre, its controls and newLatLngBounds
                        // fits by the padding.
                        padding[i] = (Integer) args[i];
                    }
                    return null;
                default:
                    if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                        listeners.put(name, args[0]);
                        return null;
                    }
                    return defaultValue(method, self, args);
            }
        }
    }

    /** One marker: its options as set, kept up to date by the Marker's setters. */
    private final class MarkerState implements InvocationHandler {
        final String id;
        final zzt delegate;
        final Marker marker;
        LatLng position;
        String title;
        String snippet;
        boolean visible;
        boolean infoWindowShown;
        Object tag;
        final Map<String, Object> values = new HashMap<>();

        MarkerState(String id, MarkerOptions options) {
            this.id = id;
            this.delegate = proxy(zzt.class, this);
            this.marker = new Marker(delegate);
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            visible = options.isVisible();
            values.put("ZIndex", options.getZIndex());
            values.put("Alpha", options.getAlpha());
            values.put("Rotation", options.getRotation());
            values.put("Draggable", options.isDraggable());
            values.put("Flat", options.isFlat());
            values.put("icon", options.getIcon());
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            String name = method.getName();
            int count = args == null ? 0 : args.length;
            switch (name) {
                case "remove":
                    markers.remove(this);
                    refreshView();
                    return null;
                case "getId":
                    return id;
                case "setPosition":
                    position = (LatLng) args[0];
                    return null;
                case "getPosition":
                    return position;
                case "setTitle":
                    title = (String) args[0];
                    return null;
                case "getTitle":
                    return title;
                case "setSnippet":
                    snippet = (String) args[0];
                    return null;
                case "getSnippet":
                    return snippet;
                case "setVisible":
                    visible = (Boolean) args[0];
                    if (!visible) {
                        infoWindowShown = false;
                    }
                    refreshView();
                    return null;
                case "isVisible":
                    return visible;
                case "showInfoWindow":
                    infoWindowShown = true;
                    return null;
                case "hideInfoWindow":
                    infoWindowShown = false;
                    return null;
                case "isInfoWindowShown":
                    return infoWindowShown;
                case "zzj":
                    // zzj(other) is Marker.equals, zzj() is Marker.hashCode
                    return count == 1 ? (Object) (args[0] == self) : (Object) id.hashCode();
                case "zze":
                    tag = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                case "zzk":
                    return ObjectWrapper.wrap(tag);
                case "zzg":
                    values.put("icon", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                default:
                    if (name.startsWith("set") && count == 1) {
                        values.put(name.substring(3), args[0]);
                        return null;
                    } else if (name.startsWith("get") || name.startsWith("is")) {
                        Object value = values.get(name.substring(name.startsWith("get") ? 3 : 2));
                        return value != null ? value : defaultValue(method, self, args);
                    } else if (name.equals("setAnchor") || name.equals("setInfoWindowAnchor")) {
                        values.put(name.substring(3) + "U", args[0]);
                        values.put(name.substring(3) + "V", args[1]);
                        return null;
                    }
                    return defaultValue(method, self, args);
            }
        }
    }

    /** One polyline: its points and style as set. */
    private final class PolylineState implements InvocationHandler {
        final String id;
        final zzz delegate;
        final Map<String, Object> values = new HashMap<>();

        PolylineState(String id, PolylineOptions options) {
            this.id = id;
            this.delegate = proxy(zzz.class, this);
            values.put("Points", new ArrayList<>(options.getPoints()));
            values.put("Width", options.getWidth());
            values.put("Color", options.getColor());
            values.put("ZIndex", options.getZIndex());
            values.put("Visible", options.isVisible());
            values.put("Geodesic", options.isGeodesic());
            values.put("Clickable", options.isClickable());
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            String name = method.getName();
            int count = args == null ? 0 : args.length;
            if (name.equals("remove")) {
                polylines.remove(this);
                return null;
            } else if (name.equals("getId")) {
                return id;
            } else if (name.equals("zzb")) {
                return args[0] == self;
            } else if (name.equals("zzj")) {
                return id.hashCode();
            } else if (name.startsWith("set") && count == 1) {
                values.put(name.substring(3), args[0]);
                return null;
            } else if (name.startsWith("get") || name.startsWith("is")) {
                Object value = values.get(name.substring(name.startsWith("get") ? 3 : 2));
                return value != null ? value : defaultValue(method, self, args);
            }
            return defaultValue(method, self, args);
        }
    }
}
