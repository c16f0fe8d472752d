/*
 * Lets a new user create an account from a form with a name, an e-mail with its confirmation, a
 * password and a gender spinner whose choice swaps the avatar image. Tapping register encodes the
 * fields and turns the spinner position into a gender code. Only if CheckForm passes does it hand
 * everything to LoginMgr.Register. The callbacks show a progress dialog while the request runs and
 * dismiss it on each outcome. On success the activity finishes with RESULT_OK for its caller.
 */
package smartphone;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.bll.LoginMgr;
import common.myInterfaces.I_LoginTask;
import common.tools.MyLog;
import common.tools.Tools;

import org.json.JSONObject;

public class Register extends AppCompatActivity
{
    private EditText edit_pseudo, edit_email, edit_confirmEmail, edit_password;
    private TextView btn_register;
    private Spinner spinner_genre;
    private ImageView img_avatar;
    /**
     * Built once in onCreate and reused for every attempt; it is not cancelable, so the user
     * cannot dismiss it while a request is running.
     */
    private ProgressDialog prgDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);


        edit_pseudo = (EditText) findViewById(R.id.id_edit_pseudo);
        edit_email = (EditText) findViewById(R.id.id_edit_email);
        edit_confirmEmail = (EditText) findViewById(R.id.id_edit_confirmemail);
        edit_password = (EditText) findViewById(R.id.id_edit_password);
        btn_register = (TextView) findViewById(R.id.id_btn_register);
        spinner_genre = (Spinner) findViewById(R.id.id_spinner_genre);
        img_avatar = (ImageView) findViewById(R.id.id_img_avatar);

        // Spinner entries come from R.array.genre; the listener and the register handler rely only
        // on positions 0 and 1.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.genre));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_genre.setAdapter(spinnerArrayAdapter);
        spinner_genre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 loads the male image and 1 the female one; any other position leaves
                // the avatar unchanged.
                switch (position)
                {
                    case 0:
                        MyApps.imageLoader.displayImage("http://images.example/MonRadarPokemonGo/img/Genre/male.png", img_avatar);
                        break;
                    case 1:
                        MyApps.imageLoader.displayImage("http://images.example/MonRadarPokemonGo/img/Genre/female.png", img_avatar);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        btn_register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name and password are trimmed and upper-cased, the e-mail only trimmed, then
                // each goes through Tools.Base64Encode. CheckForm later checks the raw field text,
                // not these encoded values.
                String username = Tools.Base64Encode(edit_pseudo.getText().toString().toUpperCase().trim());
                String password = Tools.Base64Encode(edit_password.getText().toString().toUpperCase().trim());
                String email = Tools.Base64Encode(edit_email.getText().toString().trim());

                // Spinner position becomes the gender code: 1 becomes 2 first, then 0 becomes 1.
                // The order matters: with the checks swapped, position 0 would become 1 and then
                // 2. Male (0) gives 1 and female (1) gives 2.
                int genre = Register.this.spinner_genre.getSelectedItemPosition();
                if (genre == 1)
                {
                    genre = 2;
                }
                if (genre == 0)
                {
                    genre = 1;
                }

                // When the form fails, CheckForm has already shown its error dialog and no request
                // is made.
                if(CheckForm())
                {
                    LoginMgr.Register(new I_LoginTask()
                    {
                        @Override
                        public void doPreExecute()
                        {
                            MyLog.Write("Register", "doPreExecute Register");
                            prgDialog.setMessage(Register.this.getString(R.string.registerInProgress));
                            prgDialog.show();
                        }

                        @Override
                        public void onSystemError(String msgError)
                        {
                            MyLog.Write("Register : onSystemError", msgError);
                            Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                            prgDialog.dismiss();
                        }
                        @Override
                        public void onCustomError(int numError, String msgError, JSONObject json) {
                            MyLog.Write("Register : onSystemError", msgError);
                            Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                            prgDialog.dismiss();
                        }
                        @Override
                        public void onResult()
                        {
                            // Dismisses the dialog and returns an empty intent with RESULT_OK
                            // before closing the screen.
                            prgDialog.dismiss();
                            Intent intent=new Intent();
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }, username,password,email,genre,Register.this);
                }
            }
        });
    }
    private boolean CheckForm() {
        boolean valid=false;
        StringBuilder sb = new StringBuilder();
        String title= getString(R.string.error);
        boolean check = false;
        if (edit_pseudo.getText().toString().trim().length() == 0) {
            sb.append(getString(R.string.dialogChooseName)).append("\n");
            check = true;
        }
        if (!Tools.isEmailValid(edit_email.getText().toString().trim())) {
            sb.append(getString(R.string.dialogEmailNotValide));
            sb.append("\n");
            check = true;
        }
        // The match with the confirmation field is checked only when the trimmed e-mail is
        // non-empty, because of the else-if.
        if (edit_email.getText().toString().trim().length() == 0) {
            sb.append(getString(R.string.dialogChooseEmail));
            sb.append("\n");
            check = true;
        } else if (!edit_email.getText().toString().trim().equals(edit_confirmEmail.getText().toString().trim())) {
            sb.append(getString(R.string.dialogEmailDifferent));
            sb.append("\n");
            check = true;
        }
        // Length is counted after trimming, so " abcde " (five characters left) fails the minimum
        // of 6.
        if (edit_password.getText().toString().trim().length() < 6) {
            sb.append(getString(R.string.dialogChoosepassword)).append("\n");
            check = true;
        }


        // The dialog uses the R.style.myDialog theme and cannot be cancelled by touch or back, so
        // only the OK button closes it.
        if (check == true) {
            // custom dialog
            AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder
                    .setMessage(sb.toString())
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int id)
                        {
                            dialog.cancel();

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            valid=true;
        }
        return valid;
    }

}
