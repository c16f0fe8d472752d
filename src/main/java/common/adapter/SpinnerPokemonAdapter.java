/*
 * Feeds a Spinner from a list of Pokemon, showing each one's name and image in a row inflated from
 * the given layout. The drop-down list uses the same row.
 */
package common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.dal.Pokemon;

import java.util.ArrayList;

/**
 * Spinner rows of the layout given: the Pokémon's name and image.
 */
public class SpinnerPokemonAdapter extends ArrayAdapter<Pokemon> {
    private final Activity activity;
    private final int layout;

    public SpinnerPokemonAdapter(Context context, int layout, ArrayList<Pokemon> pokemonList, Activity activity) {
        super(context, layout, pokemonList);
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The layout must contain id_txt_category and
        // id_img_category, which are filled again on every call.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
        Pokemon pokemon = getItem(position);
        ((TextView) row.findViewById(R.id.id_txt_category)).setText(pokemon.getName());
        MyApps.imageLoader.displayImage(pokemon.getImage(), (ImageView) row.findViewById(R.id.id_img_category));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built exactly like the selected view.
        return getView(position, convertView, parent);
    }
}
