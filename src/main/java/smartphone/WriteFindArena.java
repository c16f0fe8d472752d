/*
 * An Android screen where a signed-in user reports an arena by entering a title and description,
 * picking a position in the Position activity and choosing a date in a date picker. The post
 * button checks network, form contents and a stored login flag, in that order, before AddAds runs.
 * AddAds Base64-encodes the text fields into a Location, wraps it in a JSON request and sends it
 * through CommonTask. On success the screen closes. On a custom error that carries a nearby
 * location, the user is offered that location's detail screen instead. The coordinates used by
 * AddAds exist only after Position has returned a result through onActivityResult.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteFindArena extends AppCompatActivity {
	private Toolbar toolbar; 
	private ProgressDialog prgDialog;
	private EditText edit_description, edit_title;
	private EditText edit_pseudo, edit_email, edit_confirmEmail;
	private TextView txt_position, txt_date,txt_post;
	private String addresseString,latString,longString;
	private RelativeLayout rel_result_photo1, rel_result_photo2,rel_result_photo3;
	private RelativeLayout rel_photo1, rel_photo2,rel_photo3;
	private int indexPhoto;
	private Spinner mySpinner;
	private int checkGallery; //0=galerie  1=camera
	
	/**
	 * Request code for the Position activity; onActivityResult only reacts to this value, so it
	 * must stay distinct from the other request codes declared here.
	 */
	private int POSITION_REQUEST=4;
	private int PICK_IMAGE_REQUEST_PHOTO1 = 1;
	private int PICK_IMAGE_REQUEST_PHOTO2 = 2;
	private int PICK_IMAGE_REQUEST_PHOTO3 = 3;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO1 = 100;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO2 = 200;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_PHOTO3 = 300;
	private String pathPhoto1;
	private String pathPhoto2;
	private String pathPhoto3;
	Bitmap bitmap;
	String fileName1,fileName2,fileName3;
	String distantFileName1,distantFileName2,distantFileName3;
	/**
	 * Current date-picker state, with pMonth zero-based as in Calendar; seeded with today's date
	 * at the end of onCreate and overwritten by pDateSetListener.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	String encodedString;
	RequestParams params = new RequestParams();
	
	//****Init fonction*****/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_ads);
	    // Obtain the shared Tracker instance.
	    MyApps application = (MyApps) getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    mTracker.setScreenName("WriteFindArena");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The progress dialog cannot be cancelled by the user; only the CommonTask callbacks in
		// AddAds dismiss it.
		prgDialog = new ProgressDialog(this);
		// Set Cancelable as False
		prgDialog.setCancelable(false);
		//Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.iFindArena));
		TextView txtView=(TextView) findViewById(R.id.textView);
		txtView.setText(getString(R.string.findArena));
		edit_title=(EditText) findViewById(R.id.id_edit_title);
		// The write_ads layout is set up here with the title field shown and the category spinner
		// hidden, so this form asks only for title, description, position and date.
		edit_title.setVisibility(View.VISIBLE);
		edit_description=(EditText) findViewById(R.id.id_edit_description);
		edit_pseudo=(EditText) findViewById(R.id.id_edit_pseudo);
		edit_email=(EditText) findViewById(R.id.id_edit_email);
		edit_confirmEmail=(EditText)findViewById(R.id.id_edit_confirm_email);
		txt_date=(TextView) findViewById(R.id.id_txt_date);
		txt_position=(TextView) findViewById(R.id.id_edit_position);
		txt_post=(TextView) findViewById(R.id.id_btn_post);
		mySpinner = (Spinner)findViewById(R.id.id_spinner_category);
		mySpinner.setVisibility(View.GONE);
		txt_post.setOnClickListener(new View.OnClickListener()
        {
			  public void onClick(View view){
				  // Checks run in order: network, then form contents, then the checkCnx preference
				  // equal to 1; AddAds runs only when all three pass, and CheckForm shows its own
				  // error dialog when it fails.
				  if(Tools.IsNetworkConnected(getApplicationContext())){
					 if(CheckForm()){
							if(MyApps.preferences.getInt("checkCnx", 0)==1){
								AddAds();	
							}
							else{
								Toast.makeText(WriteFindArena.this, "Vous devez être connecté pour pouvoir ajouter une arène.", Toast.LENGTH_SHORT).show();
							}
					 	}
				  }
				  else{
					  Toast.makeText(WriteFindArena.this, getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT).show();
				  }	  
			  	}
        });
		
		txt_position.setOnClickListener(new View.OnClickListener()
        {// Start new list activity
			  public void onClick(View view){
				  if(Tools.IsNetworkConnected(getApplicationContext())){
					    Intent intentDetailProduct = new Intent(WriteFindArena.this, Position.class);
					    intentDetailProduct.putExtra("TYPEOBJECTID", 3); //On signale tjs une arene
						// The chosen address and coordinates come back in onActivityResult under
						// POSITION_REQUEST.
						startActivityForResult(intentDetailProduct,POSITION_REQUEST);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
				  }
				  else{
					  Toast.makeText(WriteFindArena.this, getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT).show();
				  }	  		
			  	}
        });
		
		RelativeLayout rel_selectionDate=(RelativeLayout) findViewById(R.id.id_rel_selectionDate);
		rel_selectionDate.setOnClickListener(new View.OnClickListener()
        { 
				public void onClick(View view)
					{
						// With the managed-dialog API, onCreateDialog builds the picker on the
						// first call and the Activity reuses that dialog afterwards, so its
						// starting date is the date held when it was first created.
						showDialog(DATE_DIALOG_ID);
					}
      	});


		// These values only seed the picker; txt_date stays as the layout set it until the user
		// confirms a date, which CheckForm relies on.
		Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay=cal.get(Calendar.DAY_OF_MONTH);

	}
	
	
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {

	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	            	// The picked values are kept so that a rebuilt picker starts from the user's
	            	// last choice.
	            	pYear = year;
	                pMonth = monthOfYear;
	                pDay = dayOfMonth;
	                updateDisplay();
	            }
	        };
	
	/**
	 * Formats the date as day/month/year with the month made one-based and zero-padded but the day
	 * left unpadded, plus a trailing space; for example pDay=5 and pMonth=2 give "5/03/" followed
	 * by the year and a space. AddAds sends this exact text as the creation date.
	 */
	private void updateDisplay() {
		String pMonthString="";
		if(pMonth+1<10)
			pMonthString="0"+(pMonth+1);
		else
			pMonthString=""+(pMonth+1);
	    txt_date.setText(
	            new StringBuilder()
	                    // Month is 0 based so add 1
	                    .append(pDay).append("/")
	                    .append(pMonthString).append("/")
	                    .append(pYear).append(" "));
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
       Dialog dialog;
        
        // Any id other than DATE_DIALOG_ID yields null, so no dialog is shown for it.
        switch(id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                        pDateSetListener,
                        pYear, pMonth, pDay);
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		  // Only an OK result from Position updates the fields; a cancelled pick leaves the
		  // previous address and coordinates in place.
		  if (requestCode == POSITION_REQUEST) {
		     if(resultCode == RESULT_OK){    
		         // The coordinates are kept as strings and only parsed to doubles in AddAds.
		         addresseString=data.getStringExtra("ADDRESSE");
		         latString=data.getStringExtra("LATITUDE");
		         longString=data.getStringExtra("LONGITUDE");
		         txt_position.setText(addresseString);
		     }
		  }
		  
	}
	
	
	/**
	 * Gathers every missing field into one message, one line per field, shows it in a single
	 * non-cancelable alert and returns false; whitespace-only text counts as empty because each
	 * value is trimmed. The position is judged by the label text that onActivityResult sets.
	 */
	private boolean CheckForm(){
		boolean check=true;
		// Used as a flag: it becomes 1 as soon as any field is empty.
		int checkResult=0;
		StringBuilder sMessage=new StringBuilder();
		String title=getString(R.string.error);
		if(edit_title.getText().toString().trim().length()==0){
			sMessage.append(getString(R.string.dialogChooseTitle)).append("\n");
			checkResult=1;
		}
		if(txt_position.getText().toString().trim().length()==0){
			sMessage.append(getString(R.string.dialogChoosePositionArena)).append("\n");
			checkResult=1;
		}
		if(txt_date.getText().toString().trim().length()==0){
			sMessage.append(getString(R.string.dialogeChooseDate)).append("\n");
			checkResult=1;
		}
		if(checkResult==1){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( new ContextThemeWrapper(this,R.style.myDialog));
			 alertDialogBuilder.setTitle(title);
 
				// set dialog message
				alertDialogBuilder
					.setMessage(sMessage.toString())
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					  });
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
				check=false;
		}
			
		return check;
	}
	
	
	
	/**********************************************/
	/******** Add Ads  *********/
	/**********************************************/
	
	private void AddAds(){
		// Builds the Location to send: title, description and address are Base64-encoded through
		// Tools, the id type is the same 3 that is passed to Position, the point id is 0, and the
		// owner id comes from MyApps.dresseur.
		Location location=new Location();
		location.setTitle(Tools.Base64Encode(edit_title.getText().toString().trim()));
		location.setDescription(Tools.Base64Encode(edit_description.getText().toString().trim()));
		location.setAddress(Tools.Base64Encode(addresseString.trim()));	
		location.setIdType(3);
		location.setIdPoint(0);
		location.setLatitude(Double.parseDouble(latString));
		location.setLongitude(Double.parseDouble(longString));
		location.setIdDresseur(MyApps.dresseur.getIdDresseur());
		location.setCreationDate(txt_date.getText().toString());
		

		 JSONObject jsonObject = new JSONObject();
	     try {
	    	   // The request nests the location JSON under "location" beside "cas"; the whole
	    	   // object is then sent as the "data" parameter after "action", in that order,
	    	   // because a LinkedHashMap keeps insertion order.
	    	   jsonObject.put("cas", "6");
	    	   jsonObject.put("location", location.ToJson());
	    	   	    	   	    	   
	    	   Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
	    	   nameValuePairs.put("action", "Location");
	    	   nameValuePairs.put("data", jsonObject.toString());		    	   	
	    	  			
					// doPreExecute shows the progress dialog, and each of the three outcome
					// callbacks dismisses it.
					CommonTask addTask=new CommonTask(new I_CommonTask(){
								@Override
								public void doPreExecute() {
									MyLog.Write("writeFindPokemon","doPreExecute Addlocation");
									prgDialog.setMessage("Création de l'arène.");
									prgDialog.show();
								}
		
								@Override
								public void onSystemError(String msgError) {
									  MyLog.Write("RecycleList : onSystemError",msgError);
									  Toast.makeText(getApplicationContext(), msgError,Toast.LENGTH_SHORT).show();
									  prgDialog.dismiss();
								}
		
								@Override
								public void onCustomError(int numError,String msgError,JSONObject json) {
									MyLog.Write("RecycleList : onCustomError",msgError);
									prgDialog.dismiss();
									try {
										JSONArray jaProximity=json.getJSONArray("ProximityLocation");
										JSONObject c=jaProximity.getJSONObject(0);
										// Declared final so the positive-button listener can
										// capture it; it hides the outer location of AddAds.
										final Location location=new Location();
										location.FromJson(c);
										
										AlertDialog.Builder adb = new AlertDialog.Builder(WriteFindArena.this);
										adb.setMessage("Une arène est déjà à proximité. Confirmer sa préscence ?");
										adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
										    public void onClick(DialogInterface dialog, int which) {
										        // do nothing
										    }
										}); 
										adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	
										    public void onClick(DialogInterface dialog, int which) {
										    	// The nearby location is handed over through the
										    	// shared static MyApps.detailLocation, and the
										    	// intent carries only checkNatureAds=0. Finishing
										    	// afterwards removes this form from the back stack.
										    	MyApps.detailLocation=location;
										    	Intent intentDetailAds = new Intent(WriteFindArena.this, DetailPokemon.class);
												Bundle b = new Bundle();
												b.putInt("checkNatureAds", 0);
												intentDetailAds.putExtras(b);
												startActivity(intentDetailAds);
												overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
												finish();

										    }
										});
										adb.show();
									}catch (Exception e1) {
										e1.printStackTrace();
										Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
									}	
		
								}
		
								@Override
								public void onResult(JSONObject json) {
									// On success the form simply closes without any message.
									prgDialog.dismiss();	
									finish();
	
								}
			
							}, getString(R.string.url),nameValuePairs,WriteFindArena.this,"GetAds");
							// Runs the request as a task; the callbacks above fire as it
							// progresses.
							addTask.execute();

			}catch (JSONException e) {}
	}
	
	
	/**
	 * Shows a full-height dialog with the success text. Share opens a chooser for a plain-text
	 * message built from the recommendation and store strings, and Close dismisses the dialog and
	 * finishes the activity.
	 */
	public void InformationDialog()
	{
		final Dialog informationDialog=new Dialog(WriteFindArena.this, R.style.FullHeightDialog);
		informationDialog.setContentView(R.layout.information);	
		
		TextView txt_information=(TextView) informationDialog.findViewById(R.id.id_txt_information);
		txt_information.setText(getString(R.string.successFindPost));
		
		TextView btn_share=(TextView) informationDialog.findViewById(R.id.id_btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 try {
				        Intent i = new Intent(android.content.Intent.ACTION_SEND);
				        i.setType("text/plain");
				        i.putExtra(Intent.EXTRA_SUBJECT, "WIM");
				        String sAux = getString(R.string.recommand);
				        sAux = sAux + getString(R.string.playstore);
				        i.putExtra(Intent.EXTRA_TEXT, sAux);
				        startActivity(Intent.createChooser(i, getString(R.string.shareWith)));
				    } catch(Exception e) { 
				    }
				
			}
		});
		
		TextView btn_close=(TextView) informationDialog.findViewById(R.id.id_btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				informationDialog.dismiss();
				finish();
			}
		});
		
		informationDialog.show();	
	}
	
	/**
	 * back ToolBar ****
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes through the overridden finish, so the up arrow uses the same slide-out
			// animation.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Every exit from this screen, whether by the up arrow, success, opening the detail screen or
	 * closing the information dialog, passes through here and gets the right-slide transition.
	 */
	public void finish() {
	    super.finish();
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
