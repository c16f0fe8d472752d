/*
 * Starts CheckPokemonService for any broadcast that reaches this receiver, whatever its action; a
 * service that is already running is not created again.
 */
package common.my_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Intent für den Service erzeugen
        Intent myIntent = new Intent(context, CheckPokemonService.class);
        // Service starten
        context.startService(myIntent);
    }
}
