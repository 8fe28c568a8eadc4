/*
 * Binding for the adapter that requires a TextView with id tv_history_date_limit in the source
 * view; unbind only drops the adapter reference.
 */
package kr.co.cyvevia.sdk.offerwall.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cyvevia.sdk.R;

public class ActionMoreTabAdapter_ViewBinding implements Unbinder {
	public ActionMoreTabAdapter target;

	@UiThread
	public ActionMoreTabAdapter_ViewBinding(ActionMoreTabAdapter target, View source) {
		this.target = target;

		View view;
		// The lookup throws if the id is absent or the view is not a TextView, so constructing
		// this binding fails on such a layout.
		view = Utils.findRequiredViewAsType(source, R.id.tv_history_date_limit, "field 'tvHistoryDateLimit'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActionMoreTabAdapter target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

	}
}
