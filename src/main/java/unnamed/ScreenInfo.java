/*
 * Captures the screen size in density-independent units, together with the density dpi, from the
 * app's DisplayMetrics.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class ScreenInfo {

	private final int width;
	private final int height;
	private final int densityDpi;

	private ScreenInfo(int width, int height, int densityDpi) {
		this.width = width;
		this.height = height;
		this.densityDpi = densityDpi;
	}

	/**
	 * Shorter side in the same units, whichever way the screen is turned.
	 */
	public final int minDimension() {
		return Math.min(width, height);
	}

	public static ScreenInfo current() {
		DisplayMetrics dm = AppContext.get().getResources().getDisplayMetrics();
		// Pixels are divided by density and truncated; for example, 1080 px at density 2.625 gives
		// 411.
		int width = (int) (dm.widthPixels / dm.density);
		int height = (int) (dm.heightPixels / dm.density);
		return new ScreenInfo(width, height, dm.densityDpi);
	}

	/**
	 * Returns the width of the screen.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Returns the height of the screen.
	 */
	public final int getHeight() {
		return height;
	}

    public final int getDensityDpi() {
        return densityDpi;
    }
}
