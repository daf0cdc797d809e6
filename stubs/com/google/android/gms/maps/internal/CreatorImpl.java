package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import maps.remote.MarkerDelegate;
import maps.remote.MarkerDelegateStub;
import maps.remote.RemoteStub;

/**
 * Stand-in for the Google Maps renderer: the maps module of the Google Play services app (a host absent here), which
 * play-services-maps loads by this class name from the device's Play services package. Its calls come in through the
 * library's own binder proxies. Nothing is drawn: a map view is a plain empty view; a map keeps its camera (target,
 * zoom) and its markers (position, title) until they are removed; calls it doesn't take are accepted and do nothing.
 */
public class CreatorImpl extends RemoteStub {
    public CreatorImpl() {
        super("com.google.android.gms.maps.internal.ICreator");
    }

    @Override
    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        reply.writeNoException();
        if (code == 3) { // a map view for a context
            reply.writeStrongBinder(new MapViewDelegate((Context) ObjectWrapper.unwrap(wrapper(data))));
        } else if (code == 4) {
            reply.writeStrongBinder(new CameraUpdateFactoryDelegate());
        } else if (code == 5) {
            reply.writeStrongBinder(new RemoteStub("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate") {});
        } else if (code == 9) { // the renderer's kind: the legacy one
            reply.writeInt(1);
        }
        return true;
    }

    static IObjectWrapper wrapper(Parcel data) {
        return IObjectWrapper.Stub.asInterface(data.readStrongBinder());
    }

    /** A parcelable sent as the library's proxies write one: a presence flag, then its fields. */
    static <T> T read(Parcel data, android.os.Parcelable.Creator<T> creator) {
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }

    static final class MapViewDelegate extends RemoteStub {
        private final View view;
        private final GoogleMapDelegate map = new GoogleMapDelegate();

        MapViewDelegate(Context context) {
            super("com.google.android.gms.maps.internal.IMapViewDelegate");
            view = new FrameLayout(context);
        }

        @Override
        protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            if (code == 1) {
                reply.writeStrongBinder(map);
            } else if (code == 8) {
                reply.writeStrongBinder(ObjectWrapper.wrap(view).asBinder());
            } else if (code == 9) { // getMapAsync: the map is ready once the view's thread gets to it
                IBinder callback = data.readStrongBinder();
                new Handler(Looper.getMainLooper()).post(() -> mapReady(callback));
            }
            return true;
        }

        private void mapReady(IBinder callback) {
            Parcel call = Parcel.obtain();
            Parcel answer = Parcel.obtain();
            try {
                call.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMapReadyCallback");
                call.writeStrongBinder(map);
                callback.transact(1, call, answer, 0);
                answer.readException();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            } finally {
                call.recycle();
                answer.recycle();
            }
        }
    }

    static final class GoogleMapDelegate extends RemoteStub {
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private final List<Marker> markers = new ArrayList<>();

        GoogleMapDelegate() {
            super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        }

        @Override
        protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            if (code == 4) { // moveCamera: no animation here, the camera is there at once
                // Only the wrapper returned by newLatLngZoom unwraps to a CameraPosition here; the
                // other camera update factory calls return no update.
                camera = (CameraPosition) ObjectWrapper.unwrap(wrapper(data));
            } else if (code == 11) {
                Marker marker = new Marker(this, read(data, MarkerOptions.CREATOR));
                markers.add(marker);
                reply.writeStrongBinder(marker);
            }
            return true;
        }
    }

    static final class Marker extends MarkerDelegateStub {
        private final GoogleMapDelegate map;
        private final MarkerOptions options; // its position and title

        Marker(GoogleMapDelegate map, MarkerOptions options) {
            this.map = map;
            this.options = options;
        }

        @Override
        protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            if (code == 1) {
                remove();
            }
            return true;
        }

        @Override
        public boolean equalsRemote(MarkerDelegate other) {
            return other == this;
        }

        @Override
        public int hashCodeRemote() {
            return System.identityHashCode(this);
        }

        @Override
        public void remove() {
            map.markers.remove(this);
        }
    }

    static final class CameraUpdateFactoryDelegate extends RemoteStub {
        CameraUpdateFactoryDelegate() {
            super("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
        }

        @Override
        protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            if (code == 9) { // newLatLngZoom: the camera's next position
                LatLng target = read(data, LatLng.CREATOR);
                reply.writeStrongBinder(ObjectWrapper.wrap(new CameraPosition(target, data.readFloat(), 0, 0)).asBinder());
            }
            return true;
        }
    }
}
