/*
 * Shows the signed-in trainer's profile inside MainActivity. onCreateView first fills the labels
 * from the shared MyApps.dresseur, then GetProfil asks the server for fresh data. On a reply it
 * replaces that shared object, saves it and refills the same labels. The view fields are bound
 * before GetProfil runs, because the reply callback writes to them. A log-out link clears the
 * stored credentials and the checkCnx flag, installs an empty Dresseur, stops the activity's
 * service and switches to PokemonFindList.
 */
package smartphone;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApps;

import com.dlazaro66.wheelindicatorview.WheelIndicatorItem;
import com.dlazaro66.wheelindicatorview.WheelIndicatorView;
import com.dorretor.monradarpokemongo.R;

import common.dal.Dresseur;
import common.myInterfaces.I_CommonTask;
import common.task.CommonTask;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profil extends Fragment
{
    /**
     * Argument key written by newInstance and read back in onAttach; both sides must use this same
     * key.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    WheelIndicatorView wheelIndicatorView;
    TextView txt_pseudo, txt_date, txt_points, txt_nbePokemon, txt_nbePokeStop, txt_nbeArenes, txt_nbeMore, txt_nbeLess;
    ImageView img_avatar;
     /**
      * The fragment should be built here so the section number is in its arguments: onAttach calls
      * getArguments().getInt, and a fragment without arguments gets null from getArguments there.
      */
     public static Profil newInstance(int sectionNumber)
    {
        Profil fragment = new Profil();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The host must be a MainActivity or the cast throws ClassCastException; it is told which
     * section number this fragment was created for.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates without attaching to the container, then reports -1 to the activity, which
        // replaces the section number sent from onAttach.
        View rootView = inflater.inflate(R.layout.profile, container, false);
        ((MainActivity) getActivity()).onSectionAttached(-1);

        wheelIndicatorView = (WheelIndicatorView) rootView.findViewById(R.id.wheel_indicator_view);

        // One indicator item with weight 1.8 in the primary colour, drawn on a wheel filled to 100
        // percent, then animated.
        wheelIndicatorView.setFilledPercent(100);
        WheelIndicatorItem indicatorItem = new WheelIndicatorItem(1.8f,getResources().getColor(R.color.primaryColor));
        wheelIndicatorView.addWheelIndicatorItem(indicatorItem);
        wheelIndicatorView.startItemsAnimation();

        img_avatar = (ImageView) rootView.findViewById(R.id.id_img_avatar);
        txt_pseudo = (TextView) rootView.findViewById(R.id.id_txt_pseudo);
        txt_date = (TextView) rootView.findViewById(R.id.id_txt_date);
        txt_points = (TextView) rootView.findViewById(R.id.id_txt_nbePoints);
        txt_nbePokemon = (TextView) rootView.findViewById(R.id.id_txt_nbePokemon);
        txt_nbePokeStop = (TextView) rootView.findViewById(R.id.id_txt_nbePokeStop);
        txt_nbeArenes = (TextView) rootView.findViewById(R.id.id_txt_nbeArenes);
        txt_nbeMore = (TextView) rootView.findViewById(R.id.id_txt_nbeMore);
        txt_nbeLess = (TextView) rootView.findViewById(R.id.id_txt_nbeLess);

        // Shows the cached trainer at once so the screen is filled before the server answers. The
        // numbers are joined with "" so setText gets a string, since setText(int) would read the
        // int as a resource id.
        MyApps.imageLoader.displayImage(MyApps.dresseur.getImgGenre(), img_avatar);
        txt_pseudo.setText(MyApps.dresseur.getName().toUpperCase());
        txt_date. setText(MyApps.dresseur.getCreationDate());
        txt_points.setText(MyApps.dresseur.getPoints()+"");
        txt_nbePokemon.setText(MyApps.dresseur.getNbPokemon()+"");
        txt_nbePokeStop.setText(MyApps.dresseur.getNbPokeStop()+"");
        txt_nbeArenes.setText(MyApps.dresseur.getNbArene()+"");
        txt_nbeMore.setText(MyApps.dresseur.getNbMore()+"");
        txt_nbeLess.setText(MyApps.dresseur.getNbLess()+"");

        TextView txt_dcnx = (TextView) rootView.findViewById(R.id.id_txt_deconnecion);
        // Log-out handler: the checkCnx flag is set to 0 before anything else, which makes a
        // profile reply arriving later return without logging the trainer back in.
        txt_dcnx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // commit writes synchronously, and the same flag is mirrored as "0" in the file
                // named by the encoded "checkCnx".
                MyApps.prefsEditor.putString("pseudo", "");
                MyApps.prefsEditor.putString("password", "");
                MyApps.prefsEditor.putInt("checkCnx", 0);
                MyApps.prefsEditor.commit();
                Tools.WriteStringAsFile(getActivity(), "0", Tools.Base64Encode("checkCnx"));

                // The shared trainer is replaced by an empty one; the activity is checked because
                // the click can come when the fragment is no longer attached.
                Dresseur dresseur=new Dresseur();
                MyApps.dresseur=dresseur;
                Fragment mContent = new PokemonFindList();
                if (getActivity() != null && getActivity() instanceof MainActivity)
                {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.StopService();
                    mainActivity.SwitchContent(mContent);
                }
            }});

        // Called last, after every label field is bound, since the reply handler updates those
        // fields.
        GetProfil();

        return rootView;
    }
    /**
     * Sends action "Profil" with data set to the JSON text {"cas":"1","dresseurID":<id>}; the
     * LinkedHashMap keeps the parameters in that order. If a put throws JSONException, the empty
     * catch means no request is sent.
     */
    private void GetProfil()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("cas", "1");
            jsonObject.put("dresseurID", MyApps.dresseur.getIdDresseur());

            Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
            nameValuePairs.put("action", "Profil");
            nameValuePairs.put("data", jsonObject.toString());

            CommonTask profilTask = new CommonTask(new I_CommonTask() {
                @Override
                public void doPreExecute() {
                    MyLog.Write("RecycleList", "doPreExecute GetAdsList");
                }

                @Override
                public void onSystemError(String msgError) {
                    MyLog.Write("RecycleList : onSystemError", msgError);
                    Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCustomError(int numError, String msgError, JSONObject json)
                {
                    MyLog.Write("RecycleList : onCustomError", msgError);
                    Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResult(JSONObject json)
                {
                    // an answer that comes after the log out does not log the trainer in again
                    if (MyApps.preferences.getInt("checkCnx", 0) != 1) return;
                    // Builds the new trainer separately; a missing "Dresseur" array or an empty
                    // one throws JSONException before MyApps.dresseur is replaced, so the cached
                    // trainer and the labels stay as they were.
                    Dresseur dresseur=new Dresseur();
                    try
                    {
                        JSONObject jDresseur=json.getJSONArray("Dresseur").getJSONObject(0);
                        dresseur.FromJson(jDresseur);
                        MyApps.dresseur=dresseur;

                        // The flag is written as 1 again to both preferences and file, and the raw
                        // trainer JSON is saved to the file named by the encoded "dresseur".
                        MyApps.prefsEditor.putInt("checkCnx", 1);
                        MyApps.prefsEditor.commit();
                        Tools.WriteStringAsFile(getActivity(), "1", Tools.Base64Encode("checkCnx"));
                        Tools.WriteStringAsFile(getActivity(), jDresseur.toString(), Tools.Base64Encode("dresseur"));

                        // Same label filling as in onCreateView; keep the two blocks in step when
                        // a field is added.
                        MyApps.imageLoader.displayImage(MyApps.dresseur.getImgGenre(), img_avatar);
                        txt_pseudo.setText(MyApps.dresseur.getName().toUpperCase());
                        txt_date. setText(MyApps.dresseur.getCreationDate());
                        txt_points.setText(MyApps.dresseur.getPoints()+"");
                        txt_nbePokemon.setText(MyApps.dresseur.getNbPokemon()+"");
                        txt_nbePokeStop.setText(MyApps.dresseur.getNbPokeStop()+"");
                        txt_nbeArenes.setText(MyApps.dresseur.getNbArene()+"");
                        txt_nbeMore.setText(MyApps.dresseur.getNbMore()+"");
                        txt_nbeLess.setText(MyApps.dresseur.getNbLess()+"");

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, getString(R.string.url), nameValuePairs, getActivity(), "Profil");
            // Starts the request; results come back through the callbacks above.
            profilTask.execute();
        } catch (JSONException e) {}
    }
}
