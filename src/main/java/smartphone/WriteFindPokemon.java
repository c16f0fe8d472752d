/*
 * Lets a signed-in user report where and when a Pokémon was found, then posts that report to the
 * server. A tap on post checks the network, then CheckForm, then the stored login flag, and only
 * then calls AddAds. AddAds builds a Location from the spinner choice, the position returned by
 * the Position activity and the chosen date, wraps it in JSON and sends it through CommonTask.
 * onCreate rewrites the shared MyApps.pokemonList so that index 0 is a placeholder; spinner
 * positions therefore index straight into that list, and position 0 means nothing is chosen. If
 * the server answers with a nearby location, the user can open that one instead.
 */
package smartphone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import common.adapter.SpinnerPokemonAdapter;
import common.dal.Location;
import common.dal.Pokemon;
import common.myInterfaces.I_CommonTask;
import common.task.CommonTask;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteFindPokemon extends AppCompatActivity {

	// PHOTOS
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO1 	= 100;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO2 	= 200;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO3 	= 300;
    private int PICK_IMAGE_REQUEST_PHOTO1 						= 1;
    private int PICK_IMAGE_REQUEST_PHOTO2 						= 2;
    private int PICK_IMAGE_REQUEST_PHOTO3 						= 3;
    Bitmap bitmap;
    private int checkGallery;
    private int indexPhoto;
    String encodedString;
    String fileName1,fileName2,fileName3;
    String distantFileName1,distantFileName2,distantFileName3;
    private String pathPhoto1,pathPhoto2,pathPhoto3;
    RequestParams params 										= new RequestParams();
    /**
     * Passed to showDialog by the date row and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID 							= 0;
    private Spinner mySpinner;
    private TextView txt_post,txt_position,txt_date;
    private RelativeLayout rel_photo1,rel_photo2,rel_photo3,rel_result_photo1,rel_result_photo2,rel_result_photo3;
	private ProgressDialog prgDialog;
    /**
     * Set only by onActivityResult from the Position result; AddAds parses the latitude and
     * longitude strings as doubles.
     */
    private String addresseString,latString,longString;
    private EditText edit_title,edit_description,edit_pseudo,edit_email, edit_confirmEmail;
    private Toolbar toolbar;
	/**
	 * Request code for the Position activity, checked again in onActivityResult.
	 */
	private int POSITION_REQUEST 								= 4;
	/**
	 * Month is zero-based, as in Calendar. onCreate seeds these with today, and the date picker
	 * overwrites them.
	 */
	private int pYear,pMonth,pDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_ads);
		// GOOGLE analytics
		MyApps application 								 = (MyApps) getApplication();
		// Sends one screen-view hit each time the activity is created.
		Tracker mTracker            					 = application.getDefaultTracker();
		mTracker.setScreenName("WriteFindAds");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
		
		// Not cancelable, so it stays up while a post is running; every CommonTask outcome in
		// AddAds dismisses it.
		prgDialog								= new ProgressDialog(this);
		prgDialog.setCancelable(false);

		// TOOLBAR
		toolbar = (Toolbar) findViewById( R.id.toolbar);
		setSupportActionBar(toolbar);
				
		// The home arrow this enables is handled in onOptionsItemSelected, which closes the
		// screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.iFindPokemon));

		edit_title							    = (EditText)findViewById(R.id.id_edit_title);
		edit_description						= (EditText)findViewById(R.id.id_edit_description);
		edit_pseudo							    = (EditText)findViewById(R.id.id_edit_pseudo);
		edit_email								= (EditText)findViewById(R.id.id_edit_email);
		edit_confirmEmail						= (EditText)findViewById(R.id.id_edit_confirm_email);
		txt_date								= (TextView)findViewById(R.id.id_txt_date);
		txt_position							= (TextView)findViewById(R.id.id_edit_position);
		txt_post								= (TextView)findViewById(R.id.id_btn_post);
		mySpinner 							    = (Spinner)findViewById(R.id.id_spinner_category);


		// The checks run in order: network, then form, then the "checkCnx" preference, which must
		// equal 1. If CheckForm fails it shows its own error dialog, so no toast is added here.
		txt_post.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (Tools.IsNetworkConnected(getApplicationContext())) {
					if(CheckForm())
					{
                        if(MyApps.preferences.getInt("checkCnx", 0) == 1) {
                            AddAds();
                        }
                        else
                        {
                            Toast.makeText(WriteFindPokemon.this,"Vous devez être connecté pour pouvoir ajouter un Pokémon.",Toast.LENGTH_SHORT).show();

                        }
					}
				}
				else
					Toast.makeText(WriteFindPokemon.this, getString(R.string.checkNetworkConnexion),Toast.LENGTH_SHORT).show();

				
			}
		});
		
		// This placeholder has id 0 and the "choose" label. Every check of spinner position 0
		// relies on it being first.
		Pokemon initPokemon 							        = new Pokemon();
		initPokemon.setIdPokemon(0);
		initPokemon.setName(getString(R.string.choosePokemon));
		initPokemon.setImage(getString(R.string.choosecategoryMarker));
		ArrayList<Pokemon> initPokemonList            			= new ArrayList<>();
		initPokemonList.add(0,initPokemon);// ajout dans la liste du libellé Choisir la catégorie
		
		//JOINDRE LA LISTE VIDE PRECEDEMENT ET RECUPEREE
		initPokemonList.addAll(MyApps.pokemonList);
		// The placeholder an earlier onCreate prepended to the shared list is not kept twice.
		if (initPokemonList.size() > 1 && initPokemonList.get(1).getIdPokemon() == 0)
			initPokemonList.remove(1);
		// The merged list replaces the shared one, so the adapter and the lookup in AddAds read
		// the same indexes. For example, on a second visit the shared list already starts with a
		// placeholder: the new list starts placeholder, placeholder, and the removal above leaves
		// only one.
		MyApps.pokemonList                                      = initPokemonList;
		
		mySpinner.setAdapter(new SpinnerPokemonAdapter(this,R.layout.category_item,MyApps.pokemonList,WriteFindPokemon.this));	
		// Listener qui ferme l'onglet de saisie quand l'utilisateur choisit un Spinner et qu'il etait en saisi
		mySpinner.setOnTouchListener(new View.OnTouchListener() {
			
		    // Hides the soft keyboard before the dropdown opens. Returning false lets the spinner
		    // still handle the touch and open normally.
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		        InputMethodManager inputManager = (InputMethodManager)
		                  getSystemService(Context.INPUT_METHOD_SERVICE); 

		        View focused = getCurrentFocus();
		        if (focused != null)
		          inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 
		                                             InputMethodManager.HIDE_NOT_ALWAYS);
		    	
		    	
		    return false;
		    }
		});
        
		// A Pokémon must be chosen first. The spinner position goes out as CATEGORYID and
		// TYPEOBJECTID is fixed at 1; the chosen address comes back through onActivityResult.
		txt_position.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// SI IL N'A PAS CHOISI LA CATEGORY
				if(mySpinner.getSelectedItemPosition() == 0)
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							new ContextThemeWrapper(WriteFindPokemon.this, R.style.myDialog));

					alertDialogBuilder.setTitle(getString(R.string.error));
					alertDialogBuilder
							.setMessage(getString(R.string.dialogChooseCategory))
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog,
												final int id) {
											dialog.cancel();
										}
									}
							);

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else
				{
					if (Tools.IsNetworkConnected(getApplicationContext())) {
						Intent intentDetailProduct = new Intent(WriteFindPokemon.this,	Position.class);
						intentDetailProduct.putExtra("CATEGORYID", mySpinner.getSelectedItemPosition());
						intentDetailProduct.putExtra("TYPEOBJECTID", 1);
						startActivityForResult(intentDetailProduct,POSITION_REQUEST);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
					else
						Toast.makeText(WriteFindPokemon.this, getString(R.string.checkNetworkConnexion),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		RelativeLayout rel_selectionDate 						= (RelativeLayout)findViewById(R.id.id_rel_selectionDate);
		rel_selectionDate.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// This uses the deprecated managed dialogs; the framework gets the dialog from
				// onCreateDialog.
				showDialog(DATE_DIALOG_ID);				
			}
		});

		// Only the picker's start values come from today. txt_date stays empty until the user sets
		// a date, so CheckForm still asks for one.
		final Calendar cal 										= Calendar.getInstance();
		pYear 													= cal.get(Calendar.YEAR);
		pMonth 													= cal.get(Calendar.MONTH);
		pDay 													= cal.get(Calendar.DAY_OF_MONTH);
		
		
	}

	
	// met à jour la date sur l'affichage
	private void updateDisplay() {
		String pMonthString										= "";
				
		// Pads the month to two digits after the zero-based shift: pMonth 2 gives "03", pMonth 10
		// gives "11". The day is not padded, and a space follows the year. AddAds sends this exact
		// text as the creation date.
		if(pMonth+1 < 10)
			pMonthString =  "0"+(pMonth+1);
		else
			pMonthString = ""+(pMonth+1);
	
		txt_date.setText(
				new StringBuilder()
				// Month is 0 based so add 1
				.append(pDay).append("/")
				.append(pMonthString).append("/").append(pYear).append(" ")
		);

	}
	
	// the call back received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
				// Stores the picked values, with the month still zero-based, and then refreshes
				// the date text.
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					pYear = year;
					pMonth = monthOfYear;
					pDay = dayOfMonth;
					//appelle de la fonction d'affichage de la date
					updateDisplay();
				}
			};

			@Override
			@SuppressWarnings("deprecation")
			protected Dialog onCreateDialog(int id) {
				// Only DATE_DIALOG_ID builds a dialog; any other id returns null. The framework
				// calls this the first time an id is shown and reuses that dialog afterwards.
				switch (id) {
				case DATE_DIALOG_ID:
					return new DatePickerDialog(this,
							pDateSetListener,
							pYear, pMonth, pDay);
				}
				return null;
			}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

		// A cancelled Position screen leaves the previous address and coordinates as they were.
		if (requestCode == POSITION_REQUEST && resultCode == Activity.RESULT_OK ) {// RETOUR DES PROPOSITIONS
			addresseString	= data.getStringExtra("ADDRESSE");
			latString 		= data.getStringExtra("LATITUDE");
			longString 		= data.getStringExtra("LONGITUDE");


			// CheckForm tests whether this text is empty to decide if a position was chosen.
			txt_position.setText(addresseString);
		}
	}

	/**
	 * This method check if the form is correctly completed to be sent
	 * @return true if the form is valid
	 */
	private boolean CheckForm() {
		// Each failing test adds one line and sets the flag, so a single dialog lists every
		// missing field. For example, with no Pokémon and no date it shows two lines.
		int check 					= 0;
		boolean valid 				= false;
		String title 				= getString(R.string.error);
		final StringBuilder sb 		= new StringBuilder();
		
		if(mySpinner.getSelectedItemPosition() == 0)
		{
			sb.append(getString(R.string.dialogChooseCategory)).append("\n");
			check = 1;
		}
		
		if ( txt_position.getText().toString().trim().length() == 0) {
			sb.append(getString(R.string.dialogChoosePositionPokemon)).append("\n");
			check = 1;
		}		
		
		if ( txt_date.getText().toString().trim().length() == 0) {
			sb.append(getString(R.string.dialogeChooseDate)).append("\n");
			check = 1;
		}		
			
		// The form is valid only when none of the three tests set the flag.
		if( check == 1)
		{
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.myDialog));

			alertDialogBuilder.setTitle(title);
			alertDialogBuilder
					.setMessage(sb.toString())
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							}
					);

			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else
		{
			valid = true;
		}
		
		return valid;
	}	

	private void AddAds() {
		Location location						= new Location();
		// The description and address are Base64-encoded through Tools before they go into the
		// JSON.
		location.setDescription(Tools.Base64Encode(edit_description.getText().toString().trim()));
		location.setAddress(Tools.Base64Encode(addresseString.trim()));
		location.setIdType(1);
		// The Pokémon id is looked up at the spinner position in the shared list, the same list
		// the adapter was built from in onCreate.
		location.setIdPoint(MyApps.pokemonList.get(mySpinner.getSelectedItemPosition()).getIdPokemon());
        // latString and longString come from the Position result; CheckForm makes sure a position
        // text is present before this runs.
        location.setLatitude(Double.parseDouble(latString));
        location.setLongitude(Double.parseDouble(longString));
        // The report is tied to the trainer stored in MyApps.dresseur.
        location.setIdDresseur(MyApps.dresseur.getIdDresseur());
        location.setCreationDate(txt_date.getText().toString());
		JSONObject jsonObject					= new JSONObject();

		try {
			// The request sends two form fields: "action", and "data", which is this JSON object
			// as a string. LinkedHashMap keeps the fields in insertion order.
			jsonObject.put("cas",					"5");
			jsonObject.put("location", location.ToJson());

			Map<String, String> nameValuePairs   	= new LinkedHashMap<>();
			nameValuePairs.put("action",			"Location");
			nameValuePairs.put("data"	,			jsonObject.toString());




			// The callbacks run around the request: doPreExecute shows the progress dialog, and
			// the system-error, custom-error and result callbacks each dismiss it.
			CommonTask addTask						= new CommonTask(
					new I_CommonTask() {

						@Override
						public void doPreExecute() {
							MyLog.Write("writeFindPokemon", "doPreExecute Addlocation");
							prgDialog.setMessage("Création du pokemon");
							prgDialog.show();

						}

						@Override
						public void onSystemError(String msgError) {
							MyLog.Write("RecycleList : onSystemError", msgError);
							Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
							prgDialog.dismiss();

						}

						@Override
						public void onCustomError(int numError, String msgError, JSONObject json) {
							MyLog.Write("RecycleList : onCustomError", msgError);
                            prgDialog.dismiss();

                            try {
                                // The server is expected to return a "ProximityLocation" array;
                                // only its first entry is offered to the user. A null json, a
                                // missing array or a parse failure lands in the catch, which
                                // shows the server's message.
                                JSONObject proximityJson = json.getJSONArray("ProximityLocation").getJSONObject(0);
                                // This shadows the Location being posted. It is final so the "yes"
                                // handler can hand it on.
                                final Location location = new Location();
                                location.FromJson(proximityJson);

                                AlertDialog.Builder adb=new AlertDialog.Builder(WriteFindPokemon.this);
                                adb.setMessage("Un "+ location.getPokemon().getName() + " est déjà à proximité. Confirmer sa préscence ?");
                                adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {}});
                                adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The nearby location is passed through the shared
                                        // MyApps.detailLocation field, not the intent; the intent
                                        // carries only checkNatureAds set to 0. This form then
                                        // closes.
                                        MyApps.detailLocation = location;
                                        // PASSAGE A TOUTES LES INFOS DU PRODUIT DANS L'INTENT.
                                        Intent intentDetailAds = new Intent(WriteFindPokemon.this, DetailPokemon.class);
                                        Bundle b = new Bundle();
                                        b.putInt("checkNatureAds", 0);
                                        intentDetailAds.putExtras(b);

                                        startActivity(intentDetailAds);
                                        overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                                        finish();
                                    }});
                                adb.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                            }

						}

						@Override
						public void onResult(JSONObject result) {
							prgDialog.dismiss();
							// On success the form closes without any confirmation dialog.
							finish();
						}
					}
					, getString(R.string.url),
					nameValuePairs, this, "GetAds");

			// The request runs in CommonTask and its outcome arrives through the callbacks above.
			// If building the JSON throws, nothing is sent and no message is shown.
			addTask.execute();
		} catch (JSONException ignored) {
		}
	}
	/**
	 * This method show an information with share option available
	 */
	public void InformationDialog(){
		
			// Shows a full-height dialog with the success text. Share offers a plain-text
			// recommendation through the system chooser, and close dismisses the dialog and ends
			// the activity.
			final Dialog informationDialog 		= new Dialog(WriteFindPokemon.this,R.style.FullHeightDialog);
			informationDialog.setContentView(R.layout.information);
			
			TextView txt_information 			= (TextView)informationDialog.findViewById(R.id.id_txt_information);
			txt_information.setText(getString(R.string.successFindPost));

			TextView btn_share 					= (TextView)informationDialog.findViewById(R.id.id_btn_share);
			btn_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{ 
						Intent i = new Intent(Intent.ACTION_SEND); 
						i.setType("text/plain"); 
						i.putExtra(Intent.EXTRA_SUBJECT, "WIM"); 
						String sAux = getString(R.string.recommand); 
						sAux = sAux + getString(R.string.playstore);
						i.putExtra(Intent.EXTRA_TEXT, sAux); 
						// Any failure to start the chooser is ignored, and the dialog stays open.
						startActivity(Intent.createChooser(i, getString(R.string.shareWith))); 
					} 
					catch(Exception e){
						
					}	
				}
			});

			TextView btn_close 					= (TextView)informationDialog.findViewById(R.id.id_btn_close);
			btn_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					informationDialog.dismiss();
					finish();
				}
			});
			
		informationDialog.show();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		// Home closes the screen; every other item goes to the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every way out of this screen, including after posting and
		// from the home arrow, plays the slide-right animation.
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
