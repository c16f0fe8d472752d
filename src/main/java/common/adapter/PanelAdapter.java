/*
 * Backs a drawer-style RecyclerView menu whose first row depends on the stored "checkCnx"
 * preference. When that value is 0 the first row is a connection row; otherwise it is a profile
 * header filled from MyApps.dresseur. Rows 1 to n show the entries of the parallel title and icon
 * arrays. ViewHolder looks up the views of one type and wires clicks to a single static
 * OnItemClickListener, which it checks for null before every call.
 */
package common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

public class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.ViewHolder> {

    /**
     * These values are only this adapter's view types; getItemViewType returns exactly one of them
     * per position.
     */
    private static final int TYPE_CNX = 2;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Static, so the last listener set by any PanelAdapter receives the clicks of all of them; a
     * null listener makes every click a no-op.
     */
    private static OnItemClickListener mItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(View view , int position);
        public void onProfileClick(View view , int position);
        public void onCnxClick(View view , int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        PanelAdapter.mItemClickListener = mItemClickListener;
    }

    /**
     * Static nested class, so its click handlers can reach only the static listener field and not
     * instance data.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        int Holderid;

        TextView textView, Name;
        TextView email, txt_nbeUnreadMessage;
        ImageView imageView, profile;
        LinearLayout lin_message;


        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            switch (ViewType) {
                case TYPE_HEADER:
                    Name = (TextView) itemView.findViewById(R.id.name);
                    email = (TextView) itemView.findViewById(com.google.android.gms.R.id.email);
                    profile = (ImageView) itemView.findViewById(R.id.id_img_avatar);
                    lin_message = (LinearLayout) itemView.findViewById(R.id.id_lin_message);
                    // Both header targets report through onProfileClick, told apart by the
                    // position argument: -1 for the avatar and -2 for the message area.
                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onProfileClick(v, -1);
                            }
                        }
                    });
                    lin_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onProfileClick(v, -2);
                            }
                        }
                    });
                    txt_nbeUnreadMessage = (TextView) itemView.findViewById(R.id.id_txt_nbeUnreadMessage);
                    Holderid = TYPE_HEADER;
                    break;
                case TYPE_ITEM:
                    textView = (TextView) itemView.findViewById(R.id.rowText);
                    imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                    Holderid = TYPE_ITEM;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                // getPosition gives the holder's current adapter position, so the
                                // first menu entry reports 1, not 0.
                                mItemClickListener.onItemClick(v, getPosition());
                            }
                        }
                    });
                    break;
                case TYPE_CNX:
                    Holderid = TYPE_CNX;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                // The connection row occupies position 0, so onCnxClick receives
                                // that row's position at click time.
                                mItemClickListener.onCnxClick(v, getPosition());
                            }
                        }
                    });
                    break;
            }
        }
    }

    String mNavTitles[];
    String name;
    int profile;
    int mIcons[];


    /**
     * The titles and icons arrays are used in parallel; icons must be at least as long as titles,
     * or binding the last rows fails.
     */
    public PanelAdapter(String Titles[], int Icons[]) {
        mNavTitles = Titles;
        mIcons = Icons;
    }

    @Override
    public PanelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vhHeader = null;
        View view = null;

        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_header, parent, false);
                vhHeader = new ViewHolder(view, viewType);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_item, parent, false);
                vhHeader = new ViewHolder(view, viewType);
                break;
            case TYPE_CNX:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_cnx, parent, false);
                vhHeader = new ViewHolder(view, viewType);
                break;
        }

        return vhHeader;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // the header occupies position 0, so menu entries are shifted by one
        if (holder.Holderid == TYPE_ITEM) {
            // Example: with 4 titles, position 3 shows mNavTitles[2] and mIcons[2].
            holder.textView.setText(mNavTitles[position - 1]);
            holder.imageView.setImageResource(mIcons[position - 1]);
        }

        if (holder.Holderid == TYPE_HEADER) {
            // MyApps.dresseur must be set whenever the header is chosen, that is when "checkCnx"
            // is not 0.
            holder.Name.setText(MyApps.dresseur.getName().toUpperCase());
            MyApps.imageLoader.displayImage(MyApps.dresseur.getImgGenre(), holder.profile);
        }
        if (holder.Holderid == TYPE_CNX) {
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for position 0, so 4 titles give 5 rows.
        return mNavTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            // The preference is read at each call, so the first row switches type only after the
            // adapter is asked for types again, such as after a data change notice.
            if (MyApps.preferences.getInt("checkCnx", 0) == 0) {
                return TYPE_CNX;
            } else {
                return TYPE_HEADER;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
