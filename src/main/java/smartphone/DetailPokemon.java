/*
 * Shows the report stored in MyApps.detailLocation, with its Pokemon as title and image, and lets
 * the user confirm or deny it. Both buttons go through SetConfirmation. It requires a stored login
 * flag and sends the trainer id, report id and status through ConfirmationMgr. On success it
 * writes the returned count into both the report and its label, while errors show as short toasts.
 */
package smartphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.bll.ConfirmationMgr;
import common.dal.Location;
import common.myInterfaces.I_ConfirmationTask;
import common.tools.MyLog;

import org.json.JSONObject;

/**
 * Detail of MyApps.detailLocation; a connected trainer confirms or denies it.
 */
public class DetailPokemon extends AppCompatActivity {

    /**
     * Kept as a field so the confirmation callback can update the count after onCreate has
     * returned.
     */
    private TextView txt_confirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_pokemon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This is the same object as MyApps.detailLocation, so the count update below is seen by
        // anything else holding it.
        final Location location = MyApps.detailLocation;
        setTitle(location.getPokemon().getName());
        MyApps.imageLoader.displayImage(location.getPokemon().getImage(), (ImageView) findViewById(R.id.id_img_pokemon));
        ((TextView) findViewById(R.id.id_txt_address)).setText(location.getAddress());
        ((TextView) findViewById(R.id.id_txt_description)).setText(location.getDescription());
        ((TextView) findViewById(R.id.id_txt_by)).setText("Par : " + location.getDresseur().getName());
        ((TextView) findViewById(R.id.id_txt_date)).setText(location.getCreationDate());
        ((TextView) findViewById(R.id.id_txt_distance)).setText(location.getDistance());
        txt_confirmation = (TextView) findViewById(R.id.id_txt_confirmation);
        // Shows the count as parsed, until a confirmation replaces it.
        txt_confirmation.setText(String.valueOf(location.getConfirmation()));

        findViewById(R.id.id_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetConfirmation(location, "1");
            }
        });
        findViewById(R.id.id_btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetConfirmation(location, "0");
            }
        });
    }

    // status "1" confirme, "0" dément
    private void SetConfirmation(final Location location, String status) {
        // Unless the checkCnx preference equals 1, the user gets a toast and no request is sent. A
        // missing preference counts as 0.
        if (MyApps.preferences.getInt("checkCnx", 0) != 1) {
            Toast.makeText(this, getString(R.string.connectToConfirm), Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the connected trainer's id, the report's id and the status, with this activity as
        // the last argument.
        ConfirmationMgr.SetConfirmation(new I_ConfirmationTask() {
            @Override
            public void onResult(int confirmationCount) {
                // Updates the model and the label together, so the shared report and the screen
                // show the same count.
                location.setConfirmation(confirmationCount);
                txt_confirmation.setText(String.valueOf(confirmationCount));
            }

            @Override
            public void onSystemError(String msgError) {
                Toast.makeText(DetailPokemon.this, msgError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCustomError(int numError, String msgError, JSONObject json) {
                Toast.makeText(DetailPokemon.this, msgError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doPreExecute() {
                // Only logs; nothing is shown to the user while the request runs.
                MyLog.Write("DetailPokemon", "doPreExecute SetConfirmation");
            }
        }, MyApps.dresseur.getIdDresseur(), location.getIdLocation(), status, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
