package maps.remote;

import android.os.IInterface;

/**
 * The maps service's bitmap descriptor factory, as BitmapDescriptorFactoryStub and its proxy see it: the app makes no
 * call on it.
 */
public interface BitmapDescriptorFactoryDelegate extends IInterface {
}
