/*
 * Builds a GoogleMap whose delegate is a java.lang.reflect proxy, so a test can call onMapReady
 * and then read what the app did to the map. The constructor hands CameraUpdateFactory.zza a
 * factory delegate whose newLatLng wraps its LatLng. The map handler appends to marker, sets
 * camera and zoomMinimo, and keeps the info window listener. toccaFinestra reads marker and that
 * listener, so it only works after the code under test has added markers and set the listener on
 * mappa.
 */
package com.brinenia.padovaurbspicta;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Play services map, which never answers here: a GoogleMap whose delegate keeps
 * the markers, the camera's target, the minimum zoom and the info window listener.
 */
final class MappaFinta {

    /**
     * Options of each addMarker call in call order, so index 0 is the first marker the app added.
     */
    final List<MarkerOptions> marker = new ArrayList<>();
    LatLng camera;
    float zoomMinimo;
    /**
     * Kept as Object because toccaFinestra finds the method to call by reflection.
     */
    private Object ascoltatoreFinestra;
    final GoogleMap mappa;

    MappaFinta() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (metodo, argomenti) ->
                metodo.getName().equals("newLatLng") ? ObjectWrapper.wrap(argomenti[0]) : null));
        mappa = new GoogleMap(proxy(IGoogleMapDelegate.class, (metodo, argomenti) -> {
            switch (metodo.getName()) {
                case "addMarker":
                    marker.add((MarkerOptions) argomenti[0]);
                    return delegatoMarker((MarkerOptions) argomenti[0]);
                case "moveCamera":
                    // newLatLng above returned ObjectWrapper.wrap of the LatLng, so unwrapping the
                    // update's wrapper gives that LatLng back.
                    camera = (LatLng) ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) argomenti[0]);
                    return null;
                case "setMinZoomPreference":
                    zoomMinimo = (Float) argomenti[0];
                    return null;
                case "setOnInfoWindowClickListener":
                    ascoltatoreFinestra = argomenti[0];
                    return null;
                default:
                    return null;
            }
        }));
    }

    /** A tap on the info window of the marker with that title. */
    void toccaFinestra(String titolo) throws Exception {
        for (MarkerOptions opzioni : marker) {
            if (opzioni.getTitle().equals(titolo)) {
                Object delegato = delegatoMarker(opzioni);
                for (Method metodo : ascoltatoreFinestra.getClass().getMethods()) {
                    // The listener method is chosen because its single parameter accepts the
                    // marker proxy; the first such public method wins.
                    if (metodo.getParameterCount() == 1 && metodo.getParameterTypes()[0].isInstance(delegato)) {
                        metodo.setAccessible(true);
                        metodo.invoke(ascoltatoreFinestra, delegato);
                        return;
                    }
                }
            }
        }
        // Reached when no marker has that title, or when a matching marker finds no listener
        // method that fits.
        throw new AssertionError("no marker " + titolo);
    }

    private static Object delegatoMarker(MarkerOptions opzioni) throws NoSuchMethodException {
        // The marker delegate type comes from addMarker's return type. Its proxy answers getTitle
        // and getPosition from the options, and each call builds a new proxy.
        Class<?> tipo = IGoogleMapDelegate.class.getMethod("addMarker", MarkerOptions.class).getReturnType();
        return proxy(tipo, (metodo, argomenti) -> metodo.getName().equals("getTitle") ? opzioni.getTitle()
                : metodo.getName().equals("getPosition") ? opzioni.getPosition() : null);
    }

    interface Risposta {
        Object rispondi(Method metodo, Object[] argomenti) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> tipo, Risposta risposta) {
        return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (p, metodo, argomenti) -> {
            Object valore = risposta.rispondi(metodo, argomenti);
            // An InvocationHandler that returns null for a primitive return type makes the proxied
            // call throw NullPointerException, so a boolean method gets false and any other
            // non-void primitive gets 0.
            if (valore == null && metodo.getReturnType().isPrimitive() && metodo.getReturnType() != void.class) {
                return metodo.getReturnType() == boolean.class ? (Object) false : (Object) 0;
            }
            return valore;
        });
    }
}
