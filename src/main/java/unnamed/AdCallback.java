/*
 * Wraps a ResultCallback so that each raw result, cast to com.appbrain.i.c.d, first goes through
 * AdViewBuilder.create with the stored context and request; the callback may receive null.
 */
package unnamed;

import android.content.Context;

final class AdCallback implements ResultCallback {
	final ResultCallback callback;
	final Context context;
	final AdRequest request;
	
	AdCallback(ResultCallback callback, Context context, AdRequest request) {
		this.callback = callback;
		this.context = context;
		this.request = request;
	}

	@Override
	public final void onResult(Object result) {
		com.appbrain.i.c.d response = (com.appbrain.i.c.d) result;
		callback.onResult(AdViewBuilder.create(context, request, response));
	}
	
}
