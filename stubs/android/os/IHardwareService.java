/*
 * Stand-in for the hidden LED service of old Android devices (not part of the SDK). This
 * stand-in device has the service: asInterface hands back its one LED, which only keeps its
 * on/off state.
 */
package android.os;

public interface IHardwareService {
	boolean getFlashlightEnabled();

	void setFlashlightEnabled(boolean on);

	public static class Stub implements IHardwareService {
		private static final Stub LED = new Stub();
		private boolean mEnabled;

		/**
		 * The binder is ignored, even null, which generated AIDL code maps to null.
		 */
		public static IHardwareService asInterface(IBinder binder) {
			return LED;
		}

		public boolean getFlashlightEnabled() {
			return mEnabled;
		}

		public void setFlashlightEnabled(boolean on) {
			mEnabled = on;
		}
	}
}
