/*
 * Shows the about screen and fills a text view with the installed package's version name, which it
 * reads from the PackageManager.
 */
package smartphone;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorretor.monradarpokemongo.R;

public class About extends Fragment {
	
	/**
	 * The section number is ignored; each call returns a fresh fragment with no arguments.
	 */
	public static About newInstance(int sectionNumber) {
		return new About();
	}
	
	// Labellisation de la page
		@Override
		public void onResume() {
			// The host must be MainActivity, because the cast that follows reports section 8 to it
			// on every resume.
			super.onResume();
			((MainActivity) getActivity()).onSectionAttached(8);
		}
		
	    @Override
	    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    	View view = inflater.inflate(R.layout.about, container, false);
	    	TextView txt_version = (TextView) view.findViewById(R.id.id_txt_version);
	    	String versionName = null;
	    	try {
	    	    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	    	    versionName = pInfo.versionName;
	    	    txt_version.setText("VERSION : " + versionName);
	    	}
	    	catch (PackageManager.NameNotFoundException e) {
	    	    // If the package lookup fails, the version text view keeps whatever the layout
	    	    // gave it.
	    	    e.printStackTrace();
	    	}

			return view;
	    }
	}
