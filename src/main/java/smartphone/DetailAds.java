/*
 * Displays the ad held in MyApps.detailAds: its title as the screen title, and its image,
 * description, address and date in the layout, with an up button that closes the screen.
 */
package smartphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.dal.Ads;

/**
 * Detail of the lost-and-found ad MyApps.detailAds.
 */
public class DetailAds extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_ads);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // MyApps.detailAds must be set before this screen starts and is read only once, here.
        Ads ads = MyApps.detailAds;
        setTitle(ads.getTitle());
        MyApps.imageLoader.displayImage(ads.getImage(), (ImageView) findViewById(R.id.id_img_ads));
        ((TextView) findViewById(R.id.id_txt_description)).setText(ads.getDescription());
        ((TextView) findViewById(R.id.id_txt_address)).setText(ads.getAddress());
        ((TextView) findViewById(R.id.id_txt_date)).setText(ads.getCreationDate());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, returning to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
