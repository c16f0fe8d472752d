/*
 * Runs the app's main screen: a toolbar with a drawer toggle, a RecyclerView drawer fed by
 * PanelAdapter, and a container where SwitchContent swaps one fragment at a time. A drawer click
 * picks the fragment from the row position. The connection row opens a login dialog. A successful
 * login, like a successful Register result, goes through onConnected, which redraws the drawer and
 * starts CheckPokemonService. At creation, a login flag in MyApps.preferences brings the trainer
 * back into MyApps.dresseur from a file before the first fragment is shown. The drawer and
 * mAdapter fields are set in onCreate and used by SwitchContent and onConnected, so those must not
 * run before it.
 */
package smartphone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.adapter.PanelAdapter;
import common.bll.LoginMgr;
import common.dal.Dresseur;
import common.my_service.CheckPokemonService;
import common.myInterfaces.I_LoginTask;
import common.tools.MyLog;
import common.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: a toolbar, the content (one fragment at a time) and the drawer whose row 0 is the
 * connection row or the trainer's header.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code passed with Register to startActivityForResult. onActivityResult acts only on a
     * result carrying this code, so a result under any other code never reaches onConnected.
     */
    private static final int REGISTER_REQUEST = 1;
    /**
     * Icons handed to PanelAdapter next to the R.array.menu strings, in the same order as cases 1
     * to 5 of onItemClick. Adding or moving an entry means changing the menu array and that switch
     * together.
     */
    private static final int[] ICONS = {R.drawable.ic_notif_pokemon, R.drawable.ic_pokestop, R.drawable.ic_arena,
            R.drawable.ic_ads, R.drawable.ic_about};

    /**
     * Set in onCreate; SwitchContent closes it after each change of content.
     */
    private DrawerLayout drawer;
    /**
     * Drawer adapter; notifyDataSetChanged is called on it after every fragment switch and on
     * connection, so the rows are rebuilt.
     */
    private PanelAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced after setSupportActionBar,
        // otherwise the toolbar's drawer icon would not follow the drawer's open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        RecyclerView drawerList = (RecyclerView) findViewById(R.id.left_drawer);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PanelAdapter(getResources().getStringArray(R.array.menu), ICONS);
        drawerList.setAdapter(mAdapter);
        // Positions 1 to 5 each build a new fragment and pass it to SwitchContent; any other
        // position falls through the switch with no effect.
        mAdapter.SetOnItemClickListener(new PanelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 1:
                        SwitchContent(new PokemonFindList());
                        break;
                    case 2:
                        SwitchContent(new PokeStopList());
                        break;
                    case 3:
                        SwitchContent(new PokeArenaList());
                        break;
                    case 4:
                        SwitchContent(new AdsFindList());
                        break;
                    case 5:
                        // The 8 handed to About matches case 8 of onSectionAttached, which sets
                        // the title to titles[4], the fifth menu string.
                        SwitchContent(About.newInstance(8));
                        break;
                }
            }

            @Override
            public void onProfileClick(View view, int position) {
                // Only -1 opens the profile, the same number that onSectionAttached maps to
                // R.string.profil; any other position is ignored.
                if (position == -1) {
                    SwitchContent(Profil.newInstance(-1));
                }
            }

            @Override
            public void onCnxClick(View view, int position) {
                // The position is unused: any click on the connection row opens the same login
                // dialog.
                ShowLoginDialog();
            }
        });

        // Le dresseur connecté est relu depuis son fichier
        if (MyApps.preferences.getInt("checkCnx", 0) == 1) {
            // Only a stored flag of 1 triggers the restore; the file name is the Base64 encoding
            // of the literal "dresseur". If the content is not valid JSON, the JSONException is
            // printed, MyApps.dresseur keeps its previous value and CheckPokemonService is not
            // started.
            try {
                Dresseur dresseur = new Dresseur();
                dresseur.FromJson(new JSONObject(Tools.ReadFileAsString(this, Tools.Base64Encode("dresseur"))));
                MyApps.dresseur = dresseur;
                // The service starts only after MyApps.dresseur is assigned, so the restored
                // trainer is already in place when it starts.
                startService(new Intent(this, CheckPokemonService.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On a recreation the fragment manager restores the last shown fragment itself, so the
        // default list is added only on a first start. Adding it again would replace what the user
        // had open.
        if (savedInstanceState == null) {
            SwitchContent(new PokemonFindList());
        }
    }

    // Titre de la page affichée
    public void onSectionAttached(int number) {
        // Numbers 2, 3 and 4 take titles[n - 2]; for example, 3 gives titles[1]. 8 gives titles[4]
        // and -1 gives the profile string. Any other number leaves the current title unchanged.
        String[] titles = getResources().getStringArray(R.array.menu);
        switch (number) {
            case 2:
                setTitle(titles[0]);
                break;
            case 3:
                setTitle(titles[1]);
                break;
            case 4:
                setTitle(titles[2]);
                break;
            case 8:
                setTitle(titles[4]);
                break;
            case -1:
                setTitle(R.string.profil);
                break;
        }
    }

    public void SwitchContent(Fragment fragment) {
        // replace removes whatever fragment the container held, so only one content fragment
        // exists at a time; commit is asynchronous and takes effect on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        drawer.closeDrawers();
        // Rebuilds the drawer rows after each change of content, for example so that row 0 follows
        // a logout made from the profile.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the CheckPokemonService started by onCreate or onConnected; calling it when the
     * service is not running has no effect.
     */
    public void StopService() {
        stopService(new Intent(this, CheckPokemonService.class));
    }

    /**
     * Shared end of a successful login and of a successful registration: the drawer is redrawn
     * first, then the service starts.
     */
    private void onConnected() {
        mAdapter.notifyDataSetChanged();
        startService(new Intent(this, CheckPokemonService.class));
    }

    // Connexion : pseudo et mot de passe encodés comme à l'inscription
    private void ShowLoginDialog() {
        // Inflated with a null parent because the AlertDialog takes the view; the two EditTexts
        // are read only when the positive button is pressed.
        final View view = getLayoutInflater().inflate(R.layout.login, null);
        final EditText edit_pseudo = (EditText) view.findViewById(R.id.id_edit_pseudo);
        final EditText edit_password = (EditText) view.findViewById(R.id.id_edit_password);
        // AlertDialog dismisses itself after either button, so the dialog is already gone when
        // LoginMgr answers through the callback below.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                .setTitle(R.string.connexion)
                .setView(view)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.connexion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Both fields are upper-cased, trimmed and Base64-encoded before sending,
                        // so "sacha " and "SACHA" send the same pseudo. System and custom errors
                        // only show their message as a short toast.
                        LoginMgr.Login(new I_LoginTask() {
                            @Override
                            public void onResult() {
                                onConnected();
                            }

                            @Override
                            public void onSystemError(String msgError) {
                                Toast.makeText(MainActivity.this, msgError, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCustomError(int numError, String msgError, JSONObject json) {
                                Toast.makeText(MainActivity.this, msgError, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doPreExecute() {
                                MyLog.Write("MainActivity", "doPreExecute Login");
                            }
                        }, Tools.Base64Encode(edit_pseudo.getText().toString().toUpperCase().trim()),
                                Tools.Base64Encode(edit_password.getText().toString().toUpperCase().trim()), MainActivity.this);
                    }
                })
                .create();
        // The register link replaces the login dialog: it dismisses the dialog first, then starts
        // Register for a result tagged REGISTER_REQUEST.
        view.findViewById(R.id.id_txt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(MainActivity.this, Register.class), REGISTER_REQUEST);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration that ended with RESULT_OK connects; a cancelled Register or another
        // request code changes nothing.
        if (requestCode == REGISTER_REQUEST && resultCode == RESULT_OK) {
            onConnected();
        }
    }
}
