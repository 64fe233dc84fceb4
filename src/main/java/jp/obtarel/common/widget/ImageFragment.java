/*
 * Displays one image file from a local path, passed in the fragment arguments. Picasso loads it
 * into a plain ImageView, scaled to fit and centred, with a placeholder color while it loads. Each
 * load is tagged with this fragment, so onDestroyView can cancel anything still pending for the
 * view being torn down.
 */
package jp.obtarel.common.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import jp.obtarel.common.AppContext;
import jp.selvevel.iemo.R;

public class ImageFragment extends Fragment {

	public static ImageFragment newInstance(final String path) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putString("arg_image_path", path);
		fragment.setArguments(args);
		return fragment;
	}

	private String path;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		path = args.getString("arg_image_path");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Built with the application context instead of the hosting activity.
		ImageView result = new ImageView(AppContext.getContext());
		// skipMemoryCache keeps full-size gallery images out of Picasso's memory cache. fit waits
		// until the view has a measured size, then decodes to that size.
		com.squareup.picasso.Picasso.with(AppContext.getContext())
				   .load(new File(path))
				   .placeholder(R.color.alternative_background)
				   .skipMemoryCache()
				   .fit()
				   .centerInside()
				   .tag(this)
				   .into(result);
		return result;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a load that is still running, using the tag set above, so it does not deliver
		// into a discarded view.
		com.squareup.picasso.Picasso.with(AppContext.getContext()).cancelTag(this);
	}

}
