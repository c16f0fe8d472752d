/*
 * Shows a RecyclerView list of Location rows with an auto-scrolling pager header, plain item rows,
 * empty rows and ad rows. The constructor builds the shown list, modifyList, from the caller's
 * list. It copies non-ad rows at once, and each ad slot asks for an ad and is inserted at its
 * original relative place when the answer arrives. getItemViewType maps each Location's raw view
 * type to a layout, and onCreateViewHolder and ViewHolder inflate and look up only that layout's
 * views. onBindViewHolder fills them and wires clicks to the one static OnItemClickListener. A
 * java.util.Timer drives the header pager until it is touched or CancelTimer is called.
 */
package common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.amazon.Amazon;
import com.dorretor.monradarpokemongo.R;
import com.viewpagerindicator.CirclePageIndicator;

import common.dal.Location;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import smartphone.Maps;

public class LocationListAdapter extends
        RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
    /**
     * These constants are also the raw values returned by Location.getViewtype(): the constructor
     * compares against TYPE_PUB directly, and getItemViewType maps 0 to 3 onto them one to one.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_PUB = 3;

    /**
     * Inner (non-static) so its listeners can reach the adapter's swipeTimer and activity; only
     * the fields for its own view type are looked up, the rest stay null, and Holderid tells
     * onBindViewHolder which set is valid.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        int Holderid;
        private ViewPager pager;
        private CirclePageIndicator mIndicator;
        private TextView txt_title_header, txt_date_header, txt_distance_header, txt_header_title;
        private ImageView img_plus;
        ImageView img_maps;
        private RelativeLayout rel_item;
        TextView txt_title, txt_by, txt_date, txt_distance;
        ImageView imgAds, imgAvatar, img_warning, img_category;
        private RelativeLayout rel_ads_item;
        private TextView txt_ads_title, txt_ads_description;
        private ImageView img_ads;
        private Button btn_ads_visit;

        public ViewHolder(View itemLayoutView, int ViewType) {
            super(itemLayoutView);
            switch (ViewType) {
                case TYPE_HEADER:
                    Holderid = TYPE_HEADER;
                    pager = (ViewPager) itemLayoutView.findViewById(R.id.viewPager);
                    // Any touch on the pager stops auto-scrolling for good; returning false leaves
                    // the event to the ViewPager so the user's swipe still works.
                    pager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            swipeTimer.cancel(); // cancel timer
                            return false;
                        }
                    });
                    mIndicator = (CirclePageIndicator) itemLayoutView.findViewById(R.id.indicator);

                    txt_title_header = (TextView) itemLayoutView.findViewById(R.id.id_txt_title_header);
                    txt_date_header = (TextView) itemLayoutView.findViewById(R.id.id_txt_date_header);
                    txt_distance_header = (TextView) itemLayoutView.findViewById(R.id.id_txt_distance_header);
                    txt_header_title = (TextView) itemLayoutView.findViewById(R.id.id_txt_header_title);
                    img_plus = (ImageView) itemLayoutView.findViewById(R.id.id_img_plus);
                    img_maps = (ImageView) itemLayoutView.findViewById(R.id.id_img_maps);
                    // The maps icon in the header opens the Maps screen from the adapter's
                    // activity.
                    img_maps.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Maps.class);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_ITEM:
                    Holderid = TYPE_ITEM;
                    rel_item = (RelativeLayout) itemLayoutView.findViewById(R.id.id_rel_item);
                    txt_title = (TextView) itemLayoutView.findViewById(R.id.id_txt_title);
                    txt_by = (TextView) itemLayoutView.findViewById(R.id.id_txt_by);
                    txt_date = (TextView) itemLayoutView.findViewById(R.id.id_txt_date);
                    txt_distance = (TextView) itemLayoutView.findViewById(R.id.id_txt_distance);
                    imgAds = (ImageView) itemLayoutView.findViewById(R.id.id_img_ads);
                    imgAvatar = (ImageView) itemLayoutView.findViewById(R.id.id_img_avatar);
                    img_warning = (ImageView) itemLayoutView.findViewById(R.id.id_img_warning);
                    img_category = (ImageView) itemLayoutView.findViewById(R.id.id_img_category);

                    break;
                case TYPE_EMPTY:
                    Holderid = TYPE_EMPTY;
                    break;
                case TYPE_PUB:
                    Holderid = TYPE_PUB;
                    // Ad rows reuse the same container id as item rows, so the whole ad card is
                    // the click target bound in onBindViewHolder.
                    rel_ads_item = (RelativeLayout) itemLayoutView.findViewById(R.id.id_rel_item);
                    txt_ads_title = (TextView) itemLayoutView.findViewById(R.id.native_title);
                    txt_ads_description = (TextView) itemLayoutView.findViewById(R.id.native_text);
                    img_ads = (ImageView) itemLayoutView.findViewById(R.id.native_icon_image);
                    btn_ads_visit = (Button) itemLayoutView.findViewById(R.id.native_cta);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * swipeTimer stays null until the first header bind; currentPage is the next page the timer
     * will show and survives rebinding.
     */
    private Timer swipeTimer;
    private Activity activity;
    private int currentPage = 0;
    /**
     * adsList starts as the caller's list and is then pointed at modifyList, so getItemCount and
     * binding see only rows already placed; originalList keeps the caller's order for the ad
     * position search, and lastAdsList feeds the header pager.
     */
    public ArrayList<Location> adsList, lastAdsList, modifyList, originalList;

    public LocationListAdapter(Activity activity, ArrayList<Location> adsList, ArrayList<Location> lastAdsList) {
        this.adsList = adsList;
        this.lastAdsList = lastAdsList;
        this.activity = activity;

        originalList = adsList;
        int i = 0;
        modifyList = new ArrayList<>();
        // Rows are walked in order with i as their index in originalList, so non-ad rows land in
        // modifyList in their original relative order while ad slots are left out until their
        // request answers.
        for (final Location ads : originalList) {
            if (ads.getViewtype() == TYPE_PUB) {
                // ad slots are filled asynchronously and inserted at their original position
                Amazon am = new Amazon("All", "FR", "POKEMON", i);
                am.GetAds(activity, new Amazon.IOnResult() {
                    @Override
                    public void onResult(Amazon result, int i) {
                        ads.setTitle(result.getTitle());
                        ads.setDescription(result.getDescription());
                        ads.setImage(result.getThumbnail());
                        ads.setUrl(result.getUrl());
                        // The callback argument, which shadows the loop counter, is the slot's
                        // index in originalList: the ad goes after the rows shown that come before
                        // it there, whatever the other slots have answered.
                        int at = 0;
                        // Example: originalList [H0, A1, P2, B3, P4, C5] gives modifyList [H, A,
                        // B, C]; if slot 4 answers first, H, A and B have indices below 4, so at
                        // is 3 and the list becomes [H, A, B, P4, C]; slot 2 then stops at B (3 is
                        // not below 2), so at is 2 and the list becomes [H, A, P2, B, P4, C].
                        while (at < modifyList.size() && originalList.indexOf(modifyList.get(at)) < i) {
                            at++;
                        }
                        modifyList.add(at, ads);
                        // modifyList is the same object as adsList by now, so the notified
                        // position matches what getItemCount and getItemViewType read.
                        notifyItemInserted(at);
                    }

                    @Override
                    public void onError(final String msg) {
                        // A failed slot is never added to modifyList, so it is not shown; its
                        // shared Location is only retagged as empty.
                        ads.setViewtype(TYPE_EMPTY);
                    }
                });
            } else {
                modifyList.add(ads);
            }
            i++;
        }
        // From here on, the callbacks above insert into the list the adapter displays.
        this.adsList = modifyList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ViewHolder vhItem = null;

        // getItemViewType returns only these four constants, so every call reaches one of the
        // cases and returns a holder.
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_header_list, parent, false);
                vhItem = new ViewHolder(view, viewType);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item_list, parent, false);
                vhItem = new ViewHolder(view, viewType);
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
                vhItem = new ViewHolder(view, viewType);
                break;
            case TYPE_PUB:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_item_list, parent, false);
                vhItem = new ViewHolder(view, viewType);
                break;
        }

        return vhItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each header bind builds a new pager adapter over lastAdsList and attaches the circle
        // indicator to it.
        if (holder.Holderid == TYPE_HEADER) {
            LocationPagerAdapter galleryAdapter = new LocationPagerAdapter(activity, lastAdsList);
            holder.pager.setAdapter(galleryAdapter);
            holder.mIndicator.setViewPager(holder.pager);
            // The first header text is indexed by the header's own adapter position, so a header
            // at position 0 shows the first entry of lastAdsList until a page is selected.
            Location ads = lastAdsList.get(position);
            holder.txt_title_header.setText(ads.getPokemon().getName());
            holder.txt_date_header.setText(ads.getCreationDate());
            holder.txt_distance_header.setText(ads.getDistance());

            // Page changes go through the indicator, which forwards them from the pager, and
            // rewrite the header text from lastAdsList at the selected page.
            holder.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }
                @Override
                public void onPageSelected(int i) {
                    final Location ads = lastAdsList.get(i);
                    holder.txt_title_header.setText(ads.getPokemon().getName());
                    holder.txt_date_header.setText(ads.getCreationDate());
                    holder.txt_distance_header.setText(ads.getDistance());
                    // The plus icon gets its click handler only once a page has been selected; it
                    // reports that page's index through onPagerClick.
                    holder.img_plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onPagerClick(v, i);
                        }
                    });
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });


            // auto-scroll the header pager
            final int NUM_PAGES = lastAdsList.size();
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // NUM_PAGES is taken at bind time; with 3 pages the timer shows 0, 1 and 2,
                    // then currentPage equals 3, is reset to 0 and the cycle repeats.
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    holder.pager.setCurrentItem(currentPage++, true);
                }
            };
            // The timer is created only while the field is null, so rebinding the header does not
            // add timers; it fires on its own thread after 500 ms, then every 3000 ms, and posts
            // Update to the Handler made on the binding thread, where the pager may be changed.
            if (swipeTimer == null) {
                swipeTimer = new Timer();
                swipeTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 500, 3000);
            }
        }

        if (holder.Holderid == TYPE_ITEM) {
            // Item and ad rows read adsList at the adapter position, which after the constructor
            // is modifyList including any ads inserted so far.
            final Location ads = adsList.get(position);
            holder.rel_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed to the listener is the constant 1, not the row's
                    // position; the Location itself identifies the row.
                    mItemClickListener.onItemClick(v, 1, ads);
                }
            });

            holder.txt_title.setText(ads.getPokemon().getName());
            holder.txt_date.setText(ads.getCreationDate());
            holder.txt_by.setText("Par : " + ads.getDresseur().getName());
            holder.txt_distance.setText(ads.getDistance());
            // The warning icon is hidden on every item row, and the Pokémon image is loaded into
            // both image views.
            holder.img_warning.setVisibility(View.INVISIBLE);
            MyApps.imageLoader.displayImage(ads.getPokemon().getImage(), holder.imgAds);
            MyApps.imageLoader.displayImage(ads.getPokemon().getImage(), holder.img_category);
        }
        if (holder.Holderid == TYPE_EMPTY) {
        }
        if (holder.Holderid == TYPE_PUB) {
            // Ad rows show only the title and image set by the ad callback; the description and
            // the visit button are looked up but not filled.
            final Location ads = adsList.get(position);
            holder.txt_ads_title.setText(ads.getTitle());
            MyApps.imageLoader.displayImage(ads.getImage(), holder.img_ads);
            holder.rel_ads_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, 1, ads);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return adsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int i = 0;
        // Raw values outside 0 to 3 fall back to the empty layout, so an unknown type still gets a
        // holder.
        switch (adsList.get(position).getViewtype()) {
            case 0:
                i = TYPE_HEADER;
                break;
            case 1:
                i = TYPE_ITEM;
                break;
            case 2:
                i = TYPE_EMPTY;
                break;
            case 3:
                i = TYPE_PUB;
                break;
            default:
                i = TYPE_EMPTY;
        }
        return i;
    }

    /**
     * Static, so one listener is shared by every LocationListAdapter; the click handlers call it
     * without a null check, so SetOnItemClickListener must run before any row or the plus icon can
     * be clicked.
     */
    private static OnItemClickListener mItemClickListener, mItemPagerClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, Location ads);

        public void onPagerClick(View view, int position);
    }

    /**
     * Stops the header's auto-scroll; the list calls it when its screen pauses.
     */
    public void CancelTimer() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Replaces the listener for all instances, because the field is static.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        LocationListAdapter.mItemClickListener = mItemClickListener;
    }

}
