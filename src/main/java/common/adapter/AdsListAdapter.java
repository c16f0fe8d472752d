/*
 * Shows a RecyclerView of Ads where each entry's viewtype picks one of four row layouts: a header
 * with a page carousel over a second list, a regular ad row, an empty row, or an advertisement
 * row. The constructor copies each non-advertisement entry into adsList at once. It requests each
 * advertisement entry asynchronously and inserts it at its rank in originalList when the result
 * arrives. Binding reads adsList by position, while the header reads lastAdsList through its
 * pager. Clicks go to one static listener shared by every instance, which SetOnItemClickListener
 * replaces.
 */
package common.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.amazon.Amazon;
import com.dorretor.monradarpokemongo.R;
import com.viewpagerindicator.CirclePageIndicator;

import common.dal.Ads;

import java.util.ArrayList;

/**
 * Lost-and-found list, as LocationListAdapter over Ads: a header with a pager over lastAdsList,
 * ad rows, empty rows and advertisement rows (view types 0 to 3).
 */
public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.ViewHolder> {
    /**
     * View type values double as indexes into LAYOUTS and are compared with Ads.getViewtype, so
     * they must stay 0 to 3 in this order.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_PUB = 3;
    /**
     * Indexed by view type in onCreateViewHolder: header, item, empty and advertisement layouts,
     * in that order.
     */
    private static final int[] LAYOUTS = {R.layout.ads_header_list, R.layout.ads_item_list, R.layout.empty,
            R.layout.native_ads_item_list};

    /**
     * Looks up only the views of its own type and leaves the others null; an empty row looks up
     * none. Binding must therefore touch only the views of the matching type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ViewPager pager;
        private CirclePageIndicator mIndicator;
        private TextView txt_title, txt_date, txt_distance, txt_by;
        private ImageView img_ads, img_plus;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_HEADER:
                    pager = (ViewPager) itemView.findViewById(R.id.viewPager);
                    mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
                    txt_title = (TextView) itemView.findViewById(R.id.id_txt_title_header);
                    txt_date = (TextView) itemView.findViewById(R.id.id_txt_date_header);
                    txt_distance = (TextView) itemView.findViewById(R.id.id_txt_distance_header);
                    img_plus = (ImageView) itemView.findViewById(R.id.id_img_plus);
                    ((View) itemView.findViewById(R.id.id_img_maps).getParent()).setVisibility(View.GONE);
                    break;
                case TYPE_ITEM:
                    txt_title = (TextView) itemView.findViewById(R.id.id_txt_title);
                    txt_by = (TextView) itemView.findViewById(R.id.id_txt_by);
                    txt_date = (TextView) itemView.findViewById(R.id.id_txt_date);
                    txt_distance = (TextView) itemView.findViewById(R.id.id_txt_distance);
                    img_ads = (ImageView) itemView.findViewById(R.id.id_img_ads);
                    // INVISIBLE hides the warning icon but keeps its space in the layout.
                    itemView.findViewById(R.id.id_img_warning).setVisibility(View.INVISIBLE);
                    break;
                case TYPE_PUB:
                    txt_title = (TextView) itemView.findViewById(R.id.native_title);
                    txt_by = (TextView) itemView.findViewById(R.id.native_text);
                    img_ads = (ImageView) itemView.findViewById(R.id.native_icon_image);
                    break;
            }
        }
    }

    private final Activity activity;
    /**
     * adsList is the adapter's own list and grows as advertisements arrive. lastAdsList is the
     * caller's list itself and is read each time the header or its pager needs a page.
     */
    private final ArrayList<Ads> adsList, lastAdsList;

    /**
     * originalList sets the order. Entries with viewtype 3 are not copied but requested, and each
     * one is inserted later only if its request succeeds.
     */
    public AdsListAdapter(Activity activity, ArrayList<Ads> originalList, ArrayList<Ads> lastAdsList) {
        this.activity = activity;
        this.lastAdsList = lastAdsList;
        adsList = new ArrayList<>();
        int i = 0;
        for (final Ads ads : originalList) {
            // Les emplacements de pub sont insérés à leur place quand la réponse arrive, après
            // les lignes affichées qui les précèdent
            if (ads.getViewtype() == TYPE_PUB) {
                // The request is built with i, the entry's index in originalList. onResult
                // receives an index back as i, and the insertion below uses it to find the entry's
                // place.
                new Amazon("All", "FR", "POKEMON", i).GetAds(activity, new Amazon.IOnResult() {
                    @Override
                    public void onResult(Amazon result, int i) {
                        ads.setTitle(result.getTitle());
                        ads.setDescription(result.getDescription());
                        ads.setImage(result.getThumbnail());
                        ads.setUrl(result.getUrl());
                        // Walks past the rows whose rank in originalList is below i. Example:
                        // originalList [header, B, ad, C] gives adsList [header, B, C]. For i = 2,
                        // ranks 0 and 1 are passed and C's rank 3 stops the walk, so the ad goes
                        // in at 2.
                        int at = 0;
                        // indexOf relies on the equals inherited by Ads, which compares identity,
                        // so each row maps to its own entry even when two ads hold the same text.
                        while (at < adsList.size() && originalList.indexOf(adsList.get(at)) < i) {
                            at++;
                        }
                        adsList.add(at, ads);
                        // Tells the RecyclerView about the new row so it shows it and shifts the
                        // later ones. Without this call the view would no longer match adsList.
                        notifyItemInserted(at);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed request only marks the entry empty. It was never added to
                        // adsList, so no row appears for it.
                        ads.setViewtype(TYPE_EMPTY);
                    }
                });
            } else {
                // Every other entry, header and empty ones included, appears right away in
                // originalList order.
                adsList.add(ads);
            }
            // Counts every entry, advertisement ones too, so i stays the index in originalList.
            i++;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is always 0 to 3 and a valid LAYOUTS index.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LAYOUTS[viewType], parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Empty rows match none of the cases below and are left as inflated.
        final Ads ads = adsList.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // A new pager adapter is set on each bind, so the pager reads lastAdsList as it is
                // at that time.
                holder.pager.setAdapter(new HeaderPagerAdapter());
                holder.mIndicator.setViewPager(holder.pager);
                // Fills the header texts for the first page before any page change is reported.
                showHeader(holder, 0);
                // The listener is set on the indicator, which setViewPager has bound to the pager,
                // so each selected page refreshes the texts.
                holder.mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int page) {
                        showHeader(holder, page);
                    }
                });
                holder.img_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plus icon reports the page currently shown, which is also its index
                        // in lastAdsList.
                        mItemClickListener.onPagerClick(v, holder.pager.getCurrentItem());
                    }
                });
                break;
            case TYPE_ITEM:
                holder.txt_title.setText(ads.getTitle());
                holder.txt_by.setText(ads.getAddress());
                holder.txt_date.setText(ads.getCreationDate());
                holder.txt_distance.setText(ads.getDistance());
                MyApps.imageLoader.displayImage(ads.getImage(), holder.img_ads);
                break;
            case TYPE_PUB:
                holder.txt_title.setText(ads.getTitle());
                holder.txt_by.setText(ads.getDescription());
                MyApps.imageLoader.displayImage(ads.getImage(), holder.img_ads);
                break;
        }
        // Only ad and advertisement entries get a click handler. It reports 1 as the position,
        // along with the entry itself.
        if (ads.getViewtype() == TYPE_ITEM || ads.getViewtype() == TYPE_PUB) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, 1, ads);
                }
            });
        }
    }

    private void showHeader(ViewHolder holder, int page) {
        // A page beyond lastAdsList, such as page 0 of an empty list, leaves the header texts
        // unchanged.
        if (page < lastAdsList.size()) {
            Ads ads = lastAdsList.get(page);
            holder.txt_title.setText(ads.getTitle());
            holder.txt_date.setText(ads.getCreationDate());
            holder.txt_distance.setText(ads.getDistance());
        }
    }

    @Override
    public int getItemCount() {
        return adsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewtype = adsList.get(position).getViewtype();
        // Values outside 0 to 3 fall back to the empty row, so a viewtype of 7 shows as type 2 and
        // LAYOUTS is never indexed out of range.
        return viewtype >= TYPE_HEADER && viewtype <= TYPE_PUB ? viewtype : TYPE_EMPTY;
    }

    // Une page par annonce récente ; un clic ouvre son détail
    private class HeaderPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows lastAdsList at each call, the same range that showHeader
            // accepts.
            return lastAdsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated without attaching and then added by hand below; destroyItem
            // undoes that add.
            View page = activity.getLayoutInflater().inflate(R.layout.ads_header_pager, container, false);
            ImageView image = (ImageView) page.findViewById(R.id.image_header);
            MyApps.imageLoader.displayImage(lastAdsList.get(position).getImage(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the page index, which is also the index in lastAdsList.
                    mItemClickListener.onPagerClick(v, position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only by
            // identity.
            return view == object;
        }
    }

    /**
     * Static, so the last listener set by any instance handles clicks for all of them. It must be
     * set before the first click.
     */
    private static OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Ads ads);

        void onPagerClick(View view, int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        AdsListAdapter.mItemClickListener = mItemClickListener;
    }
}
