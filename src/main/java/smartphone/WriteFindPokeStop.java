/*
 * Lets a user submit a new PokéStop with a title, an optional description, a position picked in
 * the Position activity and a date from a date picker, then sends it to the server. onCreate finds
 * the views and wires the listeners. onActivityResult stores the address and coordinates returned
 * for POSITION_REQUEST. The date listener writes pYear, pMonth and pDay, and updateDisplay renders
 * them into txt_date. The post button checks the network, runs CheckForm and the checkCnx
 * preference, then calls AddAds, which builds a Location, wraps it in JSON and hands it to a
 * CommonTask whose callbacks drive the progress dialog and the outcome. A custom error that
 * carries a nearby location offers to open that existing stop instead.
 */
package smartphone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApps;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorretor.monradarpokemongo.R;
import com.loopj.android.http.RequestParams;

import common.dal.Location;
import common.myInterfaces.I_CommonTask;
import common.task.CommonTask;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields: views found in onCreate, position strings filled by
 * onActivityResult, and date parts shared by the picker callback, updateDisplay and
 * onCreateDialog.
 */
public class WriteFindPokeStop extends AppCompatActivity {

    // Toolbar
    private Toolbar toolbar;

    /**
     * CheckForm only tests edit_title for content, so the description is sent as typed, even when
     * empty.
     */
    private EditText edit_title, edit_description, edit_pseudo, edit_email, edit_confirmEmail;
    /**
     * txt_position and txt_date also act as form state: CheckForm treats blank text as the
     * position or date not yet chosen, and AddAds sends txt_date's text as the creation date.
     */
    private TextView txt_position,txt_date, txt_post;

    /**
     * Request code that onActivityResult matches to accept the address and coordinates returned by
     * Position.
     */
    private int POSITION_REQUEST = 4;
    private int PICK_IMAGE_REQUEST_PHOTO1 = 1;
    private int PICK_IMAGE_REQUEST_PHOTO2 = 2;
    private int PICK_IMAGE_REQUEST_PHOTO3 = 3;
    /**
     * Set only when Position returns RESULT_OK; AddAds trims the address and parses the two
     * coordinate strings with Double.parseDouble, which throws NumberFormatException for
     * non-numeric text.
     */
    private String addresseString, latString, longString;

    private Spinner mySpinner;

    // Progress Dialog Object
    private ProgressDialog prgDialog;

    // Params
    RequestParams params = new RequestParams();

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO1 = 100;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO2 = 200;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO3 = 300;

    /**
     * Id passed to showDialog and matched in onCreateDialog; the framework keeps the dialog built
     * for this id and reuses it on later showDialog calls.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * pMonth is zero-based, as Calendar and DatePicker give it, so January is 0; updateDisplay
     * adds one before showing it.
     */
    private int pYear;
    private int pMonth;
    private int pDay;

    private String pathPhoto1;
    private String pathPhoto2;
    private String pathPhoto3;

    String fileName1, fileName2, fileName3;
    String distantFileName1, distantFileName2, distantFileName3;

    Bitmap bitmap;
    String encodedString;

    private int checkGallery, indexPhoto;

    private RelativeLayout rel_photo1, rel_photo2, rel_photo3;
    private RelativeLayout rel_result_photo1, rel_result_photo2, rel_result_photo3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_ads);

        // Google Analytics
        MyApps application = (MyApps) getApplication();
        // Reports a screen view named WriteFindPokeStop each time the activity is created.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("WriteFindPokeStop");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Instantiate Progress Dialog object
        prgDialog = new ProgressDialog(this);
        // Set Cancelable as False
        prgDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow's click arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.iFindPokeStop));

        TextView txtView = (TextView) findViewById(R.id.textView);
        txtView.setText(getString(R.string.findPokeStop));

        edit_title = (EditText) findViewById(R.id.id_edit_title);
        // The title field is forced visible and the category spinner hidden below, so this screen
        // asks for a title but no category.
        edit_title.setVisibility(View.VISIBLE);
        edit_description = (EditText) findViewById(R.id.id_edit_description);

        edit_pseudo = (EditText) findViewById(R.id.id_edit_pseudo);
        edit_email = (EditText) findViewById(R.id.id_edit_email);
        edit_confirmEmail = (EditText) findViewById(R.id.id_edit_confirm_email);

        txt_date = (TextView) findViewById(R.id.id_txt_date);
        txt_position = (TextView) findViewById(R.id.id_edit_position);
        txt_post = (TextView) findViewById(R.id.id_btn_post);

        mySpinner = (Spinner) findViewById(R.id.id_spinner_category);
        mySpinner.setVisibility(View.GONE);

        txt_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Checks run in order: network, then form, then the checkCnx preference; CheckForm
                // shows its own error dialog, so a failed form gets no toast here.
                if (Tools.IsNetworkConnected(getApplicationContext())) {
                    if (CheckForm()) {
                        // checkCnx defaults to 0 when absent, so a missing preference counts as
                        // not connected and nothing is sent.
                        if (MyApps.preferences.getInt("checkCnx", 0) == 1) {
                            AddAds();
                        } else {
                            Toast.makeText(WriteFindPokeStop.this,
                                    "Vous devez être connecté pour pouvoir ajouter un PokéStop.",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }
                } else {
                    Toast.makeText(WriteFindPokeStop.this, getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        txt_position.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Tools.IsNetworkConnected(getApplicationContext())) {
                    Intent intentDetailProduct = new Intent(WriteFindPokeStop.this, Position.class);

                    // Passes 2, the same value AddAds later sets as the Location's idType.
                    intentDetailProduct.putExtra("TYPEOBJECTID",2);

                    // The result comes back through onActivityResult with POSITION_REQUEST; the
                    // slide-left animation plays on the way in.
                    startActivityForResult(intentDetailProduct, POSITION_REQUEST);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Toast.makeText(WriteFindPokeStop.this, getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });



        RelativeLayout rel_selectionDate = (RelativeLayout) findViewById(R.id.id_rel_selectionDate);
        rel_selectionDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leads to onCreateDialog, which builds the picker from the current pYear, pMonth
                // and pDay.
                showDialog(DATE_DIALOG_ID);
            }
        });

        // Seeds the picker with today's date; txt_date is not written here, only by updateDisplay
        // once the user confirms a date.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);


    }



    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Runs when the user confirms in the picker; it stores the chosen parts and refreshes
        // txt_date.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pYear = year;
            pMonth = monthOfYear;
            pDay = dayOfMonth;
            updateDisplay();
        }
    };

    // Update date on the screen
    private void updateDisplay() {
        String pMonthString;
        // Pads the one-based month to two digits: pMonth 2 gives "03", while pMonth 10 gives "11"
        // unchanged.
        if (pMonth + 1 < 10) {
            pMonthString = "0" + (pMonth + 1);
        } else {
            pMonthString = "" + (pMonth + 1);
        }

        // Format is day/month/year plus a trailing space, with an unpadded day: pDay 5 and pMonth
        // 2 give "5/03/" then the year; AddAds sends this exact text.
        txt_date.setText(new StringBuilder().append(pDay).append("/").append(pMonthString).append("/").append(pYear)
                .append(" "));
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // Since the dialog is kept after its first creation, reopening it shows the date
                // it last held, which matches the fields because only this dialog changes them.
                return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

        }
        // Any other id yields no dialog.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves any earlier address and coordinates as they were.
        if (requestCode == POSITION_REQUEST && resultCode == RESULT_OK) {
            addresseString = data.getStringExtra("ADDRESSE");
            latString = data.getStringExtra("LATITUDE");
            longString = data.getStringExtra("LONGITUDE");
            txt_position.setText(addresseString);
        }

    }

    // Check Form
    private boolean CheckForm() {
        // Collects one message per missing field so the user sees every problem at once; check
        // becomes 1 when at least one is found.
        boolean valid = false;
        StringBuilder sb = new StringBuilder();
        String title = getString(R.string.error);
        int check = 0;

        // Trimming makes whitespace-only input count as empty, here and for the position and date
        // texts.
        if (edit_title.getText().toString().trim().length() == 0) {
            sb.append(getString(R.string.dialogChooseTitle)).append("\n");
            check = 1;
        }

        if (txt_position.getText().toString().trim().length() == 0) {
            sb.append(getString(R.string.dialogChoosePositionPokeStop)).append("\n");
            check = 1;
        }

        if (txt_date.getText().toString().trim().length() == 0) {
            sb.append(getString(R.string.dialogeChooseDate)).append("\n");
            check = 1;
        }

        // Any failure shows a non-cancelable dialog listing the collected messages, and valid
        // stays false.
        if (check == 1) {
            // Affiche une boite de dialogue AlertDialog qui contient un
            // message d'erreur
            // et un bouton ok
            // Initialisation d'une boite de dialogue
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.myDialog));
            // Titre de la boite de dialogue
            alertDialogBuilder.setTitle(title);

            // Message qui s'affiche dans la boite de dialogue
            alertDialogBuilder.setMessage(sb.toString()).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A la selection d'un bouton on quitte
                            // simplement la boite de dialogue
                            dialog.cancel();
                        }
                    });
            // Finalisons la creation de la boite de dialogue
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Affichons notre boite de dialogue
            alertDialog.show();
        } else {
            valid = true;
        }
        return valid;

    }

    /**
     * Title, description and address pass through Tools.Base64Encode before being set; idType 2
     * and idPoint 0 are fixed for this screen.
     */
    private void AddAds() {
        Location location = new Location();
        location.setTitle(Tools.Base64Encode(edit_title.getText().toString().trim()));
        location.setDescription(Tools.Base64Encode(edit_description.getText().toString().trim()));
        location.setAddress(Tools.Base64Encode(addresseString.trim()));
        location.setIdType(2);
        location.setIdPoint(0);
        location.setLatitude(Double.parseDouble(latString));

        location.setLongitude(Double.parseDouble(longString));



        // Takes the trainer id from the static MyApps.dresseur.
        location.setIdDresseur(MyApps.dresseur.getIdDresseur());
        location.setCreationDate(txt_date.getText().toString());

        // The request carries two form fields, action "Location" and data holding JSON with cas
        // "6" and the location's own JSON; LinkedHashMap keeps action before data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cas","6");
            jsonObject.put("location", location.ToJson());

            Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
            nameValuePairs.put("action", "Location");
            nameValuePairs.put("data", jsonObject.toString());
            // doPreExecute shows the non-cancelable progress dialog, and each of onSystemError,
            // onCustomError and onResult dismisses it.
            CommonTask addTask = new CommonTask(new I_CommonTask() {

                @Override
                public void doPreExecute() {
                    MyLog.Write("writeFindPokemon", "doPreExecute Addlocation");
                    prgDialog.setMessage("Création du PokeStop");
                    prgDialog.show();

                }

                @Override
                public void onSystemError(String msgError) {
                    MyLog.Write("RecycleList : onSystemError", msgError);
                    // Shows the raw error message and keeps the form open so the user can retry.
                    Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                    prgDialog.dismiss();
                }

                @Override
                public void onCustomError(int numError, String msgError, JSONObject json) {
                    MyLog.Write("RecycleList : onCustomError", msgError);
                    prgDialog.dismiss();
                    try {
                        // Reads the first entry of the ProximityLocation array as the nearby stop;
                        // if json is null or the array is missing or empty, the catch falls back
                        // to a toast with msgError.
                        JSONObject proximityJson = json.getJSONArray("ProximityLocation").getJSONObject(0);
                        final Location location = new Location();
                        location.FromJson(proximityJson);
                        AlertDialog.Builder adb = new AlertDialog.Builder(
                                WriteFindPokeStop.this);
                        adb.setMessage("Un PokéStop est déjà à proximité. Confirmer sa préscence ?");
                        // No only closes the dialog, leaving the form open for editing.
                        adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the existing location to DetailPokemon through the static
                                // MyApps.detailLocation, then finishes so Back does not return to
                                // this form.
                                MyApps.detailLocation = location;
                                Intent intentDetailAds = new Intent(WriteFindPokeStop.this,
                                        DetailPokemon.class);

                                Bundle bundle = new Bundle();
                                bundle.putInt("checkNatureAds", 0);
                                intentDetailAds.putExtras(bundle);

                                startActivity(intentDetailAds);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                finish();
                            }
                        });

                        adb.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onResult(JSONObject json) {
                    // Success dismisses the progress dialog and closes the screen straight away.
                    prgDialog.dismiss();

                    finish();

                }
            }, getString(R.string.url), nameValuePairs, this, "GetAds");
            // Any JSONException while building the payload is caught below, and then no request is
            // sent and no message is shown.
            addTask.execute();
        } catch (JSONException e) {

        }

    }

    /**
     * Shows a full-height dialog with a success text, a share button and a close button; closing
     * also finishes the activity.
     */
    public void InformationDialog(){
        final Dialog informationDialog = new Dialog(this, R.style.FullHeightDialog);
        informationDialog.setContentView(R.layout.information);
        TextView txt_information = (TextView) informationDialog.findViewById(R.id.id_txt_information);
        txt_information.setText(getString(R.string.successFindPost));

        TextView btn_share = (TextView) informationDialog.findViewById(R.id.id_btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Shares a plain-text message, built from the recommend and store strings,
                    // through the system chooser; any exception is ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "WIM");
                    String sAux = getString(R.string.recommand);
                    sAux = sAux + getString(R.string.playstore);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.shareWith)));
                } catch (Exception e) {
                }
            }
        });

        TextView btn_close = (TextView) informationDialog.findViewById(R.id.id_btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                informationDialog.dismiss();
                finish();

            }
        });
        informationDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Home/Up button closes this screen
        switch (item.getItemId()) {
            // The Up arrow closes the screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Up, success, the close button and the proximity redirect all call finish, so each plays
        // the slide-right exit animation after super.finish.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
