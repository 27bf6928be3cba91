package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

/**
 * Base for the fragments: the shared "sp_store" preferences and the same request* helpers as
 * BaseActivity, which switch the loading overlay between its states.
 */
public class BaseFragment extends Fragment {
	protected SharedPreferences sp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sp = activity.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	/**
	 * Whether the fragment has left its activity, so a late reply must not touch its views.
	 */
	protected boolean isRequestBackOnFragmentClose(Fragment fragment) {
		return fragment.getActivity() == null || !fragment.isAdded();
	}

	/**
	 * Failure state: a white overlay with the retry view.
	 */
	protected void requestError(View app_progressbar_layout,
			View app_progressbar, View app_toast, View app_defeat_toast) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}

	/**
	 * Empty state: the white overlay showing the given message.
	 */
	protected void requestNoContent(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast, String content) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.VISIBLE);
		app_toast.setText(content);
	}

	/**
	 * Done: the overlay is hidden.
	 */
	protected void requestComplete(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast) {
		app_progressbar_layout.setVisibility(View.GONE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.VISIBLE);
	}

	/**
	 * In progress: a transparent overlay with only the spinner.
	 */
	protected void requesting(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.VISIBLE);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}
}
