/*
 * Supplies the pages of the header pager in LocationListAdapter, one page per Location in the list
 * it is given. instantiateItem inflates a page, loads the Pokémon image and adds the page to the
 * ViewPager, and destroyItem removes it again. A tap on a page stores that Location in
 * MyApps.detailLocation and opens the DetailPokemon screen.
 */
package common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.dal.Location;

import java.util.ArrayList;

import smartphone.DetailPokemon;

public class LocationPagerAdapter extends PagerAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private ArrayList<Location> adsList;

    public LocationPagerAdapter(Activity activity, ArrayList<Location> adsList) {
        this.activity = activity;
        // The inflater is fetched once from the activity and reused for every page.
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adsList = adsList;
    }


    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size.
        return adsList.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // The page is inflated without a parent and then added to the pager at index 0 below; the
        // returned view is the page's key object.
        View vi = inflater.inflate(R.layout.ads_header_pager, null);
        final Location ads = adsList.get(position);

        ImageView img_galerie = (ImageView) vi.findViewById(R.id.image_header);
        img_galerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen Location is handed to the detail screen through the static
                // MyApps.detailLocation field, so it must be set before the activity starts.
                MyApps.detailLocation = ads;
                Intent intentDetailAds = new Intent(activity, DetailPokemon.class);
                activity.startActivity(intentDetailAds);
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        MyApps.imageLoader.displayImage(ads.getPokemon().getImage(), img_galerie);
        ((ViewPager) collection).addView(vi, 0);
        return vi;

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so a page matches its key only by
        // identity.
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved, and restoreState ignores what it gets.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the position followed by a space, for example page 2 gives "2 ".
        return position + " ";
    }
}
